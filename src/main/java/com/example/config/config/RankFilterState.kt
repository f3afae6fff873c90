package com.example.config.config

/**
 * Lucky-rank filters: gender, period, and the "my rank" entry.
 */
object RankFilterState {
    fun getBoyType(): String = "boy"
    fun getGirlType(): String = "girl"
    fun getDayRank(): String = "day"
    fun getWeekRank(): String = "week"
    fun getMyRankKey(): String = "myRank"
    fun getMyRankType(): String = "girl"
    fun getMyRankTime(): String = "day"
}
