package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A girl's live stream shown on her profile, and for how many seconds it may play.
 */
data class ChatGirlRoomInfo(
    var streamId: String = "",
    var playSec: Int = 0
) : Serializable
