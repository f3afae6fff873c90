package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A message in a live room's chat: who sent it to whom, its kind (MessageTypes) and its text or
 * gift.
 */
data class LiveMessage(
    val messageType: String? = null,
    val senderInfo: UserInfo? = null,
    val receiverInfo: UserInfo? = null,
    val textMessage: TextMessage? = null,
    val giftMessage: GiftMessage? = null,
    val createTime: Long = 0L
) : Serializable {

    /** A chat line and its translation; isTranslate shows the translation instead. */
    data class TextMessage(
        var id: Long = 0L,
        var text: String? = null,
        var translate: String? = null,
        var isTranslate: Boolean = false
    ) : Serializable

    /** A gift sent in the room: which, how many and, for a lucky gift, the gifts it became. */
    data class GiftMessage(
        var giftId: Long = 0L,
        var giftName: String? = null,
        var giftNum: Int = 0,
        var giftTypePack: String? = null,
        var realLuckyGiftIds: ArrayList<Long>? = null
    ) : Serializable
}
