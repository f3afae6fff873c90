/*
 * Shows one Video received as the serializable extra "data", either as an image or through the
 * video player. onCreate reads the extra and finishes when it is missing. Each onResume checks
 * READ_EXTERNAL_STORAGE before calling loadMedia. loadMedia switches on the item's type: "image"
 * and "picture" load the cover into img, "video" sets up player with playUrl, and "text" loads
 * nothing. The permissionRequested flag, set in onResume and cleared in onStop, stops a second
 * request and a second load while the permission dialog is open.
 */
package com.example.other.play

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.config.ActivityTracker
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.click
import com.example.config.model.Video
import com.example.other.R
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.play_activity_user_image.*

class PlayUserVideoActivity : AppCompatActivity() {

    // Stays null only when onCreate finishes at once, so loadMedia can assert non-null with !!.
    var data: Video? = null

    // Set when a request is sent, so the resume that follows the permission dialog neither asks
    // again nor loads twice.
    private var permissionRequested = false

    companion object {

        private const val AUTO_HIDE = true

        private const val AUTO_HIDE_DELAY_MILLIS = 3000

        private const val UI_ANIMATION_DELAY = 300
    }

    private fun loadMedia() {
        data!!.apply {
            // Types other than the listed ones match no branch and leave both views as declared in
            // the layout.
            when (type) {
                "text" -> {
                }
                "image", "picture" -> {
                    // The close button is shown only for images, and the video branch hides it
                    // again.
                    close_iv?.visibility = View.VISIBLE
                    val url = cover
                    Logger.log("test", "$url")
                    player.visibility = View.GONE
                    img.visibility = View.VISIBLE
                    Glide.with(ActivityTracker.getAppContext())
                        .load(ImageUrlModel(url))
                        .into(img)
                }
                "video" -> {
                    close_iv?.visibility = View.GONE
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)

                    player.visibility = View.VISIBLE
                    img.visibility = View.GONE
                    val gsyVideoOption = GSYVideoOptionBuilder()
                    // The URL is read before the player setup is posted
                    var url = playUrl

                    // The whole builder chain and startPlayLogic run inside ThreadUtils.post with
                    // the url captured above.
                    ThreadUtils.post {
                        gsyVideoOption
                            .setIsTouchWiget(false)
                            .setUrl(
                                url
                            )
                            .setCacheWithPlay(true)
                            .setRotateViewAuto(false)
                            .setLockLand(false)
                            .setPlayTag("test")
                            .setShowFullAnimation(false)
                            .setNeedShowWifiTip(false)
                            .setNeedLockFull(false)
                            .setLooping(false)
                            .setThumbPlay(true)
                            .setReleaseWhenLossAudio(true)
                            .build(player)

                        // The error callback only calls super, so a failed play shows no message
                        // here.
                        player.setVideoAllCallBack(object : GSYSampleCallBack() {
                            override fun onPlayError(url: String?, vararg objects: Any?) {
                                super.onPlayError(url, *objects)
                            }
                        })
                        player.startPlayLogic()
                    }

                }
            }
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.play_activity_user_image)


        supportActionBar?.hide()

        // A missing extra gives null, but an extra of another type throws on this cast.
        data = (intent.getSerializableExtra("data")) as Video?

        if (data == null) {
            ToastUtils.postToast("wrong data")
            finish()
            return
        }
        close_iv?.click {
            finish()
        }
    }


    override fun onPause() {
        // The safe call covers a null player view, and the video is paused whenever the activity
        // leaves the foreground.
        player?.onVideoPause()
        super.onPause()
    }


    override fun onStop() {
        super.onStop()
        // Clearing the flag here rather than in onPause keeps it set across the pause and resume
        // caused by the permission dialog.
        permissionRequested = false
    }


    override fun onResume() {
        super.onResume()

        if (!RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // A denial shows a toast and loads nothing; the request is made again when the
            // activity resumes after having been stopped.
            if (!permissionRequested) {
                permissionRequested = true
                RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            // On a grant the media loads from this callback.
                            loadMedia()
                        } else {
                            // Permission denied
                            ToastUtils.postToast("We need READ_EXTERNAL_STORAGE permission")
                        }
                    }
            }
        } else if (permissionRequested) {
            // The grant callback loads the media for this resume.
            permissionRequested = false
        } else {
            // The permission is already granted and no request is pending, so the media loads
            // directly.
            loadMedia()
        }
    }
}
