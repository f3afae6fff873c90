package com.example.config.config

import com.example.config.DeviceId

/**
 * The signed-in user: the id the app registers under is the device id.
 */
object UserStore {
    fun getCurrentUserId(): String = DeviceId.deviceId
}
