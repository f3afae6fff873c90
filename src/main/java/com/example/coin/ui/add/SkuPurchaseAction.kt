/*
 * Starts paying for the given SKU model. If an extra pay URL exists and the model is not a
 * subscription, a pay-select popup with the coin handlers opens. Otherwise the fragment's Google
 * Pay coin purchase runs.
 */
package com.example.coin.ui.add

import android.content.Context
import app.popup.PopupDialogs
import com.example.config.model.SkuModel
import com.example.config.VipSkuHelper

internal class SkuPurchaseAction(
    private val model: SkuModel?,
    private val fragment: AddFragment,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        if (VipSkuHelper.hasExtraPayUrl() && model?.ifSubScribe != true) {
            // For channels other than Google Pay, the result handler buys the fragment's
            // currentClickSkuModel, not this model.
            PopupDialogs.showPaySelectPopup(
                context, model!!,
                CoinPayResultHandler(fragment),
                CoinPayCancelAction, CoinPayErrorAction
            )
        } else {
            fragment.googlePayCoin()
        }
    }
}
