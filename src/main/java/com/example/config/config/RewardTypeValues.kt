package com.example.config.config

/**
 * Sign-in reward types, as the server sends them.
 */
object RewardTypeValues {
    fun coinsType(): String = "coins"
    fun couponType(): String = "coupon"
    fun discountType(): String = "discount"
    fun extraCoinsType(): String = "extraCoins"
    fun extraVipType(): String = "extraVip"
    fun freeCallsType(): String = "freeCalls"
    fun vipType(): String = "vip"
}
