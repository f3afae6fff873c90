/*
 * Billing callback that ignores both purchase success and failure.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository

class VipBuyPopCallBack : BillingRepository.BuyCallBack {
    override fun buySuccess(amount: Int) {}
    override fun buyFailed(reason: String) {}
}
