/*
 * Purchase callback for the insufficient-coins popup. A success with buyType 0 posts a CHARGE_VIP
 * event on RxBus, while other types and failures do nothing.
 */
package com.example.other.liveroom

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

/**
 * 金币不足弹窗的购买结果回调。
 */
class NoCoinPopCallback : BillingRepository.BuyCallBack {

    override fun buySuccess(buyType: Int) {
        if (0 == buyType) {
            // 购买类型为 0 时发出 CHARGE_VIP 事件
            RxBus.get().post("CHARGE_VIP", "")
        }
    }

    override fun buyFailed(reason: String) {
    }
}
