package com.example.config.model

/**
 * One couple on the CP rank: the user, the girl and their CP value.
 */
data class CPRankItem(
    val userInfo: RankItem = RankItem(),
    val girlInfo: RankItem = RankItem(),
    val cpValue: Int = 0
)
