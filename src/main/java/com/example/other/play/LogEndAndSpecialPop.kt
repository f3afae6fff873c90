/*
 * Action on LiveActivity that takes the logged end status from StatusCodes.callEndStatus() each
 * time it is invoked.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.log.umeng.log.StatusCodes

// 显示模糊 + 记录通话结束 + 特殊弹窗
internal class LogEndAndSpecialPop(private val activity: LiveActivity) : () -> Unit {
    override fun invoke() {
        activity.showBlur()
        activity.logVideoCallEnd(StatusCodes.callEndStatus())
        // The popup appears only after the blur and the end log.
        activity.showSpecialPop()
    }
}
