package com.example.config.model

/**
 * A rank list with its rules.
 */
data class RankListModel(
    val count: Int = 0,
    val itemList: ArrayList<RankItem>? = null,
    val ruleList: List<String>? = null
)
