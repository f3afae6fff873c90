/*
 * Purchase callback whose failure and success handlers are both empty.
 */
package com.example.other.author

import com.example.config.BillingRepository

internal class UnlockPopBuyCountDownCallBack : BillingRepository.BuyCallBack {
    override fun buyFailed(reason: String) {
    }

    override fun buySuccess(price: Int) {
    }
}
