package com.example.config.config

/**
 * Lowercase keys, each equal to its property name.
 */
object GreetingKeys {
    val hello: String get() = "hello"
    val like: String get() = "like"

    val iconText: String get() = hello
}
