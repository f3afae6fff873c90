/*
 * Match mode strings with alias accessors; currentMode always resolves to videoChat, which is
 * "videoChat".
 */
package com.example.config.config

object MatchModeKeys {
    /** 视频通话 */
    val videoCall = "videoCall"
    val videoMatch = "videoMatch"
    @get:JvmName("videoChatProperty")
    val videoChat = "videoChat"
    val matchX = "matchX"
    /**
     * The value is underscored, unlike the camelCase keys around it.
     */
    @get:JvmName("swipeCardProperty")
    val swipeCard = "swipe_card"
    val swipeNew = "swipe_new"
    @get:JvmName("otherProperty")
    val other = "other"

    fun getOther() = other
    fun getSwipeCard() = swipeCard
    fun getVideoChat() = videoChat
    /**
     * OTHER becomes getOTHER on the JVM, so it does not clash with getOther().
     */
    val OTHER get() = other

    /** The mode the live call page runs in. */
    val currentMode get() = videoChat
    /**
     * This is the function form of currentMode and gives the same value; its name has no get
     * prefix, so it causes no JVM clash.
     */
    fun currentMode() = currentMode
}
