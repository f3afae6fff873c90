package com.example.config.config

/**
 * deviceId and udid are separate strings, not aliases of each other.
 */
object DeviceInfoKeys {
    val deviceId = "deviceId"
    /** UDID */
    val udid = "udid"
    val type = "type"
 }
