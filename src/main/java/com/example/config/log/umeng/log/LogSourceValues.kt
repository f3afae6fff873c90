package com.example.config.log.umeng.log

/**
 * The moments list as the source of a user profile (TrackSource).
 */
object LogSourceValues {
    fun momentsPage(): String = "moments"
    fun momentsSection(): String = "avatar"
    fun momentsModule(): String = "moments_list"
}
