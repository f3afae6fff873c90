package com.example.config.model

import com.example.config.model.liveroom.LiveMessage

/**
 * The gifts sent in a live room, newest first.
 */
data class GiftHistoryModel(
    val itemList: ArrayList<LiveMessage>? = null
)
