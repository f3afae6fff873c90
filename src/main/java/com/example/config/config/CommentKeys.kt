package com.example.config.config

/**
 * Each value equals its property name, for example commentOne.
 */
object CommentKeys {
    @get:JvmName("commentOneProperty")
    val commentOne: String get() = "commentOne"
    @get:JvmName("commentTwoProperty")
    val commentTwo: String get() = "commentTwo"

    fun getCommentOne() = commentOne
    fun getCommentTwo() = commentTwo
}
