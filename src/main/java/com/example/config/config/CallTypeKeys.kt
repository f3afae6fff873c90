/*
 * Call type strings, some of which can also be read through alias accessors that return the same
 * values.
 */
package com.example.config.config

object CallTypeKeys {
    val matchX = "matchX"
    /**
     * The value is underscored, unlike MatchModeKeys.videoChat's "videoChat", so the two never
     * compare equal.
     */
    val videoChat = "video_chat"
    val videoCall = "video_call"
    @get:JvmName("otherProperty")
    val other = "other"

    fun getOther() = other
    /**
     * OTHER compiles to getOTHER, which does not clash with getOther() or the renamed getter of
     * other.
     */
    val OTHER get() = other

    /**
     * These are getter-only properties with no backing field, so each read returns the literal
     * again.
     */
    val profileVip: String get() = "profile_vip"
    val vip: String get() = "vip"
}
