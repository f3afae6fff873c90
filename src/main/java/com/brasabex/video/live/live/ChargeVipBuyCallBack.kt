/*
 * Posts a CHARGE_VIP event on the RxBus after a purchase succeeds with flag 0; every other result,
 * failures included, is ignored.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository
import com.hwangjr.rxbus.RxBus

class ChargeVipBuyCallBack : BillingRepository.BuyCallBack {
                override fun buySuccess(flag: Int) {
                    if (flag == 0) {
                        // CHARGE_VIP is the tag, and an empty string is the event.
                        RxBus.get().post("CHARGE_VIP", "")
                    }
                }

                override fun buyFailed(reason: String) {

                }
            }
