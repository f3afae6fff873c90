package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A live room: its stream and title, its id and its kind (RoomKeys).
 */
data class RoomInfo(
    var streamId: String? = null,
    var liveTitle: String? = null,
    var liveCover: String? = null,
    var roomId: Int = 0,
    var roomType: String? = null
) : Serializable
