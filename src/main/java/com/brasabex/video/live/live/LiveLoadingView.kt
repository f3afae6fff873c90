/*
 * Adapts LoadingView to the live activity by turning its loading and VIP-click hooks into purchase
 * popups. Both paths read the activity's current data and fall back to girl id "0" and a null
 * avatar when there is none.
 */
package com.brasabex.video.live.live

import android.view.Gravity
import android.widget.ImageView
import com.example.config.VipSkuHelper
import com.example.config.ViewUtils
import com.example.config.base.LoadingView
import com.example.config.config.MatchModeKeys
import com.example.config.config.PurchasePageTypes
import com.brasabex.video.live.R

internal class LiveLoadingView(private val activity: LiveActivity) : LoadingView {
    override fun showLoading() {
        super.showLoading()
        val data = activity.currentData
        // Passes 1 as the last argument, where the no-VIP-sku path in vipClick passes 0.
        activity.showNoCoinPopu(
            data?.girlId ?: "0",
            data?.avatar,
            1
        )
    }

    override fun vipClick() {
        super.vipClick()
        val lowPriceVipSku = VipSkuHelper.updateLowPriceVipSku()
        if (lowPriceVipSku != null) {
            // The VIP popup is shown centred, anchored to the send button's window, and receives
            // NoCoinPopupAction(activity) as its moreOk action.
            ViewUtils.createBuyPopup(
                activity, lowPriceVipSku, "view_play", "-1", CountDownPopBuyCallBack(),
                popType = PurchasePageTypes.vip, functionType = MatchModeKeys.videoChat, moreOk = NoCoinPopupAction(activity)
            )?.showAtLocation(activity.findViewById<ImageView>(R.id.send), Gravity.CENTER, 0, 0)
        } else {
            // No VIP sku available: fall back to the coin purchase popup
            val data = activity.currentData
            activity.showNoCoinPopu(data?.girlId ?: "0", data?.avatar, 0)
        }
    }
}
