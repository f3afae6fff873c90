package com.example.config.config

/**
 * none and roomLive, each equal to its property name.
 */
object RoomTypes {
    @get:JvmName("noneProperty")
    val none: String get() = "none"
    @get:JvmName("roomLiveProperty")
    val roomLive: String get() = "roomLive"

    fun getNone() = none
    fun getRoomLive() = roomLive
}
