package com.example.config.config

/**
 * quiz maps to the capitalised "Quiz". The other two values equal their names.
 */
object TaskKeys {
    val newcomerTask: String get() = "newcomerTask"
    val luckyGiftWindow: String get() = "luckyGiftWindow"
    val quiz: String get() = "Quiz"
}
