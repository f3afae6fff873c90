package com.example.config.model

import com.example.config.model.gift.GiftModel
import java.io.Serializable

/**
 * A big gift on the gift wall: who sent what to whom, and when.
 */
data class GiftWall(
    val fromUser: GiftWallUser? = null,
    val toUser: GiftWallUser? = null,
    val giftInfo: GiftModel? = null,
    val createTime: Long = 0L
) : Serializable
