package com.example.config.config

/**
 * Lowercase values equal to their property names.
 */
object AuthorChatKeys {
    @get:JvmName("authorProperty")
    val author: String get() = "author"
    val chat: String get() = "chat"

    fun getAuthor() = author

    val authorChatKey: String get() = author
}
