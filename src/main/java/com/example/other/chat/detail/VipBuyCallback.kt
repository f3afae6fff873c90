/*
 * Purchase callback that ignores both success and failure.
 */
package com.example.other.chat.detail

import com.example.config.BillingRepository

internal class VipBuyCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(payType: Int) {}

    override fun buyFailed(reason: String) {}
}
