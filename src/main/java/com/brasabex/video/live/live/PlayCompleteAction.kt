/*
 * Ends mock stream playback by setting the giftTip blur tip and blurring the screen. It then
 * pauses the mock camera video if that view exists and stops the shared GSY player. Finally it
 * hands completion to the listener held in the reference, passing the first play URL.
 */
package com.brasabex.video.live.live

import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.model.VideoCallBean
import com.brasabex.video.live.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlin.jvm.internal.Ref

/**
 * Blurs the stream, stops playback and reports completion to the play listener.
 */
internal class PlayCompleteAction(
    private val activity: LiveActivity,
    private val listenerRef: Ref.ObjectRef<VideoPlayListener>,
    private val bean: VideoCallBean.VideoBean?
) : () -> Unit {
    override fun invoke() = playCompleted()

    fun playCompleted() {
        activity.setBlueTip("giftTip")
        activity.showBlur()
        val findViewById = activity.findViewById<NoLoadWithDoubleUrlVideo?>(R.id.mock_stream_camera)
        if (findViewById != null) {
            findViewById.onVideoPause()
        }
        GSYVideoManager.instance().stop()
        // The listener is read from the reference at call time, so whichever listener was stored
        // last receives the call. A null bean or null URL list passes a null URL, but an empty
        // list makes get(0) throw.
        listenerRef.element.onAutoComplete(bean?.playUrlList?.get(0), null)
    }
}
