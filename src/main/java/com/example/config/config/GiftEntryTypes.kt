package com.example.config.config

/**
 * Two entry values only. Both are camelCase and match their field names.
 */
object GiftEntryTypes {
    val giftMenu = "giftMenu"
    val luckyLamp = "luckyLamp"
 }
