package com.example.config.config

/**
 * Where a video call was started from.
 */
object CallSourceConfig {
    fun matchSource(): String = "match"
}
