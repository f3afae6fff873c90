package com.example.config.log.umeng.log

/**
 * The page, module and section a user profile was last opened from, and the page before; the
 * profile page reports them with its events.
 */
object TrackSource {
    var enterPage: String = ""
    var enterModule: String = ""
    var enterSection: String = ""
    var lastPage: String = ""
    var lastModule: String = ""
    var lastSection: String = ""
}
