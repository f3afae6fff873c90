package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A live room's audience as it was on entering: everyone, and those who paid, and the room.
 */
data class EnterLive(
    var liveUserList: List<UserInfo>? = null,
    var liveBuyUserList: List<UserInfo>? = null,
    var roomInfo: RoomInfo? = null
) : Serializable
