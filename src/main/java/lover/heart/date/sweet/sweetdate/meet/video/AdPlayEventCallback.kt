/*
 * A playback callback for ad rows that turns sound back on once a video is prepared; its other
 * overrides only pass through to GSYSampleCallBack.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

/**
 * The body matches PlayEventCallback. Ad rows attach this class in play().
 */
internal class AdPlayEventCallback : GSYSampleCallBack() {
    override fun onPrepared(url: String?, vararg objects: Any) {
        super.onPrepared(url, *objects)
        // Unmuting is set on the shared GSYVideoManager, so it holds for later videos until
        // something mutes again.
        GSYVideoManager.instance().setNeedMute(false)
    }

    override fun onStartPrepared(url: String?, vararg objects: Any) {
        super.onStartPrepared(url, *objects)
    }

    override fun onAutoComplete(url: String?, vararg objects: Any) {
        super.onAutoComplete(url, *objects)
    }

    override fun onPlayError(url: String?, vararg objects: Any) {
        super.onPlayError(url, *objects)
    }
}
