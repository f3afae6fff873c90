/*
 * Implements the billing purchase callback with handlers that ignore both a successful and a
 * failed purchase.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository

class BuyCoinsBuyCallBack : BillingRepository.BuyCallBack {
    override fun buySuccess(dis: Int) {}
    override fun buyFailed(reason: String) {}
}
