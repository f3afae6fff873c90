package com.example.config.model

/**
 * One coin change: what it was for, by how much, and when.
 */
data class CoinItem(
    val coinType: String? = null,
    val changeCoins: Int = 0,
    val createTime: Long = 0L
)
