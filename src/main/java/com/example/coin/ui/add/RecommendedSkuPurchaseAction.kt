/*
 * Finds the SKUs in the shared list whose id equals the model's recommended product id. Each match
 * becomes the fragment's current SKU and is then paid for, either through a pay-select popup or
 * through Google Pay for coins.
 */
package com.example.coin.ui.add

import android.content.Context
import app.popup.PopupDialogs
import com.example.config.VipSkuHelper
import com.example.config.model.SkuModel
import kotlin.jvm.internal.Ref

internal class RecommendedSkuPurchaseAction(
    // read at invocation time, so later reassignments of the list are seen
    private val skuList: Ref.ObjectRef<ArrayList<SkuModel>>,
    private val model: SkuModel,
    private val fragment: AddFragment,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Every matching entry is handled, so duplicate ids set the current SKU and start a
        // purchase once each. With no match, nothing happens.
        skuList.element.forEach {
            if (it.id == model.guideData?.recProductId) {
                // This is set before the popup because the result handler buys the currently
                // clicked SKU.
                fragment.currentClickSkuModel = it
                // An ifSubScribe of null counts as not a subscription, so the popup is offered.
                if (VipSkuHelper.hasExtraPayUrl() && it.ifSubScribe != true) {
                    PopupDialogs.showPaySelectPopup(
                        context, it,
                        RecommendedPayResultHandler(fragment),
                        RecommendedPayCancelAction, RecommendedPayErrorAction
                    )
                } else {
                    fragment.googlePayCoin()
                }
            }
        }
    }
}
