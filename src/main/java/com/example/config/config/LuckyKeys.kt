package com.example.config.config

/**
 * Values are the property names with a capital first letter.
 */
object LuckyKeys {
    val luckyRule: String get() = "LuckyRule"
    val luckyRank: String get() = "LuckyRank"
    val winningRecord: String get() = "WinningRecord"
}
