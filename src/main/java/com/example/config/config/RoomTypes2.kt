package com.example.config.config

/**
 * All values are lowercase. vip differs from PurchasePageTypes.vip, which is "VIP".
 */
object RoomTypes2 {
    val normal = "normal"
    val lucky = "lucky"
    val vip = "vip"
 }
