/*
 * Shows the no-coin popup for the current girlId, or "0" when there is no current data, with the
 * avatar and a 0 argument.
 */
package com.brasabex.video.live.live

class NoCoinPopupAction(private val activity: LiveActivity) : () -> Unit {
                override fun invoke() {
                    val girlId = activity.currentData?.girlId ?: "0"
                    activity.showNoCoinPopu(girlId, activity.currentData?.avatar, 0)
                }
            }
