package com.example.config.model

/**
 * The user's room state: free matches left (days and times) and which prompts to show.
 */
data class RoomStatusData(
    var freeMatchDays: Int? = null,
    var freeMatchTimes: Int? = null,
    var showContinuePayWindow: Boolean? = null,
    var showFeedRankIcon: Boolean? = null,
    var campaignId: String? = null
) {
    @JvmName("showContinuePayWindow") fun getShowContinuePayWindow(): Boolean? = showContinuePayWindow
}
