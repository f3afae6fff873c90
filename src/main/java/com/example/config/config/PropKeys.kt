package com.example.config.config

/**
 * Values mix camel case and snake case, for example unLock versus turn_on_lamp. Use the value, not
 * the property name.
 */
object PropKeys {
    val unLock: String get() = "unLock"
    val gift: String get() = "gift"
    val message: String get() = "message"
    val chat: String get() = "chat"
    val turnOnLamp: String get() = "turn_on_lamp"
    val guardGirl: String get() = "guard_girl"
    @get:JvmName("liveChatGirlProperty")
    val liveChatGirl: String get() = "live_chat_girl"
    val spin: String get() = "spin"
    val videoCall: String get() = "videoCall"
    val videoChatMatchCoins: String get() = "video_chat_match_coins"
    val whatsApp: String get() = "whatsApp"
    val history: String get() = "history"
    val unlockMsgPhoto: String get() = "unlock_msg_photo"
    val unlockMsgVideo: String get() = "unlock_msg_video"

    fun getLiveChatGirl() = liveChatGirl

    val library: String get() = "library"
}
