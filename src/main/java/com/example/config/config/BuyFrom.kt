package com.example.config.config

/**
 * The product page a buy popup opens on.
 */
object BuyFrom {
    val vip: String get() = "VIP"
}
