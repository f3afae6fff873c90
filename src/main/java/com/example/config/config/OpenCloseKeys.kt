package com.example.config.config

/**
 * Values equal their property names exactly, spelling included.
 */
object OpenCloseKeys {
    val open: String get() = "open"
    val colse: String get() = "colse"
}
