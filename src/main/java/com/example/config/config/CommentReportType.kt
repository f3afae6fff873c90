package com.example.config.config

/**
 * Which level of comment is reported.
 */
object CommentReportType {
    val childComment: String get() = "childComment"
    val groupComment: String get() = "groupComment"
}
