package com.example.config.config

/**
 * The action of a push message, as the server sends it.
 */
object PushTypes {
    fun addType(): String = "add"
    fun chatType(): String = "chat"
    fun girlType(): String = "girl"
    fun likeType(): String = "like"
    fun msgListType(): String = "msgList"
    fun pushIndexType(): String = "index"
}
