/*
 * Two string keys; their getters are renamed so that getBusy() and getRate() fit on the JVM.
 */
package com.example.config.config

object BusyRate {
    @get:JvmName("busyProperty")
    val busy = "busy"
    @get:JvmName("rateProperty")
    val rate = "rate"

    fun getBusy() = busy
    fun getRate() = rate
}
