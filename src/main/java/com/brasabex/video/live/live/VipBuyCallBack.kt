/*
 * A purchase callback whose success and failure handlers both do nothing.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository

internal class VipBuyCallBack : BillingRepository.BuyCallBack {
    override fun buySuccess(purchaseType: Int) {}
    override fun buyFailed(reason: String) {}
}
