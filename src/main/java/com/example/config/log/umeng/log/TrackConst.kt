package com.example.config.log.umeng.log

/**
 * Where a user profile is opened from in the moments.
 */
object TrackConst {
    val momentDetail: String get() = "moment_detail"
    val moments: String get() = "moments"
    val commentAvatar: String get() = "comment_avatar"
}
