package com.example.config.log.umeng.log

/**
 * Page labels of the blocked list, reported with its clicks.
 */
object PageLabels {
    val defaultLabel: String get() = "blocked_list"
    val profilePageLabel: String get() = "profile"
    val rankPageLabel: String get() = "rank"
}
