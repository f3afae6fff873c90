/*
 * Purchase callback that ignores both success codes and failure reasons.
 */
package com.example.other.play

import com.example.config.BillingRepository

class VipBuyCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(code: Int) {
    }

    override fun buyFailed(reason: String) {
    }
}
