package com.example.config.config

/**
 * The "STARTNAME" the launch screen opens the login screen with.
 */
object StartNameHolder {
    fun getStartName(): String = StartType.getSplash()
}
