/*
 * Names pages reported in events; liveChat's getter is renamed so getLiveChat can sit beside it.
 */
package com.example.config.log.umeng.log

object PageNames {
    val messageDetail = "message_detail"
    @get:JvmName("liveChatProperty")
    val liveChat = "live_chat"
    val callConnectedPage = "call_connected_page"
    val profile = "profile"

    fun getLiveChat() = liveChat
}
