/*
 * Turns LoadingView events into purchase prompts for LiveActivity. Every path ends at
 * showNoCoinPopu with the current girl id ("0" when there is no current data) and avatar.
 * showLoading passes 1 as the last argument, while vipClick passes 0. vipClick first tries a
 * low-price VIP buy popup shown at the send button.
 */
package com.brasabex.video.live.live

import android.view.Gravity
import android.widget.ImageView
import com.example.config.BillingRepository
import com.example.config.SkuManager
import com.example.config.ViewUtils
import com.example.config.base.LoadingView
import com.example.config.config.BuyFrom
import com.example.config.config.BuyPage
import com.brasabex.video.live.R

class LoadingViewCallback(private val activity: LiveActivity) : LoadingView {

    override fun showLoading() {
        super.showLoading()
        // With no current data, girlId falls back to "0" and avatar stays null.
        activity.showNoCoinPopu(activity.currentData?.girlId ?: "0",activity.currentData?.avatar, 1)
    }

    override fun vipClick() {
        super.vipClick()
        // Offer the low-price VIP first; without one fall back to the coin popup
        val vip = SkuManager.updateLowPriceVipSku()
        if (vip != null) {
            ViewUtils.createBuyPopup(
                activity, vip, "view_play", "-1",
                buyCallback = object : BillingRepository.BuyCallBack {
                    // The purchase result is deliberately ignored for this popup.
                    override fun buySuccess(amount: Int) {}
                    override fun buyFailed(reason: String) {}
                },
                popType = BuyFrom.vip, functionType = BuyPage.matchX
            ) {
                // The trailing block opens the coin popup with the same arguments as the fallback
                // branch below.
                activity.showNoCoinPopu(activity.currentData?.girlId ?: "0",activity.currentData?.avatar,0)
            }?.showAtLocation(activity.findViewById<ImageView>(R.id.send), Gravity.CENTER, 0, 0)
        } else {
            activity.showNoCoinPopu(activity.currentData?.girlId ?: "0",activity.currentData?.avatar,0)
        }
    }
}
