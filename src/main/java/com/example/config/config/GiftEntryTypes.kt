/*
 * Gift entry strings; only giftMenu has a getter function, so only its property getter is renamed.
 */
package com.example.config.config

object GiftEntryTypes {
    @get:JvmName("giftMenuProperty")
    val giftMenu = "giftMenu"
    val luckyLamp = "luckyLamp"

    fun getGiftMenu() = giftMenu
}
