package com.example.config.model

/**
 * The CP rank list with its rules.
 */
data class CPRankListModel(
    val count: Int = 0,
    val itemList: ArrayList<CPRankItem>? = null,
    val ruleList: List<String>? = null
)
