package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A live room on the live list: its streamer, cover, title, audience and state (LiveStatus).
 */
data class LiveRecommendItem(
    var roomInfo: RoomInfo? = null,
    var streamerInfo: UserInfo? = null,
    var liveCover: String? = null,
    var liveTitle: String? = null,
    var livingDesc: String? = null,
    var liveStatus: String? = null,
    var liveUserNum: Int = 0,
    var paidLive: Boolean? = null
) : Serializable
