/*
 * LoadingView for the unlock flow that drives purchase UI from loading callbacks. showLoading
 * opens the VIP and coins dialog with first argument 1 and the unlock strings. hideLoading checks
 * for a low price VIP SKU. If there is one, a buy popup is anchored on the private tip view. If
 * not, the moments VIP dialog opens directly. Each path first normalizes the author's avatar URL
 * through IconUrlCache. Each falls back to "-1" when the fragment has no avatar.
 */
package com.example.other.author

import android.view.Gravity
import com.example.cache.IconUrlCache
import com.example.config.ViewUtils
import com.example.config.VipSkuHelper
import com.example.config.base.LoadingView
import com.example.config.config.PurchasePageTypes
import com.example.config.config.VipFeatureKeys
import com.example.other.R
import androidx.appcompat.widget.AppCompatTextView

internal class UnlockLoadingView(val fragment: AuthorFragment, val authorId: String) : LoadingView {
    override fun showLoading() {
        // The base loading behaviour runs before the dialog opens.
        super.showLoading()
        val avatar = fragment.authorAvator ?: "-1"
        IconUrlCache.getInstance().normalizeUrl(authorId, avatar)
        // Passes only thirteen arguments, leaving the trailing null and feature key slots to the
        // method's own handling. It also uses 1 rather than 0 as the first value.
        fragment.showBuyVipAndCoins(
            1,
            0,
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv13),
            "",
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv13),
            "unlock_the_video",
            authorId.toString(),
            avatar,
            "",
            fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv14),
            0,
            false,
            fragment.presenter!!.girl?.locale ?: ""
        )
    }

    override fun hideLoading() {
        super.hideLoading()
        // A non-null model selects the popup branch; null opens the dialog directly.
        val model = VipSkuHelper.updateLowPriceVipSku()
        if (model != null) {
            // Needs the fragment attached, since activity and view are force-unwrapped. The popup
            // uses the fragment's PAGE, "-1" and a callback that ignores results.
            ViewUtils
                .createBuyPopup(
                    fragment.activity!!,
                    model,
                    fragment.PAGE,
                    "-1",
                    UnlockBuyCountDownCallBack(),
                    null,
                    PurchasePageTypes.vip,
                    null
                ) {
                    // This trailing lambda, handed to createBuyPopup, builds the same moments VIP
                    // dialog as the else branch. It reads the avatar again when it runs.
                    val avatar = fragment.authorAvator ?: "-1"
                    IconUrlCache.getInstance().normalizeUrl(authorId, avatar)
                    fragment.showBuyVipAndCoins(
                        0,
                        0,
                        fragment.resources.getString(R.string.author_moments_vip_btn),
                        "",
                        fragment.resources.getString(R.string.author_moments_vip_btn),
                        "unlock_the_video",
                        authorId.toString(),
                        avatar,
                        "",
                        fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                        0,
                        false,
                        fragment.presenter!!.girl?.locale ?: "",
                        null,
                        VipFeatureKeys.unlockProfileSecret
                    )
                }?.showAtLocation(
                    fragment.view!!.findViewById<AppCompatTextView>(R.id.private_tip),
                    Gravity.CENTER,
                    0,
                    0
                )
        } else {
            // Without a low price SKU, the dialog opens with no popup.
            val avatar = fragment.authorAvator ?: "-1"
            IconUrlCache.getInstance().normalizeUrl(authorId, avatar)
            fragment.showBuyVipAndCoins(
                0,
                0,
                fragment.resources.getString(R.string.author_moments_vip_btn),
                "",
                fragment.resources.getString(R.string.author_moments_vip_btn),
                "unlock_the_video",
                authorId.toString(),
                avatar,
                "",
                fragment.resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                0,
                false,
                fragment.presenter!!.girl?.locale ?: "",
                null,
                VipFeatureKeys.unlockProfileSecret
            )
        }
    }
}
