/*
 * Purchase callback that posts a CHARGE_VIP event on RxBus after a successful buy and ignores
 * failures.
 */
package com.example.other.play

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

class ChargeVipBuyCallBack internal constructor() : BillingRepository.BuyCallBack {
        override fun buyFailed(reason: String) {}

        override fun buySuccess(responseCode: Int) {
            // Only response code 0 triggers the post.
            if (responseCode == 0) {
                RxBus.get().post("CHARGE_VIP", "")
            }
        }
    }
