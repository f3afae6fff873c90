package com.example.config.model

import com.example.config.model.gift.GiftModel
import java.io.Serializable

/**
 * Lucky-gift wins announced to everyone.
 */
class LuckyGiftList : Serializable {

    /** One announced win: who won and the gifts. */
    data class LuckyNotice(
        val nickName: String? = null,
        val gifts: ArrayList<GiftModel>? = null
    ) : Serializable
}
