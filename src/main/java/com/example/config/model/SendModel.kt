package com.example.config.model

/**
 * The answer to a sent chat message: the message as the server stored it.
 */
data class SendModel(
    val code: Int = 0,
    val msg: String? = null,
    val data: ChatItem = ChatItem()
) {
    @JvmName("code") fun getCode(): Int = code
    @JvmName("data") fun getData(): ChatItem? = data
}
