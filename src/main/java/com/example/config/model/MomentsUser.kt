package com.example.config.model

import java.io.Serializable

/**
 * The author of a square moment or comment.
 */
data class MomentsUser(
    var udid: String = "",
    var country: String = "",
    var userType: String = "",
    var levelDesc: String = "",
    var avatar: String = "",
    var nickname: String = "",
    var age: String = "",
    var handImg: String = "",
    var followed: Boolean = false,
    var deviceId: String = ""
) : Serializable
