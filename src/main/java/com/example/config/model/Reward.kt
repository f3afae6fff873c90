package com.example.config.model

import java.io.Serializable

/**
 * What a check-in day or task gives: coins, VIP days, a backpack card, or a count of something.
 */
data class Reward(
    val rewardType: String? = null,
    val description: String? = null,
    val rewardCoins: Int = 0,
    val rewardVipDays: Int = 0,
    val num: Int = 0,
    val backpackCard: AllCardList = AllCardList()
) : Serializable
