package com.example.config.config

/**
 * A single key whose value equals its property name.
 */
object UnlimitedKeys {
    val unlimited: String get() = "unlimited"
}
