package com.example.config.model

/**
 * The user's privacy settings (PrivacyType): each one's state ("on", "off", "disabled"), whether
 * it needs VIP and until when it holds.
 */
data class PrivacySetList(
    val itemList: ArrayList<Item>? = null
) {
    data class Item(
        val type: String? = null,
        val status: String? = null,
        val needVip: Boolean? = null,
        val expireTime: Long? = null
    )
}
