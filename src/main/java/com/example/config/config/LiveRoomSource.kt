package com.example.config.config

/**
 * Where a live room was opened from.
 */
object LiveRoomSource {
    val mailList: String get() = "mailList"
}
