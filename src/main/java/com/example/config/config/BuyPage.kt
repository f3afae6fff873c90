package com.example.config.config

/**
 * The page a buy popup is opened from.
 */
object BuyPage {
    val matchX: String get() = "matchX"
}
