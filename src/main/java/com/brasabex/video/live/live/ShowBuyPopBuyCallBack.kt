/*
 * After a successful purchase, reloads the live screen on the UI thread only when built with
 * isInitLoading true; the success flag and failures are ignored.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository

class ShowBuyPopBuyCallBack(private val isInitLoading: Boolean, private val activity: LiveActivity) : BillingRepository.BuyCallBack {
                override fun buySuccess(flag: Int) {
                    if (isInitLoading) {
                        activity.runOnUiThread { activity.initLoading() }
                    }
                }

                override fun buyFailed(reason: String) {

                }
            }
