package com.example.config.config

/**
 * invalidProps holds text with a space, "Invalid props", not an identifier-style key.
 */
object PropMessages {
    val backPack: String get() = "BackPack"
    val invalidProps: String get() = "Invalid props"
}
