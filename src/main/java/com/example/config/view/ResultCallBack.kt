/*
 * Relays BillingRepository purchase results to a BuyCountDownPop. On success it logs a Firebase
 * event, shows the success popup and passes useTime to buyCallback. On failure it passes the
 * reason to buyCallback and shows a fixed message in a popup that can report the error code.
 */
package com.example.config.view

import com.android.billingclient.api.Purchase
import com.example.config.BillingRepository
import com.example.config.FirebaseTracker
import com.example.config.model.SkuModel

/**
 * 购买结果回调
 */
class ResultCallBack(private val pop: BuyCountDownPop) : BillingRepository.PurchaseListener {
    override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, useTime: Int) {
        FirebaseTracker.logSkuEventAlt(sku, "start_callback")
        pop.showBuySuccess(sku, String.format("Congratulations for your purchase success!"))
        pop.buyCallback.buySuccess(useTime)
    }

    override fun onPurchaseFailed(reason: String, code: Int) {
        pop.buyCallback.buyFailed(reason)
        pop.showBuyFailedReason("You have cancelled the payment or network error occurred, payment is not completed. Please check!", code)
    }
}
