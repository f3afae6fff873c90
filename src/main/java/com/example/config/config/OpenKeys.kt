package com.example.config.config

/**
 * open1 maps to "open_1", with an underscore.
 */
object OpenKeys {
    val open1: String get() = "open_1"
}
