package com.example.config.config

/**
 * Lowercase values equal to their property names.
 */
object AuthorChatKeys {
    val author: String get() = "author"
    val chat: String get() = "chat"
}
