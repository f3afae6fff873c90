package com.example.config.model

/**
 * The answer to an avatar refresh: data is the new url.
 */
data class RefreshResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: String? = null
)
