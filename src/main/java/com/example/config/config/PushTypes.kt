package com.example.config.config

/**
 * The action of a push message, as the server sends it: the path of the message's uri (with its
 * slash, as RoutePaths), which a tapped notification hands to HomePageActivity.
 */
object PushTypes {
    fun addType(): String = "/add"
    fun chatType(): String = "/chat"
    fun girlType(): String = "/girl"
    fun likeType(): String = "/like"
    fun msgListType(): String = "/msgList"
    fun pushIndexType(): String = "/index"
}
