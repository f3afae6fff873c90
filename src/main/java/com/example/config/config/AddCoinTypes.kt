package com.example.config.config

/**
 * Rows of the coin store's free-coins list.
 */
object AddCoinTypes {
    val RATE: Int get() = 3
    val RateUs: Int get() = 3
    val SIGN_IN: Int get() = 4
    val DailyCheckIn: Int get() = 4
    val TREASURE: Int get() = 5
    val LuckyCoinGame: Int get() = 5
}
