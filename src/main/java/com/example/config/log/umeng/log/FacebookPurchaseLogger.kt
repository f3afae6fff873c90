/*
 * Reports a purchase to Facebook App Events in US dollars. Any exception from creating the logger
 * or logging is handed to Bugly instead of reaching the caller.
 */
package com.example.config.log.umeng.log

import com.example.config.ActivityTracker
import com.facebook.appevents.AppEventsLogger
import com.tencent.bugly.crashreport.CrashReport
import java.math.BigDecimal
import java.util.Currency

object FacebookPurchaseLogger {
    fun trackPurchase(price: Double) {
        try {
            val logger = AppEventsLogger.newLogger(ActivityTracker.appContext)
            val currencyUnit = Currency.getInstance("USD")
            // The Double price goes through the BigDecimal(Double) constructor, which keeps the
            // exact binary value, so 9.99 becomes a long decimal expansion rather than exactly
            // 9.99.
            logger.logPurchase(BigDecimal(price), currencyUnit)
        } catch (e: java.lang.Exception) {
            CrashReport.postCatchedException(e)
        }
    }
}
