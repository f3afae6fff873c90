package com.example.config.config

/**
 * swipeCard and swipeNew use underscores, while every other value here is camelCase.
 */
object MatchModeKeys {
    /** 视频通话 */
    val videoCall = "videoCall"
    val videoMatch = "videoMatch"
    val videoChat = "videoChat"
    val matchX = "matchX"
    val swipeCard = "swipe_card"
    val swipeNew = "swipe_new"
    val other = "other"
 }
