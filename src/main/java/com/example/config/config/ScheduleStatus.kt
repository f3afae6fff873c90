package com.example.config.config

/**
 * Upload states of a moment's media, kept on the item while it is sent.
 */
object ScheduleStatus {
    val auditFailed: String get() = "auditFailed"
    val auditing: String get() = "auditing"
    val fail: String get() = "fail"
    val success: String get() = "success"
    val transcodeFailed: String get() = "transcodeFailed"
    val transcoded: String get() = "transcoded"
    val transcoding: String get() = "transcoding"
    val uploadFailed: String get() = "uploadFailed"
    val uploaded: String get() = "uploaded"
}
