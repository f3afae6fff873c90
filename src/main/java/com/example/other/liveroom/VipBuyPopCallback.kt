/*
 * Purchase callback for the VIP popup that ignores both success and failure.
 */
package com.example.other.liveroom

import com.example.config.BillingRepository

/**
 * VIP 购买弹窗的购买结果回调。
 */
class VipBuyPopCallback : BillingRepository.BuyCallBack {

    override fun buyFailed(reason: String) {
    }

    override fun buySuccess(buyType: Int) {
    }
}
