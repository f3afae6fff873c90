/*
 * Pauses the mock stream view, covers it with the blur and opens the buy popup for the
 * coinsPerVideoCall item.
 */
package com.brasabex.video.live.live

import com.example.cache.NoLoadWithDoubleUrlVideo
import com.brasabex.video.live.R

internal class BlurTimeoutBuyAction(private val activity: LiveActivity) : Function0<Unit> {
    override fun invoke() {
        activity.findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
        activity.showBlur()
        activity.showBuyPop("coinsPerVideoCall", 1, true)
    }
}
