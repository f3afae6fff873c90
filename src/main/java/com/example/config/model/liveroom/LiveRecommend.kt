package com.example.config.model.liveroom

/**
 * A page of live rooms.
 */
data class LiveRecommend(
    val itemList: ArrayList<LiveRecommendItem>? = null
)
