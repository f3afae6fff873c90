/*
 * Purchase callback that posts a CHARGE_VIP event on the RxBus only when a successful purchase
 * reports pay type 0, and ignores failures.
 */
package com.example.other.chat.detail

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

internal class ChargeVipCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(payType: Int) {
        if (payType == 0) {
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {}
}
