/*
 * Turns loading-view events for the WhatsApp unlock into purchase popups on the author fragment.
 * showLoading opens the coin popup with 1. vipClick offers a low-price VIP SKU when one exists. It
 * falls back to the coin popup with 0 when there is no such SKU, and the VIP popup's last callback
 * also opens that coin popup.
 */
package com.example.other.author

import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.BillingRepository
import com.example.config.VipStore
import com.example.config.ViewUtils
import com.example.config.base.LoadingView
import com.example.config.config.PurchasePageTypes
import com.example.other.R

internal class WhatsappLoadingListener(
    private val fragment: AuthorFragment
) : LoadingView {
    override fun showLoading() {
        // Runs the interface's default behaviour before opening the coin popup.
        super.showLoading()
        fragment.showBuyPop("coinsPerWhatsapp", 1, false)
    }

    override fun vipClick() {
        super.vipClick()
        val skuModel = VipStore.updateLowPriceVipSku()
        if (skuModel != null) {
            ViewUtils.createBuyPopup(
                fragment.activity!!,
                skuModel,
                fragment.PAGE,
                "-1",
                object : BillingRepository.BuyCallBack {
                    // Purchase results from the VIP popup are ignored here.
                    override fun buySuccess(count: Int) {}
                    override fun buyFailed(reason: String) {}
                },
                null,
                PurchasePageTypes.vip,
                null,
                {
                    fragment.showBuyPop("coinsPerWhatsapp", 0, false)
                }
            )?.showAtLocation(fragment.view!!.findViewById<AppCompatTextView>(R.id.private_tip), Gravity.CENTER, 0, 0)
        } else {
            // No low-price VIP SKU: fall back to the coin purchase popup.
            fragment.showBuyPop("coinsPerWhatsapp", 0, false)
        }
    }
}
