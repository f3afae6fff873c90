package com.example.config.log.umeng.log

/**
 * Keys of the moment events; the same names as in LogKeys.
 */
object SensorsLogKey {
    val authorCountry: String get() = LogKeys.authorCountry
    val authorId: String get() = LogKeys.authorId
    val momentId: String get() = LogKeys.momentId()
    val page: String get() = LogKeys.page()
    val sourceChannel: String get() = LogKeys.sourceChannel()
}
