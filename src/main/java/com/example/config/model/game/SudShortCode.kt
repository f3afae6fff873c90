package com.example.config.model.game

/**
 * The login code for the mini-game service.
 */
data class SudShortCode(
    val code: String? = null
)
