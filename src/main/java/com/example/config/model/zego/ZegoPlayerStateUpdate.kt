package com.example.config.model.zego

import im.zego.zegoexpress.constants.ZegoPlayerState

/**
 * A change in the state of a played stream, as the RTC engine reports it.
 */
data class ZegoPlayerStateUpdate(
    val streamID: String,
    val state: ZegoPlayerState,
    val errorCode: Int
)
