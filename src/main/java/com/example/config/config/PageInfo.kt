package com.example.config.config

/**
 * Pending popups of the live call page.
 */
object PageInfo {
    val buyPopType: String get() = "buyPop"
    val notExitSpecialType: String get() = "notExitSpecial"
}
