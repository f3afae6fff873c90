package com.example.config.model

import java.io.Serializable

/**
 * One user on a rank list.
 */
data class RankItem(
    var udid: String? = null,
    var deviceId: String? = null,
    var nickname: String? = null,
    var avatar: String = "",
    var gender: String? = null,
    var age: Int = 0,
    var country: String? = null,
    var userType: String? = null,
    var girlOnlineStatus: String? = null,
    var charmValue: Long = 0L
) : Serializable
