package com.example.config.model

/**
 * The answer to a coin change: data is the new coin balance.
 */
data class CoinResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: Long? = null
)
