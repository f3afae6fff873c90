/*
 * Decides whether the current account is a guest, using login and session values from
 * CommonConfig. Also decides whether guest state should be refreshed, using a last-refresh
 * timestamp from CacheUtils.
 */
package com.example.config

import com.example.config.config.ConfigKeys
import com.example.config.config.LoginTypes
import java.util.Locale

object GuestAccountChecker {
    /** A guest account is one that signed in with neither Facebook nor Google. */
    fun isGuest(): Boolean {
        val type = CommonConfig.instance.loginType
        return type.isNullOrEmpty() || type == LoginTypes.getGuest()
    }

    fun shouldRefreshGuest(): Boolean {
        val mCountdown = CacheUtils.instance.getLong(ConfigKeys.Keys.lastRefreshTimeKey())
        // Within five minutes of the stored refresh time this returns true. After that it is true
        // only when a session exists and the guest has a name other than the default built from
        // the first six device-id characters.
        if (System.currentTimeMillis() - mCountdown >= 5 * 60 * 1000) {
            if (CommonConfig.instance.sessionId.isNotBlank() &&
                CommonConfig.instance.guestName.isNotBlank() &&
                CommonConfig.instance.guestName != "Guest_${DeviceId.deviceId.substring(0, 6).uppercase(Locale.getDefault())}"
            ) {
                return true
            }
            return false
        }
        return true
    }
}
