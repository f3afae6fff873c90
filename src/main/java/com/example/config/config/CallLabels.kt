package com.example.config.config

/**
 * Values contain spaces and capitals, unlike the other key objects here.
 */
object CallLabels {
    val videoCall: String get() = "Video Call"
    val freeVideo: String get() = "Free Video"
    val randomMatch: String get() = "Random match"
    val freeRandomMatch: String get() = "Free Random match"
    val rejectedCall: String get() = "Rejected call"
    val missedCall: String get() = "Missed call"
}
