package com.example.config.config

/**
 * Both values are capitalised: "Living" and "LiveEnd".
 */
object LiveStatus {
    val living: String get() = "Living"
    val liveEnd: String get() = "LiveEnd"
}
