package com.example.config.config

/**
 * Where the login screen was started from ("STARTNAME").
 */
object StartType {
    fun getGuide(): String = "guide"
    fun getHome(): String = "home"
    fun getSplash(): String = "splash"
}
