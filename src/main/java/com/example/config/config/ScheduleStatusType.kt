package com.example.config.config

/**
 * Media states during which a moment shows its progress.
 */
object ScheduleStatusType {
    fun approved(): String = "approved"
    fun pending(): String = "pending"
    fun processing(): String = "transcoding"
    fun uploaded(): String = "uploaded"
}
