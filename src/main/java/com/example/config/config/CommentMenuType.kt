package com.example.config.config

/**
 * Whose comment a menu is opened on.
 */
object CommentMenuType {
    val mine: String get() = "mine"
    val others: String get() = "others"
}
