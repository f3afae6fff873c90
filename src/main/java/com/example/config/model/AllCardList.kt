package com.example.config.model

import java.io.Serializable

/**
 * A card in the user's backpack (free calls, call discount, extra coins or VIP, reward), its
 * validity and the girls it is suggested for.
 */
data class AllCardList(
    var id: Int = 0,
    var cardType: String? = null,
    var cardName: String? = null,
    var desc: String? = null,
    var cardStatus: String? = null,
    var createTime: Long = 0L,
    var currentTime: Long = 0L,
    var expiredTime: Long = 0L,
    var configDetail: ConfigDetail = ConfigDetail(),
    var recommendGirlList: ArrayList<Girl>? = null
) : Serializable
