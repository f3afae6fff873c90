package com.example.config.config

/**
 * Each value equals its property name, for example commentOne.
 */
object CommentKeys {
    val commentOne: String get() = "commentOne"
    val commentTwo: String get() = "commentTwo"
}
