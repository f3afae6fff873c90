package com.example.config.model.liveroom

/**
 * A live-room message about a seat: which seat (index) and what happened to it (BlurActions).
 */
data class IMLiveRoomData(
    val index: Int? = null,
    val action: String? = null
)
