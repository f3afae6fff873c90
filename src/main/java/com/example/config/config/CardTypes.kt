/*
 * Two call-card type strings, each returned by a getter on every read.
 */
package com.example.config.config

/**
 * Backpack call cards.
 */
object CardTypes {
    val DISCOUNT: String get() = "DiscountCalls"
    val FREE: String get() = "FreeCalls"
}
