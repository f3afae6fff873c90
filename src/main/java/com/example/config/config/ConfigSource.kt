package com.example.config.config

/**
 * Pages the gift wall is opened from.
 */
object ConfigSource {
    val fromPage: String get() = "giftNotice"
    fun fromPage(): String = fromPage
    fun defaultPage(): String = "profile"
}
