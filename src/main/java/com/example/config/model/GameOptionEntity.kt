package com.example.config.model

import java.io.Serializable

/**
 * One slot of the lottery wheel: the gift it gives (giftId, giftName) and how many (num).
 */
data class GameOptionEntity(
    var id: Long = 0L,
    var num: Int = 0,
    var giftId: Long = 0L,
    var giftName: String? = null,
    var title: String? = null,
    var desc: String? = null,
    var isDark: Boolean = false
) : Serializable {
    @JvmName("id") fun getId(): Long = id
    @JvmName("title") fun getTitle(): String? = title
}
