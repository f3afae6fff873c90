/*
 * String keys for banner ads; two of them can also be read through get-prefixed functions.
 */
package com.example.config.config

object BannerAdKeys {
    /**
     * The getter is renamed so getAllBannerAd() below compiles on the JVM; addBannerAd has no such
     * function and needs no rename.
     */
    @get:JvmName("allBannerAdProperty")
    val allBannerAd = "allBannerAd"
    val addBannerAd = "addBannerAd"
    @get:JvmName("highBannerAdProperty")
    val highBannerAd = "highBannerAd"

    fun getAllBannerAd() = allBannerAd
    fun getHighBannerAd() = highBannerAd
}
