package com.example.config.model

/**
 * An achievement a user earned on past ranks: its name and how many times.
 */
data class HistoryRankItem(
    var name: String? = null,
    var value: Int = 0
)
