package com.example.config.config

/**
 * Values are capitalized. For example, "VIP" is not equal to RoomTypes2.vip, which is "vip".
 */
object PurchasePageTypes {
    val coins = "Coins"
    val vip = "VIP"
    val imProductWindow = "IMProductWindow"
 }
