package com.example.config.config

/**
 * A single key whose value equals its property name.
 */
object StrangerKeys {
    @get:JvmName("strangerProperty")
    val stranger: String get() = "stranger"

    fun getStranger() = stranger
}
