/*
 * Action that pauses the player view, blurs the screen and opens the buy popup.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.other.R

// 暂停播放，显示模糊并弹出购买弹窗
internal class ShowBuyPopupAction(private val activity: LiveActivity) : () -> Unit {
    override fun invoke() {
        // If the layout has no view with id player, the pause is skipped.
        activity.findViewById<NoLoadWithDoubleUrlVideo>(R.id.player)?.onVideoPause()
        activity.showBlur()
        activity.showBuyPop("coinsPerVideoCall", 1, true, true)
    }

}
