package com.example.config.config

import com.example.config.CommonConfig

/**
 * Where a live room is opened from, reported with the room ("recommend" list, "like" list ...),
 * and the app's debug switch. ConfigKeys is reached here too (AppConfig.ConfigKeys).
 */
object AppConfig {

    @JvmField
    val instance: AppConfig = this

    /** The recommend lists. */
    @get:JvmName("fromValue")
    val from: String
        get() = "recommend"

    fun getFrom(): String = from

    /** The like list. */
    fun getSourceTag(): String = "like"

    /** The free or discount call cards. */
    fun getLiveRoomSource(): String = "free_or_discount"

    /** An in-app link. */
    val liveRoomType: String
        get() = "link"

    fun isDebug(): Boolean = CommonConfig.isDebug()

    val ConfigKeys: com.example.config.config.ConfigKeys
        get() = com.example.config.config.ConfigKeys
}
