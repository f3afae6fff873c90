/*
 * After a successful purchase, a callback built with isFinish set releases the activity's buy
 * popup and closes the activity; failures are ignored.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.AppLogger
import com.example.config.BillingRepository
import com.example.config.ThreadUtils

/**
 * 购买弹窗回调，买入成功后决定是否关闭当前页面。
 */
class BuyPopCallback(
    private val isFinish: Boolean,
    private val activity: LiveActivity,
) : BillingRepository.BuyCallBack {
    override fun buySuccess(type: Int) {
        if (isFinish) {
            activity.buyVipAndCoinPopup?.release()
            AppLogger.e(LiveActivity.TAG, "isFinish")
            // Posted through ThreadUtils so finish runs on the main thread whichever thread
            // delivers buySuccess.
            ThreadUtils.runOnMainThread { activity.finish() }
        }
    }

    override fun buyFailed(errorMsg: String) {
        // No-op
    }
}
