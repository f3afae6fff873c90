/*
 * Keeps one device id in memory for the whole app. It is loaded when the object initializes,
 * either from the cache key or created via AndroidIdProvider, and every later assignment is
 * written back to that key.
 */
package com.example.config

import android.text.TextUtils
import com.example.config.config.ConfigKeys
import java.util.UUID

object DeviceId {

    /**
     * The JvmName annotations rename the generated Java accessors so they do not clash with the
     * explicit getDeviceId and setDeviceId functions below.
     */
    @get:JvmName("deviceIdValue")
    @set:JvmName("deviceIdAssign")
    var deviceId:String = loadDeviceId()
        set(id) {
            field = id
            ConfigKeys.CacheKeyDefaults.putString(ConfigKeys.CacheKeys.deviceIdKey, id)
        }

    private fun loadDeviceId(): String {
        var deviceId = ConfigKeys.CacheKeyDefaults.getString(ConfigKeys.CacheKeys.deviceIdKey, "").toString()

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AndroidIdProvider.getHashedAndroidId(ActivityTracker.getAppContext()).toString()
            // If the hashed id equals this fixed digest, it is replaced by the hash of a fresh
            // UUID. If that hashing throws, the current time in milliseconds is used instead.
            if (deviceId == "0f607264fc6318a92b9e13c65db7cd3c") {
                deviceId = UUID.randomUUID().toString().replace("-", "")
                deviceId = try {
                     // 计算字符串的摘要（hash）
                    CryptoUtils.hash(deviceId)!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    System.currentTimeMillis().toString()
                }
            }
            // The new id is stored both in SpUtils and under the cache key, so the next load takes
            // the cached branch and skips generation.
            SpUtils.getInstance().putString(ConfigKeys.SpKeys.deviceIdCacheKey, deviceId)
            ConfigKeys.CacheKeyDefaults.putString(ConfigKeys.CacheKeys.deviceIdKey, deviceId)

        }

        return deviceId
    }

    fun getDeviceId(): String = deviceId

    fun setDeviceId(id: String) {
        deviceId = id
    }

    /**
     * 返回安全的 deviceId 显示（前6后6中间****）
     */
    fun getMaskedDeviceId(): String {
        // Keeps the first and last six characters, so a 32-character id becomes 6 + 4 + 6 = 16
        // characters; the id must have at least six characters for substring to succeed.
        return deviceId.substring(0, 6) + "****" + deviceId.substring(
            deviceId.length - 6, deviceId.length
        )
    }
}
