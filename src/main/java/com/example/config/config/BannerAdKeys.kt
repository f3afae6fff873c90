package com.example.config.config

/**
 * allBannerAd and addBannerAd differ by one letter, so check spelling when matching values.
 */
object BannerAdKeys {
    val allBannerAd = "allBannerAd"
    val addBannerAd = "addBannerAd"
    val highBannerAd = "highBannerAd"
 }
