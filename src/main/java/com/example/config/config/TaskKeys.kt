package com.example.config.config

/**
 * quiz maps to the capitalised "Quiz". The other two values equal their names.
 */
object TaskKeys {
    @get:JvmName("newcomerTaskProperty")
    val newcomerTask: String get() = "newcomerTask"
    @get:JvmName("luckyGiftWindowProperty")
    val luckyGiftWindow: String get() = "luckyGiftWindow"
    @get:JvmName("quizProperty")
    val quiz: String get() = "Quiz"

    fun getLuckyGiftWindow() = luckyGiftWindow
    fun getNewcomerTask() = newcomerTask
    fun getQuiz() = quiz
}
