package com.example.config.config

/**
 * Message types of the buy popups.
 */
object BaseEnum {
    const val TYPE_OTHER: String = "other"
}
