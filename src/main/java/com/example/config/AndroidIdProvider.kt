/*
 * Builds a device identifier by reading the Android ID, or a dash-free random UUID when it is
 * missing, then hashing it with the app package name. The result is cached under the device-id key
 * before it is returned.
 */
package com.example.config

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.example.config.config.ConfigKeys
import java.io.IOException
import java.util.UUID

@SuppressLint("HardwareIds")
object AndroidIdProvider {
    fun getHashedAndroidId(context: Context): String? {
        var androidId: String? = null

        // 尝试获取 AndroidId
        try {

           androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 如果获取失败或为空，生成 UUID
        if (androidId == null || androidId.isEmpty()) {
            androidId = UUID.randomUUID().toString().replace("-", "")
        }

        // 拼接包名后计算摘要
        try {
            // Prefixing the package name makes the digest differ per app. If hashing throws
            // IOException, the unhashed id or UUID is returned and nothing is cached.
            androidId = CryptoUtils.hash(ActivityTracker.getAppContext().packageName + androidId)
            ConfigKeys.CacheKeyDefaults.putString(ConfigKeys.CacheKeys.deviceIdKey, androidId)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return androidId
    }

}
