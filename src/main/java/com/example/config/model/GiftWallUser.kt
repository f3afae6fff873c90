package com.example.config.model

import java.io.Serializable

/**
 * A user on the gift wall.
 */
data class GiftWallUser(
    var accountId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var userType: String? = null
) : Serializable
