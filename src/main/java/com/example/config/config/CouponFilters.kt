package com.example.config.config

/**
 * Filter values are capitalised, except luckyGiftWindow, which equals its property name.
 */
object CouponFilters {
    val all: String get() = "All"
    val freeCalls: String get() = "FreeCalls"
    val discountCalls: String get() = "DiscountCalls"
    val extraCoins: String get() = "ExtraCoins"
    val coupon: String get() = "Coupon"
    val extraVip: String get() = "ExtraVip"
    val reward: String get() = "Reward"
    val luckyGiftWindow: String get() = "luckyGiftWindow"
}
