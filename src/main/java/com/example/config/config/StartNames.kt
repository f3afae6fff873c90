package com.example.config.config

/**
 * "STARTNAME" values of the guide: activeStart when login is required, else defaultStart. Either
 * login is the guide's, so it goes on to the guide's name and birthday pages.
 */
object StartNames {
    fun activeStart(): String = StartType.getGuide()
    fun defaultStart(): String = StartType.getGuide()
}
