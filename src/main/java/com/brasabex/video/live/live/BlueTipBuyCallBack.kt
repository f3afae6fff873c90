/*
 * Handles a purchase result by reloading the live screen on the UI thread after any success;
 * failures are ignored.
 */
package com.brasabex.video.live.live

import com.example.config.BillingRepository

class BlueTipBuyCallBack(private val activity: LiveActivity) : BillingRepository.BuyCallBack {
                override fun buySuccess(flag: Int) {
                    activity.runOnUiThread { activity.initLoading() }
                }

                override fun buyFailed(reason: String) {

                }
            }
