package com.example.config.config

/**
 * none and roomLive, each equal to its property name.
 */
object RoomTypes {
    val none: String get() = "none"
    val roomLive: String get() = "roomLive"
}
