package com.brasabex.video.live.live

/**
 * Hand-over of a call to an outside call listener. switcher stays off unless a listener is
 * registered, and then a report ends the call through it.
 */
object VideoCallListener {
    @JvmField
    var switcher = false
    @JvmField
    var passwayId = ""
    @JvmField
    var triggerWay = ""
    @JvmField
    var chatListener: ChatListener? = null

    interface ChatListener {
        fun endCurrentCall(triggerWay: String)
    }
}
