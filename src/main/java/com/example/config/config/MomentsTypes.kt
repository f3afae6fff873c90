/*
 * Three feed names, each getter returning its lowercase name.
 */
package com.example.config.config

/**
 * Moment feeds.
 */
object MomentsTypes {
    val FOLLOW: String get() = "follow"
    val HOT: String get() = "hot"
    val RECOMMEND: String get() = "recommend"
}
