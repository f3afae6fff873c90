package com.example.config

import java.util.TimeZone

/**
 * Day boundaries in the device's time zone.
 */
object DateUtils {
    /** True when [timestamp] falls on an earlier day than now (0, never, counts as earlier). */
    fun isNewDay(timestamp: Long): Boolean =
        !TimeFormatter.isSameDay(timestamp, System.currentTimeMillis(), TimeZone.getDefault())
}

typealias TimeUtil = TimeFormatter

typealias StatusBarUtil = StatusBarUtils

typealias PayHelper = VipStore

typealias VipSkuHelper = VipStore

typealias ToastUtil = ToastUtils
