package com.example.config.config

/**
 * Item states used and expired. Each value equals its property name.
 */
object ItemStatus {
    val used: String get() = "used"
    val expired: String get() = "expired"
}
