/*
 * Purchase callback that ignores both the failure reason and the success amount.
 */
package com.example.config

class BuyCountDownPopCallback : BillingRepository.BuyCallBack {
    override fun buyFailed(reason: String) {
        // No-op
    }

    override fun buySuccess(amount: Int) {
        // No-op
    }
}
