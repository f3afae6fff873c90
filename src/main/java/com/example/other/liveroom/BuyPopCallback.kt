/*
 * Answers both purchase results of the purchase popup by doing nothing.
 */
package com.example.other.liveroom

import com.example.config.BillingRepository

/**
 * 购买弹窗的购买结果回调。
 */
class BuyPopCallback : BillingRepository.BuyCallBack {

    override fun buySuccess(buyType: Int) {
    }

    override fun buyFailed(reason: String) {
    }
}
