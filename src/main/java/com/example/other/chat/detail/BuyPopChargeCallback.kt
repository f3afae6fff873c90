/*
 * Purchase callback that posts a CHARGE_VIP event with an empty payload on the RxBus.
 */
package com.example.other.chat.detail

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

/**
 * ChatFragment购买弹窗，购买成功回调
 */
internal class BuyPopChargeCallback :
    BillingRepository.BuyCallBack {

    override fun buySuccess(result: Int) {
        // A nonzero result posts nothing.
        if (result == 0) {
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {

    }
}
