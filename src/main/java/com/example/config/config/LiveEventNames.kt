package com.example.config.config

/**
 * askForGift repeats the EventNames value exactly, so any handler keyed only on the string
 * receives both events.
 */
object LiveEventNames {
    val liveStart: String get() = "liveStart"
    val liveEnd: String get() = "liveEnd"
    val userEnterLive: String get() = "userEnterLive"
    val userLeaveLive: String get() = "userLeaveLive"
    val liveMessage: String get() = "liveMessage"
    val specialEnterLive: String get() = "specialEnterLive"
    val livingRoomDetail: String get() = "livingRoomDetail"
    val beCoHost: String get() = "beCoHost"
    val multiHostsMessage: String get() = "multiHostsMessage"
    val userEnterMulti: String get() = "userEnterMulti"
    val userLeaveMulti: String get() = "userLeaveMulti"
    val stopCoHost: String get() = "stopCoHost"
    val blurPartyScreen: String get() = "blurPartyScreen"
    val askForGift: String get() = "askForGift"
}
