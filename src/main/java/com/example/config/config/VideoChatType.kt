/*
 * One string equal to MatchModeKeys.videoChat but not to CallTypeKeys.videoChat.
 */
package com.example.config.config

object VideoChatType {
    /** 视频聊天 */
    val videoChat = "videoChat"
 }
