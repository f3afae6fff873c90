package com.example.config.config

/**
 * A single key whose value equals its property name.
 */
object OnlineRemindKeys {
    val onlineRemind: String get() = "onlineRemind"
}
