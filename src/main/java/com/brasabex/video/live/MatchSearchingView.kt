/*
 * Shows a looping "searching" animation in a caller-supplied container, which it clears first.
 * showSearching inflates the layout, then copies the asset match_searching.mp4 into a storage
 * directory. When the copy finishes, configureAnim sets up the AnimView, and loadAsync then reads
 * the copied file on a new thread. The tip setters and stopAnim act on views stored by
 * showSearching and do nothing before it runs.
 */
package com.brasabex.video.live

import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.example.config.MediaFileHelper
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

class MatchSearchingView(container: ViewGroup, context: Context) {

    /**
     * This name is both the asset that is copied and the file that loadVideo reads, so the two
     * always match.
     */
    private val videoFileName = "match_searching.mp4"

    private var container: ViewGroup? = container
    private var context: Context? = context

    /**
     * Resolved once, on the first read of dir. It uses the constructor's non-null context and
     * falls back to the external storage root.
     */
    private val dirProvider = lazy {
        context.getExternalFilesDir(null)?.absolutePath
            ?: Environment.getExternalStorageDirectory().path
    }

    private var animView: AnimView? = null

    private var tipView: TextView? = null

    private fun playAnim(it: MatchSearchingView) {
        it?.configureAnim()
    }

    private val dir: String
        get() = dirProvider.value

    private fun configureAnim() {
        // The loop count is set to the largest Int value.
        animView?.setLoop(Int.MAX_VALUE)
        animView?.enableVersion1(true)
        animView?.setScaleType(ScaleType.FIT_XY)
        animView?.setAnimListener(object : IAnimListener {
            override fun onVideoDestroy() {

            }


            override fun onFailed(errorType: Int, errorMsg: String?) {

            }

            override fun onVideoRender(frame: Int, frameResource: com.tencent.qgame.animplayer.AnimConfig?) {

            }

            override fun onVideoComplete() {

            }

            override fun onVideoStart() {

            }

        })

        // Loading is started only after the view options and listener are in place.
        loadAsync()
    }

    private fun prepareResources(partKey: String?) {
        // A null or empty key returns without copying anything, so no animation ever starts.
        partKey ?: return
        if (partKey.length == 0) {
            return
        }
        // The copy helper takes an array of names, so the single asset is wrapped in a one-element
        // array.
        val singleName = Array(1) { partKey }

        context?.let { c ->
            // 复制资源文件到目录后开始播放动画
            MediaFileHelper.copyAssetsAsync(c, dir, singleName) {
                playAnim(this)
            }
        }

    }

    fun showSearching() {

        context?.let { ctx ->
            val contentView = LayoutInflater.from(ctx).inflate(R.layout.layout_match_searching, null)
            animView = contentView.findViewById(R.id.searching_anim_view)
            tipView = contentView.findViewById(R.id.left_tip_tv)

            prepareResources(videoFileName)

            container?.removeAllViews()
            container?.addView(contentView)
        }

    }

    fun setTipText(text: String) {
        tipView?.setText(text)
    }

    fun setTipVisibility(visibility: Int) {
        tipView?.setVisibility(visibility)
    }

    fun loadAsync() {
        // Each call starts a new thread, so loadVideo's file check runs off the calling thread.
        Thread({
            loadVideo(this)
        }).start()
    }

    private fun loadVideo(view: MatchSearchingView) {

        val file = File(view.dir + "/" + view.videoFileName)

        // If the copied file is missing, nothing is loaded and no error is reported.
        if (file.exists()) {
            view?.animView?.startPlay(file)
        }
    }

    fun stopAnim() {
        animView?.stopPlay()
    }


}
