/*
 * Names swipe and video events; videoCall is also reachable through VIDEO_CALL, VideoCall and a
 * renamed function.
 */
package com.example.config.log.umeng.log

object SwipeEvents {
    @get:JvmName("swipeCardProperty")
    val swipeCard = "swipe_card"
    @get:JvmName("swipeNewProperty")
    val swipeNew = "swipe_new"
    @get:JvmName("videoCallProperty")
    val videoCall = "video_call"
    @get:JvmName("videoMatchProperty")
    val videoMatch = "video_match"

    fun getSwipeCard() = swipeCard
    fun getSwipeNew() = swipeNew
    /**
     * Renamed on the JVM because the VideoCall property's getter is already getVideoCall.
     */
    @JvmName("getVideoCallFn") fun getVideoCall() = videoCall
    fun getVideoMatch() = videoMatch
    val VIDEO_CALL get() = videoCall
    val VideoCall get() = videoCall
}
