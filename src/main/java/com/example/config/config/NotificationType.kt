package com.example.config.config

/**
 * Moment notifications: the list filters (…Type) and the item types the server sends.
 */
object NotificationType {
    fun commentType(): String = "comment"
    fun commented(): String = "commented"
    fun followed(): String = "followed"
    fun likeType(): String = "like"
    fun liked(): String = "liked"
    fun noticeType(): String = "notice"
    fun replied(): String = "replied"
    fun replyCommented(): String = "replyCommented"
    fun replyType(): String = "reply"
}
