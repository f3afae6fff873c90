package com.example.config.config

/**
 * VIP subscription levels (subVipType).
 */
object VipSubTypes {
    val week: Int get() = 1
    val month: Int get() = 2
    val quarter: Int get() = 3
}
