/*
 * Purchase callback for a WhatsApp request that posts CHARGE_VIP with an empty payload.
 */
package com.example.other.chat.detail

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

/**
 * 点击Request WhatsApp后的购买回调
 */
internal class WhatsappRequestBuyCallback :
    BillingRepository.BuyCallBack {

    override fun buySuccess(result: Int) {
        // Only a zero result posts the event.
        if (result == 0) {
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {
    }
}
