package com.example.config.config

/**
 * Values are the property names with a capital first letter.
 */
object LuckyKeys {
    @get:JvmName("luckyRuleProperty")
    val luckyRule: String get() = "LuckyRule"
    @get:JvmName("luckyRankProperty")
    val luckyRank: String get() = "LuckyRank"
    val winningRecord: String get() = "WinningRecord"

    fun getLuckyRank() = luckyRank
    fun getLuckyRule() = luckyRule
}
