/*
 * Playback listener for one row's player and its sound icon. When the video finishes or fails,
 * both views are hidden. Once the video is prepared, only the sound icon is hidden and the
 * VideoPlayerHolder entry keyed by the player is marked as started.
 */
package lover.heart.date.sweet.sweetdate.view.dialog.adapter

import android.view.View
import android.widget.ImageView
import com.example.config.video.VideoPlayerHolder
import com.example.config.view.RoundVideoView
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

internal class PlayCallback(
    private val playerView: RoundVideoView,
    private val imageView: ImageView,
) : GSYSampleCallBack() {

    /**
     * Each override calls super first, so the base callback's handling runs before the views
     * change.
     */
    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        playerView.visibility = View.GONE
        imageView.visibility = View.GONE
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
        playerView.visibility = View.GONE
        imageView.visibility = View.GONE
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        imageView.visibility = View.GONE
        val holder = VideoPlayerHolder.getAll()[playerView.getKey()]
        holder?.isPlayStarted = true
    }
}
