package com.example.config.config

/**
 * Filter values are capitalised, except luckyGiftWindow, which equals its property name.
 */
object CouponFilters {
    @get:JvmName("allProperty")
    val all: String get() = "All"
    @get:JvmName("freeCallsProperty")
    val freeCalls: String get() = "FreeCalls"
    @get:JvmName("discountCallsProperty")
    val discountCalls: String get() = "DiscountCalls"
    @get:JvmName("extraCoinsProperty")
    val extraCoins: String get() = "ExtraCoins"
    val coupon: String get() = "Coupon"
    @get:JvmName("extraVipProperty")
    val extraVip: String get() = "ExtraVip"
    @get:JvmName("rewardProperty")
    val reward: String get() = "Reward"
    @get:JvmName("luckyGiftWindowProperty")
    val luckyGiftWindow: String get() = "luckyGiftWindow"

    fun getAll() = all
    fun getDiscountCalls() = discountCalls
    fun getExtraCoins() = extraCoins
    fun getExtraVip() = extraVip
    fun getFreeCalls() = freeCalls
    fun getLuckyGiftWindow() = luckyGiftWindow
    fun getReward() = reward
    val ALL get() = all

    val DEFAULT get() = all
}
