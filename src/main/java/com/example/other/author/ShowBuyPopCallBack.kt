/*
 * Purchase callback that takes no action on success or failure.
 */
package com.example.other.author

import com.example.config.BillingRepository

internal class ShowBuyPopCallBack : BillingRepository.BuyCallBack {
    override fun buySuccess(price: Int) {
    }

    override fun buyFailed(reason: String) {
    }
}
