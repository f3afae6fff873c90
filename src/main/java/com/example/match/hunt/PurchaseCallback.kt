/*
 * A purchase callback whose success and failure handlers both do nothing.
 */
package com.example.match.hunt

import com.example.config.BillingRepository

class PurchaseCallback : BillingRepository.BuyCallBack {

    override fun buySuccess(tag: Int) {
        // 不需要处理
    }
    override fun buyFailed(reason: String) {
        // 不需要处理
    }
}
