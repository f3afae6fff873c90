package com.example.config.model

/**
 * A page of the coin log.
 */
data class CoinLog(
    val code: Int = 0,
    val itemList: ArrayList<CoinItem>? = null
)
