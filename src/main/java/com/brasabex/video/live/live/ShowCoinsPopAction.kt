/*
 * Pauses the mock camera video if the view exists, blurs the screen and opens the buy popup with
 * the coinsPerVideoCall key, 1 and true.
 */
package com.brasabex.video.live.live

import com.example.cache.NoLoadWithDoubleUrlVideo
import com.brasabex.video.live.R

/**
 * Action for showing coins buy popup.
 */
internal class ShowCoinsPopAction(
    private val activity: LiveActivity
) : () -> Unit {
    override fun invoke() = showCoinsPop()

    fun showCoinsPop() {
        activity.findViewById<NoLoadWithDoubleUrlVideo?>(R.id.mock_stream_camera)?.onVideoPause()
        activity.showBlur()
        activity.showBuyPop("coinsPerVideoCall", 1, true)
    }
}
