/*
 * On a success reporting amount 0, posts an empty CHARGE_VIP RxBus event; other outcomes do
 * nothing.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

class NoCoinPopCallBack : BillingRepository.BuyCallBack {
    override fun buySuccess(amount: Int) {
        if (amount == 0) {
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {}
}
