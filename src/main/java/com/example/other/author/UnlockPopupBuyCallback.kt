/*
 * A purchase callback that ignores both outcomes, dropping success counts and failure reasons.
 */
package com.example.other.author

import com.example.config.BillingRepository

internal class UnlockPopupBuyCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(count: Int) {}
    override fun buyFailed(reason: String) {}
}
