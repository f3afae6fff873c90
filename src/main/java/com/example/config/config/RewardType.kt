package com.example.config.config

/**
 * Sign-in reward types (IEnum.RewardType), with their server values under rewardTypeValues.
 */
object RewardType {
    val COINS: IEnum.RewardType get() = IEnum.RewardType.COINS
    val VIP: IEnum.RewardType get() = IEnum.RewardType.VIP
    val COUPON: IEnum.RewardType get() = IEnum.RewardType.COUPON

    val rewardTypeValues: Values get() = Values

    object Values {
        fun coins(): String = RewardTypeValues.coinsType()
        fun vip(): String = RewardTypeValues.vipType()
    }
}
