package com.example.config.model.liveroom

import com.example.config.model.Girl
import java.io.Serializable

/**
 * A seat in a party room and the user on it: who, their stream, and the seat's state
 * (joinStatus, one of ConnectionModes).
 */
data class JoinUserInfo(
    var index: Int? = null,
    var udid: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var age: Int = 0,
    var gender: String? = null,
    var country: String? = null,
    var showType: String? = null,
    var vip: Boolean? = null,
    var buyUser: Boolean? = null,
    var hasHost: Boolean? = null,
    var streamId: String? = null,
    var streamUrl: String? = null,
    var blurScreen: Boolean? = null,
    var joinStatus: String? = null
) : Serializable {

    /**
     * The seat's user as a Girl, with the udid as both her id and udid and "female" when no
     * gender is given; null for an empty seat.
     */
    fun toGirl(): Girl? = udid?.let { id ->
        Girl(id, nickname ?: "").also {
            it.udid = id
            it.avatar = avatar
            it.age = age
            it.gender = gender ?: "female"
        }
    }
}
