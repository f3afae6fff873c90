package com.example.config.config

/**
 * Rank list types and the label of the online tab.
 */
object RankTypes {
    val newGirlsRankType: String get() = "newGirls"
    val onlineRankType: String get() = "online"
    val onlineTabLabel: String get() = "Online"
    val receivedRankType: String get() = "received"
    val sentRankType: String get() = "sent"
}
