package com.example.config.config

/**
 * Keys the application start reads and writes; ConfigKeys holds the same keys under other groups.
 */
object PrefKeys {

    /** Set once the install referrer has been read. */
    fun getFirstOpenKey(): String = "install_referrer_read"

    val ConfigKeys: PrefConfigKeys
        get() = PrefConfigKeys

    object PrefConfigKeys {
        fun getDeviceIdKey(): String = com.example.config.config.ConfigKeys.deviceIdValue
        fun getInstallReferrerKey(): String = com.example.config.config.ConfigKeys.referrerValue
    }
}
