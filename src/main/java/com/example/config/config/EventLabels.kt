package com.example.config.config

/**
 * Labels are capitalised forms of their property names, for example "Chat".
 */
object EventLabels {
    val chat: String get() = "Chat"
    val follow: String get() = "Follow"
    val swipe: String get() = "Swipe"
    val call: String get() = "Call"
    val profile: String get() = "Profile"
    val gift: String get() = "Gift"
    val match: String get() = "Match"
    val purchase: String get() = "Purchase"
}
