/*
 * On success code 0, posts an empty CHARGE_VIP event on RxBus. Other codes and failures do
 * nothing.
 */
package com.example.other.play

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

class NoCoinBuyCallback : BillingRepository.BuyCallBack {
    override fun buySuccess(code: Int) {
        if (code == 0) {
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {
    }
}
