package com.example.config.log.umeng.log

/**
 * Page context set before the coin store opens from the limited-offer popup.
 */
object LogNames {
    @JvmField
    val instance: LogNames = this

    fun getFunctionName(): String = "limited_time_offer"
    fun getPageName(): String = "limited_time_offer_pop"
}
