package com.example.config.config

/**
 * "STARTNAME" values of the guide: activeStart when login is required, else defaultStart.
 */
object StartNames {
    fun activeStart(): String = "home"
    fun defaultStart(): String = StartType.getGuide()
}
