package com.example.config.config

/**
 * Values contain spaces and capitals, unlike the other key objects here.
 */
object CallLabels {
    val videoCall: String get() = "Video Call"
    val freeVideo: String get() = "Free Video"
    @get:JvmName("randomMatchProperty")
    val randomMatch: String get() = "Random match"
    @get:JvmName("freeRandomMatchProperty")
    val freeRandomMatch: String get() = "Free Random match"
    val rejectedCall: String get() = "Rejected call"
    val missedCall: String get() = "Missed call"

    fun getFreeRandomMatch() = freeRandomMatch
    fun getRandomMatch() = randomMatch
}
