/*
 * Purchase callback used when coins run out: a success with pay type 0 posts CHARGE_VIP on the
 * RxBus, and failures are ignored.
 */
package com.example.other.chat.detail

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

internal class NoCoinBuyCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(payType: Int) {
        if (payType == 0) {
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {}
}
