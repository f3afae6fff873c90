package com.example.config.config

/**
 * A single key whose value equals its property name.
 */
object SignupKeys {
    val signup: String get() = "signup"
}
