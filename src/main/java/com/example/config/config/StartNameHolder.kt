package com.example.config.config

/**
 * The "STARTNAME" the launch screen opens the login screen with: a home start, so what the launch
 * was handed (a tapped push's extras, a deep link) goes on to the home page.
 */
object StartNameHolder {
    fun getStartName(): String = StartType.getHome()
}
