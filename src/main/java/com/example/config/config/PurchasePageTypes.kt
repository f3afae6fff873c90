package com.example.config.config

/**
 * Values are capitalized. For example, "VIP" is not equal to GiftTypeValues.vip, which is "vip".
 */
object PurchasePageTypes {
    @get:JvmName("coinsProperty")
    val coins = "Coins"
    @get:JvmName("vipProperty")
    val vip = "VIP"
    @get:JvmName("imProductWindowProperty")
    val imProductWindow = "IMProductWindow"

    fun getCoins() = coins
    fun getImProductWindow() = imProductWindow
    @JvmName("getVipFn") fun getVip() = vip
    val Vip get() = vip

    val privateVideo = "privateVideo"
}
