package com.example.config.config

/**
 * Rows of the coin store's free-coins list. 2 (a plain row) and 4 (watch a video) are written as
 * numbers where they are used, so the sign-in row takes the next free value.
 */
object AddCoinTypes {
    val RATE: Int get() = 3
    val RateUs: Int get() = 3
    val SIGN_IN: Int get() = 6
    val DailyCheckIn: Int get() = 6
    val TREASURE: Int get() = 5
    val LuckyCoinGame: Int get() = 5
}
