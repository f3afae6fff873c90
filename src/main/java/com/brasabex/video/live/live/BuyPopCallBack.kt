/*
 * Billing callback that calls the activity's initLoading after a successful purchase, but only
 * when built with isInitLoading set.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository

class BuyPopCallBack(
    private val isInitLoading: Boolean,
    private val activity: LiveActivity
) : BillingRepository.BuyCallBack {
    override fun buySuccess(amount: Int) {
        if (isInitLoading) {
            // The purchased amount is ignored, so any success triggers initLoading, run on the UI
            // thread.
            activity.runOnUiThread { activity.initLoading() }
        }
    }

    override fun buyFailed(reason: String) {}
}
