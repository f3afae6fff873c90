package com.example.config.config

/**
 * videoChat and videoMatch are capitalised, unlike swipe and swipe3.
 */
object VideoKeys {
    @get:JvmName("videoChatProperty")
    val videoChat: String get() = "VideoChat"
    @get:JvmName("videoMatchProperty")
    val videoMatch: String get() = "VideoMatch"
    @get:JvmName("swipeProperty")
    val swipe: String get() = "swipe"
    @get:JvmName("swipe3Property")
    val swipe3: String get() = "swipe3"

    fun getSwipe() = swipe
    fun getSwipe3() = swipe3
    fun getVideoChat() = videoChat
    fun getVideoMatch() = videoMatch
}
