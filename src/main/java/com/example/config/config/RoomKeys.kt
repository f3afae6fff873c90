package com.example.config.config

/**
 * liveRoom is capitalised and multRoom is not, so compare them exactly as written.
 */
object RoomKeys {
    val liveRoom: String get() = "LiveRoom"
    @get:JvmName("multRoomProperty")
    val multRoom: String get() = "multRoom"

    fun getMultRoom() = multRoom
}
