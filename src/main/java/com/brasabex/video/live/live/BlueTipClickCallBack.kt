/*
 * Reloads the live screen on the UI thread when the click callback reports flag 0 or 2.
 */
package com.brasabex.video.live.live

import com.example.config.ViewUtils

class BlueTipClickCallBack(private val activity: LiveActivity) : ViewUtils.ClickCallBack {
                override fun enoughClick(flag: Int) {
                    // Any other flag, for example 1, does nothing.
                    if (flag == 0 || flag == 2) {
                        activity.runOnUiThread { activity.initLoading() }
                    }
                }
            }
