/*
 * Handles a purchase from the no-coin flow: purchase type 0 posts CHARGE_VIP on RxBus with an
 * empty payload, while other types and failures do nothing.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

internal class NoCoinBuyCallBack : BillingRepository.BuyCallBack {
    override fun buySuccess(purchaseType: Int) {
        if (purchaseType == 0) {
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {}
}
