package com.example.config.config

/**
 * Product types, as the server sends them (PurchasePageTypes).
 */
object SkuTypes {
    val vip: String get() = "VIP"
}
