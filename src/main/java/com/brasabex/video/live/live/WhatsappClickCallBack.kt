/*
 * On a click reported with flag 0, asks the presenter for the Whatsapp of the current girlId.
 */
package com.brasabex.video.live.live

import com.example.config.ViewUtils

class WhatsappClickCallBack(private val activity: LiveActivity) : ViewUtils.ClickCallBack {
                override fun enoughClick(flag: Int) {
                    if (flag == 0) {
                        // Nothing is requested when there is no current data or no girlId.
                        activity.currentData?.girlId?.let { activity.presenter.getWhatsapp(it) }
                    }
                }
            }
