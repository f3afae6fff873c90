/*
 * Formats durations, timestamps and relative times for display, and answers day, age and hour
 * questions. Display formatters pass their patterns through adaptFormatForLayout, which reverses
 * the pattern in right-to-left layouts. Each call builds its own SimpleDateFormat, so no formatter
 * instance is shared between calls. getLastResetTime also reads a daily value from CacheUtils and
 * may reset it against CommonConfig's coin total.
 */
package com.example.config

import com.example.config.config.ConfigKeys
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * 时间格式化工具类
 * 统一管理所有时间相关的格式化逻辑
 */
object TimeFormatter {

    // 常用时间常量（毫秒）
    private var THIRTY_SECONDS_MS = 30 * 1000
    /**
     * These stay private; callers read them through the getters further down.
     */
    private var ONE_MINUTE_MS = 60 * 1000
    private var FIVE_MINUTES_MS = 5 * 60 * 1000
    private var TEN_MINUTES_MS = 10 * 60 * 1000
    private val ONE_HOUR_MS: Int = 1000 * 60 * 60
    private val ONE_DAY_MS: Int = 1000 * 60 * 60 * 24
    /**
     * The largest duration, one week, is 604,800,000 ms and still fits in an Int.
     */
    private val ONE_WEEK_MS: Int = ONE_DAY_MS * 7

    /**
     * 格式化秒数为 mm:ss 或 hh:mm:ss
     */
    fun formatSeconds(totalSeconds: Int): String {
        // Zero and negative input both show as 00:00.
        if (totalSeconds <= 0) {
            return "00:00"
        }

        // Example: 3725 s gives 62 minutes, so the hour branch applies: 1 hour, 2 minutes and 3725
        // - 3600 - 120 = 5 seconds, shown as 01:02:05; 125 s stays under an hour and shows as
        // 02:05.
        val minutes = totalSeconds / 60
        if (minutes < 60) {
            // 小于1小时：mm:ss
            val seconds = totalSeconds % 60
            return "${padTwoDigits(minutes)}:${padTwoDigits(seconds)}"
        } else {
            // 大于等于1小时：hh:mm:ss
            val hours = minutes / 60
            // Hours are capped to fit two digits: 360000 s is 100 hours and shows as 99:59:59.
            if (hours > 99) {
                return "99:59:59"
            }
            val remainingMinutes = minutes % 60
            val remainingSeconds = totalSeconds - (hours * 3600) - (remainingMinutes * 60)
            return "${padTwoDigits(hours)}:${padTwoDigits(remainingMinutes)}:${padTwoDigits(remainingSeconds)}"
        }
    }

    /**
     * 数字补零到两位
     */
    fun padTwoDigits(value: Int): String {
        var prefix = ""
        var result: Any = value
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more are printed as they
        // are, so -5 stays -5 and 123 stays 123.
        if (value >= 0 && value < 10) {
            prefix = "0"
            result = result.toString()
        }
        return prefix + result
    }

    /**
     * 获取今天0点的时间戳，不需要重置时返回-1
     */
    fun getLastResetTime(): Long {
        // Timestamp of the last recorded reset; 0 means none has been stored.
        var timestamp = CacheUtils.getInstance().getLong(ConfigKeys.CacheKeyDefaults.dailyResetKey(), 0L)
        val calendar = Calendar.getInstance()
        val formatter = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        // Today's local midnight is built by writing the calendar's year, month (Calendar months
        // start at 0, hence +1) and day into text and parsing it back.
        val zeroTimestamp = formatter.parse("${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)} 00:00:00").time

        // Stored time before today's midnight: returns -1 if nothing was stored, otherwise
        // midnight as the new reset point. Stored time at or after midnight: returns -1, first
        // writing 0 to the cached int under the same key when that int exceeds the coin total.
        val resetTime = if (zeroTimestamp > timestamp) {
            if (timestamp == 0L) {
                -1L
            } else {
                zeroTimestamp
            }
        } else {
            // 同一天：缓存值超过配置值时清零
            if (CacheUtils.getInstance().getInt(ConfigKeys.CacheKeyDefaults.dailyResetKey(), 0) > CommonConfig.getInstance().getCoinTotal()) {
                CacheUtils.getInstance().putInt(ConfigKeys.CacheKeyDefaults.dailyResetKey(), 0)
            }
            -1L
        }
        return resetTime
    }

    /**
     * 判断时间戳是否超过一天
     */
    fun isOlderThanOneDay(timestamp: Long): Boolean {
        // Strictly greater than 86,400,000 ms, so a timestamp exactly one day old returns false,
        // and future timestamps give a negative difference and return false.
        return System.currentTimeMillis() - timestamp > 24 * 60 * 60 * 1000
    }

    /**
     * 格式化相对时间显示（刚刚、分钟前、小时前、昨天、日期等）
     * @param createTime 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    fun formatRelativeTime(createTime: Long?): String {
        // Null input, or any exception while formatting, leaves the result empty.
        var result = ""

        try {
            if (createTime != null) {
                val triggerTime = Date(createTime)
                val now = Date()

                // 时间标记截点
                val yearFormat = SimpleDateFormat("yyyy")
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")

                // Formatting now and parsing the text back truncates it to the start of the
                // current year and to today's midnight in the device zone.
                val currentYear = Date(yearFormat.parse(yearFormat.format(now)).time)
                val todayZero = Date(dateFormat.parse(dateFormat.format(now)).time)
                // Yesterday's midnight is taken as exactly 24 hours before today's.
                val yesterdayZero = Date(todayZero.time - 24 * 60 * 60 * 1000)

                val monthDayFormat = SimpleDateFormat(adaptFormatForLayout("MM-dd"))
                val timeDiff = now.time - triggerTime.time

                // Branch order matters: the year check runs first, so a time before this year's
                // start shows a full date even if it is seconds old; a future time gives a
                // negative difference and shows as just now.
                when {
                    // 跨年显示：yyyy-MM-dd
                    triggerTime.before(currentYear) -> {
                        val fullFormat = SimpleDateFormat(adaptFormatForLayout("yyyy-MM-dd"))
                        result = fullFormat.format(triggerTime)
                    }
                    // 1分钟内：刚刚
                    timeDiff < 1 * 60 * 1000 -> {
                        result = ActivityTracker.getAppContext().resources.getString(R.string.just_now_str)
                    }
                    // 1小时内：X分钟前
                    timeDiff < 60 * 60 * 1000 -> {
                        // Minutes round up: 90 s is 1.5 minutes and shows as 2.
                        val minutes = Math.ceil(timeDiff / (1 * 60 * 1000).toDouble()).toInt()
                        result = String.format(ActivityTracker.getAppContext().resources.getString(R.string.m_ago_str), minutes.toString())
                    }
                    // 1天内：X小时前（仅当天内）
                    timeDiff < 24 * 60 * 60 * 1000 && triggerTime.after(todayZero) -> {
                        // Hours round up: 3 h 10 min shows as 4.
                        val hours = Math.ceil(timeDiff / (60 * 60 * 1000).toDouble()).toInt()
                        result = String.format(ActivityTracker.getAppContext().resources.getString(R.string.h_ago_str), hours.toString())
                    }
                    // 昨天：昨天 HH:mm
                    triggerTime.after(yesterdayZero) && triggerTime.before(todayZero) -> {
                        result = ActivityTracker.getAppContext().resources.getString(R.string.yesterday_str)
                        val hourMinuteFormat = SimpleDateFormat(adaptFormatForLayout("HH:mm"))
                        result += " " + hourMinuteFormat.format(triggerTime)
                    }
                    // 同年其他时间：MM-dd
                    else -> {
                        // Same-year times older than yesterday, and any case no earlier branch
                        // matched, show month and day.
                        result = monthDayFormat.format(triggerTime)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 获取年份差
     * @param time 日期字符串 yyyy-MM-dd
     * @return 年份差的绝对值
     */
    fun getYearGap(time: String): Int {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val current = Date()
        val target = format.parse(time)
        // Date.year counts calendar year numbers, so this is the difference of years, not of whole
        // elapsed years; parse throws ParseException for text not in yyyy-MM-dd form.
        return Math.abs(current.year - target.year)
    }

    /**
     * 获取中国时间（GMT+8）的小时数
     * @return 当前中国时间的小时（0-23）
     */
    fun getChinaHourOfDay(): Int {
        // Uses a fixed +8 hour zone, independent of the device's time zone.
        val chinaCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        return chinaCalendar.get(Calendar.HOUR_OF_DAY)
    }

    // ==================== 时间常量获取 ====================

    /**
     * 获取30秒的毫秒数
     */
    fun getThirtySecondsMs(): Int = THIRTY_SECONDS_MS

    /**
     * 获取1分钟的毫秒数
     */
    fun getOneMinuteMs(): Int = ONE_MINUTE_MS

    /**
     * 获取5分钟的毫秒数
     */
    fun getFiveMinutesMs(): Int = FIVE_MINUTES_MS

    /**
     * 获取10分钟的毫秒数
     */
    fun getTenMinutesMs(): Int = TEN_MINUTES_MS

    /**
     * 获取1小时的毫秒数
     */
    fun getOneHourMs(): Int = ONE_HOUR_MS

    /**
     * 获取1天的毫秒数
     */
    fun getOneDayMs(): Int = ONE_DAY_MS

    /**
     * 获取1周的毫秒数
     */
    fun getOneWeekMs(): Int = ONE_WEEK_MS

    /**
     * 判断两个时间戳是否为同一天（按指定时区）
     * 使用时区偏移量计算天数索引
     * @param timeStamp 时间戳1（毫秒）
     * @param otherStamp 时间戳2（毫秒）
     * @param timeZone 时区
     * @return true如果是同一天，false如果不是
     */
    fun isSameDay(timeStamp: Long, otherStamp: Long, timeZone: TimeZone): Boolean {
        // A zero first timestamp is treated as unset and never matches.
        if (timeStamp == 0L) {
            return false
        }
        val timeDiff = timeStamp - otherStamp
        // Times a day or more apart are rejected before computing day indices; otherwise both must
        // fall on the same local day. In GMT+8, 23:30 and 00:30 the next morning are an hour apart
        // but have different indices, so the result is false.
        return timeDiff < ONE_DAY_MS && timeDiff > -ONE_DAY_MS &&
            toDayIndex(timeStamp, timeZone) == toDayIndex(otherStamp, timeZone).toLong()
    }

    /**
     * 将时间戳转换为日索引（自 epoch 起的天数）
     * 基于时区偏移量计算
     */
    private fun toDayIndex(timeMillis: Long, timeZone: TimeZone): Long {
        // Adding the zone's offset at that instant turns UTC millis into local wall-clock millis
        // before dividing by a day; for epoch 0 in GMT+8, 28,800,000 / 86,400,000 gives index 0.
        val offset = timeZone.getOffset(timeMillis).toLong()
        return (timeMillis + offset) / (24L * 60 * 60 * 1000)
    }

    /**
     * 格式化 yyyy.MM.dd HH:mm:ss 格式时间
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    fun formatDateTimeSeconds(timestamp: Long): String {
        // In RTL layouts this pattern becomes ss:mm:HH dd.MM.yyyy.
        val format = SimpleDateFormat(adaptFormatForLayout("yyyy.MM.dd HH:mm:ss"))
        return format.format(Date(timestamp))
    }

    /**
     * 格式化 yyyy-MM-dd HH:mm:ss 格式时间
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    fun formatDateTime(timestamp: Long): String {
        val format = SimpleDateFormat(adaptFormatForLayout("yyyy-MM-dd HH:mm:ss"))
        return format.format(Date(timestamp))
    }

    fun formatHourMinuteSecondGmt(timestamp: Long): String {
        val format = SimpleDateFormat(adaptFormatForLayout("HH : mm : ss"))
        // With a zero offset the value reads as a duration regardless of the device zone:
        // 3,725,000 ms prints as 01 : 02 : 05, and the hour field wraps every 24 hours.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"))
        return format.format(timestamp)
    }

    fun formatTimeGmt(timestamp: Long): String {
        val format = SimpleDateFormat(adaptFormatForLayout("HH:mm:ss"))
        // Same duration reading as above, without spaces around the colons.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"))
        return format.format(timestamp)
    }

    /**
     * 获取当前本地小时
     */
    fun getCurrentHour(): Int {
        // Uses the device's default time zone, unlike getChinaHourOfDay.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    }

    fun formatMinuteSecond(timestamp: Long): String {
        val format = SimpleDateFormat(adaptFormatForLayout("mm:ss"))
        // The Long goes straight to format, which accepts a Number as epoch millis; the device
        // zone applies here, unlike the GMT variants above.
        return format.format(timestamp)
    }

    fun formatHourMinute(timestamp: Long): String {
        val format = SimpleDateFormat(adaptFormatForLayout("HH:mm"))
        return format.format(timestamp)
    }

    /**
     * 格式化 yyyy-MM-dd 格式日期
     * @param timestamp 时间戳（毫秒）
     * @return 格式化后的日期字符串
     */
    fun formatDate(timestamp: Long): String {
        val format = SimpleDateFormat(adaptFormatForLayout("yyyy-MM-dd"))
        return format.format(Date(timestamp))
    }

    fun formatDateMinute(timestamp: Long): String {
        val format = SimpleDateFormat(adaptFormatForLayout("yyyy.MM.dd HH:mm"))
        return format.format(Date(timestamp))
    }

    fun formatDateTimeNewline(timestamp: Long): String {
        // The newline puts date and time on two lines; in RTL the pattern becomes ss:mm:HH,
        // newline, dd.MM.yyyy.
        val format = SimpleDateFormat(adaptFormatForLayout("yyyy.MM.dd\nHH:mm:ss"))
        return format.format(Date(timestamp))
    }

    fun adaptFormatForLayout(format: String): String {
        // Reverses the pattern character by character, so fields appear in the opposite order:
        // HH:mm becomes mm:HH and yyyy-MM-dd becomes dd-MM-yyyy. Each field is a run of one
        // letter, so it reads the same reversed and stays a valid pattern.
        return if (ViewUtils.isRtl()) {
            StringBuffer(format).reverse().toString()
        } else {
            format
        }
    }

    /**
     * 检查是否满18岁
     * @param time 生日字符串 yyyy-MM-dd
     * @return true如果满18岁，false如果未满18岁
     */
    fun isAdult(time: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val birthDate = format.parse(time)
        val calendar = GregorianCalendar.getInstance()
        // Moves now back 18 years and requires the birth date, parsed as local midnight, to be
        // strictly earlier; on the 18th birthday itself that midnight is already past, so the
        // result is true. Bad text throws ParseException.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 18)
        return calendar.time.after(birthDate)
    }
}
