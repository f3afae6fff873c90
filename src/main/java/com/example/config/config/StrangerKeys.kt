package com.example.config.config

/**
 * A single key whose value equals its property name.
 */
object StrangerKeys {
    val stranger: String get() = "stranger"
}
