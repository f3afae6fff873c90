package lover.heart.date.sweet.sweetdate.meet.video

import com.shuyu.gsyvideoplayer.c
import com.shuyu.gsyvideoplayer.f.b

/**
 * Only onPrepared adds work after the base call. The other overrides just defer to super.
 */
internal class PlayEventCallback : b() {
    override fun onPrepared(url: String?, vararg objects: Any) {
        super.onPrepared(url, *objects)
        c.s().m(false)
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
