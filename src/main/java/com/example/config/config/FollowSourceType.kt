package com.example.config.config

/**
 * Where a follow comes from.
 */
object FollowSourceType {
    val momentDetail: String get() = "momentDetail"
}
