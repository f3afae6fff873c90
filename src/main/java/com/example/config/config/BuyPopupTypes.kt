package com.example.config.config

/**
 * Popup types of the buy popup.
 */
object BuyPopupTypes {
    fun getVipType(): String = "VIP"
}
