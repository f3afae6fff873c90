/*
 * Gift type strings; vip equals CallTypeKeys.vip but not the capitalized "VIP" in
 * PurchasePageTypes.
 */
package com.example.config.config

object GiftTypeValues {
    val normal = "normal"
    @get:JvmName("luckyProperty")
    val lucky = "lucky"
    @get:JvmName("vipProperty")
    val vip = "vip"

    fun getLucky() = lucky
    fun getVip() = vip
}
