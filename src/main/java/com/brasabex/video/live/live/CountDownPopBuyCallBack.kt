/*
 * Purchase callback that ignores both success and failure, so a purchase made with it triggers no
 * follow-up.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository

class CountDownPopBuyCallBack : BillingRepository.BuyCallBack {
                override fun buySuccess(flag: Int) {
                }

                override fun buyFailed(reason: String) {
                }
            }
