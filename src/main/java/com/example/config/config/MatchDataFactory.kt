package com.example.config.config

/**
 * The "data" extra of a random match started from the profile: match with both genders.
 */
object MatchDataFactory {
    fun createMatchData(): String = "both"
}
