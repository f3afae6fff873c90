package com.example.config.config

/**
 * Gift events reported.
 */
object GiftLogEvents {
    val luckyGift: String get() = "lucky_gift"
}
