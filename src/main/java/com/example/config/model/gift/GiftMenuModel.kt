package com.example.config.model.gift

import java.io.Serializable

/**
 * A service the girl offers in a call and the gift that pays for it.
 */
data class GiftMenuModel(
    var serve: String? = null,
    var giftName: String? = null
) : Serializable
