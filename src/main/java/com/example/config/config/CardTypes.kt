package com.example.config.config

/**
 * Backpack call cards.
 */
object CardTypes {
    val DISCOUNT: String get() = "discount"
    val FREE: String get() = "free"
}
