package com.example.config.model

import com.example.config.model.gift.GiftModel

/**
 * One lucky-gift play in the winning record: the lamp played, the gifts won and the coins they
 * are worth.
 */
data class LuckyGiftHistory(
    val giftId: Int? = null,
    val giftName: String? = null,
    val giftList: ArrayList<GiftModel>? = null,
    val awardCoins: Int? = null,
    val orderTime: Long? = null
)
