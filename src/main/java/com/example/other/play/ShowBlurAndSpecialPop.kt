/*
 * Action that blurs LiveActivity and then shows its special popup, without logging a call end.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

// 显示模糊 + 特殊弹窗
internal class ShowBlurAndSpecialPop(private val activity: LiveActivity) : () -> Unit {
    override fun invoke() {
        activity.showBlur()
        activity.showSpecialPop()
    }
}
