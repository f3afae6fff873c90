package com.example.config.config

import com.example.config.CommonConfig
import com.example.config.SpUtils

/**
 * Cache keys with their defaults, and a few flags read once at start (also reached as
 * ConfigKeys.CacheKeyDefaults). Values are stored in the default SpUtils store.
 */
object CacheKeyDefaults {

    /** Read once at start from ConfigKeys.CacheKey: whether uid/pid and open logs are sent. */
    var appUidPid: Boolean = false
    var appOpenLog: Boolean = false

    val chargeListExpireTime: String get() = ConfigKeys.productsExpireTime
    val notificationChannelPrefix: String get() = "channel_"
    val smsStatusKey: String get() = "sms_status"

    fun getProductTimeKey(): String = ConfigKeys.productsExpireTime
    fun chatOpenKey(): String = "chat_open"
    fun lastMsgIdKey(): String = "last_msg_id"
    fun msgIndexKey(): String = "msg_index"
    fun dailyResetKey(): String = "daily_reset"
    fun getCountryKey(): String = "preferred_country"
    fun getTokenKey(): String = "fcm_token"
    fun reportTimeKey(): String = "report_time"
    fun sensorsEnabledKey(): String = "sensors_enabled"
    fun sensorsServerKey(): String = "sensors_server"
    fun showAreaTipsKey(): String = "show_area_tips"
    fun signRewardKey(): String = "sign_reward"
    fun superPropertiesKey(): String = "super_properties"
    fun superPropertiesDefault(): String = "{}"

    /** The debug switch of the app (CommonConfig.setDebugMode). */
    fun isDebug(): Boolean = CommonConfig.isDebug()

    /** No credentials are configured for the H5 pay page's HTTP authentication. */
    fun isHttpAuthEnabled(): Boolean = ConfigKeys.isHttpAuthEnabled()

    /** The test-environment switch of the report page (DebugKeys.testEnvKey()). */
    fun useAlternateBaseUrl(): Boolean =
        SpUtils.defaultInstance.getBoolean(ConfigKeys.DebugKeys.testEnvKey(), false)

    fun getString(key: String, default: String): String? = SpUtils.defaultInstance.getString(key, default)

    fun putString(key: String, value: String?) = SpUtils.defaultInstance.putString2(key, value ?: "")
}
