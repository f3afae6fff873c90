/*
 * Handles the channel picked in a pay-select popup. Google Pay starts the fragment's coin
 * purchase, and any other channel buys the fragment's currently clicked SKU through VipSkuHelper.
 */
package com.example.coin.ui.add

import com.example.config.VipSkuHelper
import com.example.config.config.PaymentChannels

internal class CoinPayResultHandler(private val fragment: AddFragment) : (String) -> Unit {
    override fun invoke(payType: String) {
        if (payType == PaymentChannels.googlePay) {
            fragment.googlePayCoin()
        } else {
            // If no SKU is currently clicked, nothing is bought.
            fragment.currentClickSkuModel?.let {
                VipSkuHelper.buySku(buyModel = it, productId = "add_buy_coin")
            }
        }
    }
}
