package com.example.config.model

/**
 * One user on the lucky-gift rank, with the score shown.
 */
data class RankUserItem(
    val nickname: String? = null,
    val avatar: String? = null,
    val score: String? = null
)
