/*
 * Ints 0 and 2; their getters are renamed so that getZero() and getTwo() fit on the JVM.
 */
package com.example.config.config

object ZeroTwoCodes {
    @get:JvmName("zeroProperty")
    val zero = 0 // 两个代号  0  2 ,
    @get:JvmName("twoProperty")
    val two = 2

    fun getTwo() = two
    fun getZero() = zero
}
