package com.example.config.config

/**
 * Where a live match was opened from.
 */
object LiveMatchSources {
    fun sideButton(): String = "sideButton"
}
