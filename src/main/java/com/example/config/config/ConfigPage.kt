package com.example.config.config

/**
 * Pages an author profile is opened from, as reported with it.
 */
object ConfigPage {
    fun getPage(): String = "recommend"
    fun getSourceChannel(): String = "other"
    fun matchPage(): String = "match"
    fun swipeCardPage(): String = "swipe_card"
}
