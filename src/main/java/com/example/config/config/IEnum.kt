/*
 * Nests three enums whose constants each carry the server's string in their type or status
 * property.
 */
package com.example.config.config

/**
 * Enumerations whose value the server sends as a string.
 */
interface IEnum {

    enum class CouponType(val type: String) {
        DISCOUNT("discount"),
        REDUCE("reduce")
    }

    enum class SignStatus(val status: String) {
        CHECKED("checked"),
        CHECKING("checking"),
        UNCHECKED("unchecked")
    }

    /**
     * Values come from RewardTypeValues: COINS "coins", VIP "vip", COUPON "coupon".
     */
    enum class RewardType(val type: String) {
        COINS(RewardTypeValues.coinsType()),
        VIP(RewardTypeValues.vipType()),
        COUPON(RewardTypeValues.couponType())
    }
}
