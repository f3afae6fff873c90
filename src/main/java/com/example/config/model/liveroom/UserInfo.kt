package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A user in a live room: the streamer, an audience member or a message's sender or receiver.
 * showType marks the host (HostKeys.host).
 */
data class UserInfo(
    var udid: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var age: Int = 0,
    var gender: String? = null,
    var country: String? = null,
    var showType: String? = null,
    var vip: Boolean? = null,
    var buyUser: Boolean? = null,
    var hotNum: Int = 0
) : Serializable
