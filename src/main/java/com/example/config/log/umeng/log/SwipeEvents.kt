package com.example.config.log.umeng.log

/**
 * Reported as written; videoCall shares its string with ClickTargets.videoCall.
 */
object SwipeEvents {
    val swipeCard = "swipe_card"
    val swipeNew = "swipe_new"
    val videoCall = "video_call"
    val videoMatch = "video_match"
}
