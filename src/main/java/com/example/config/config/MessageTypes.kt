package com.example.config.config

/**
 * Each message type value equals its property name.
 */
object MessageTypes {
    val text: String get() = "text"
    val gift: String get() = "gift"
    val enterLive: String get() = "enterLive"
}
