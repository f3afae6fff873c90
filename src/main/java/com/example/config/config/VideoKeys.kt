package com.example.config.config

/**
 * videoChat and videoMatch are capitalised, unlike swipe and swipe3.
 */
object VideoKeys {
    val videoChat: String get() = "VideoChat"
    val videoMatch: String get() = "VideoMatch"
    val swipe: String get() = "swipe"
    val swipe3: String get() = "swipe3"
}
