/*
 * Device info key strings; each key can be read under several accessor names that return the same
 * value.
 */
package com.example.config.config

object DeviceInfoKeys {
    val deviceId = "deviceId"
    /** UDID */
    @get:JvmName("udidProperty")
    val udid = "udid"
    /**
     * The getter is renamed so that getType() below compiles; type() and getType() both return
     * "type".
     */
    @get:JvmName("typeProperty")
    val type = "type"

    fun deviceId() = deviceId
    fun getType() = type
    fun getUdid() = udid
    fun type() = type

    fun userUdid() = udid
}
