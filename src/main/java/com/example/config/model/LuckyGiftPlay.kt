package com.example.config.model

/**
 * The answer to playing a lucky gift: the chat message it made and how many plays the order
 * counts.
 */
data class LuckyGiftPlay(
    val code: Int = 0,
    val msg: String? = null,
    val messageBean: ChatItem? = null,
    val luckyOrderCount: Int? = null
) {
    @JvmName("messageBean") fun getMessageBean(): ChatItem? = messageBean
    @JvmName("luckyOrderCount") fun getLuckyOrderCount(): Int? = luckyOrderCount
}
