/*
 * Handles the channel picked for a SKU model, and the outcome depends on whether the model's type
 * is vip.
 */
package com.example.coin.ui.add

import com.example.config.VipSkuHelper
import com.example.config.config.PaymentChannels
import com.example.config.config.PurchasePageTypes
import com.example.config.model.SkuModel

internal class VipPayResultHandler(
    private val model: SkuModel,
    private val fragment: AddFragment,
) : (String) -> Unit {
    override fun invoke(payType: String) {
        // With Google Pay, a vip model runs the fragment's VIP purchase and any other type runs
        // the coin purchase.
        if (payType == PaymentChannels.googlePay) {
            if (model.type == PurchasePageTypes.vip) {
                fragment.googlePayVip()
            } else {
                fragment.googlePayCoin()
            }
        } else {
            // Other channels buy the currently clicked SKU, not the constructor's model. The
            // product id is add_buy_coin for vip models and add_buy_vip otherwise. If no SKU is
            // clicked, nothing is bought.
            if (model.type == PurchasePageTypes.vip) {
                fragment.currentClickSkuModel?.let {
                    VipSkuHelper.buySku(buyModel = it, productId = "add_buy_coin")
                }
            } else {
                fragment.currentClickSkuModel?.let {
                    VipSkuHelper.buySku(buyModel = it, productId = "add_buy_vip")
                }
            }
        }
    }
}
