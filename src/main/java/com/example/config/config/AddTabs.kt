package com.example.config.config

/**
 * Tabs of the coin store.
 */
object AddTabs {
    val vip: Int get() = 0
    val coins: Int get() = 1
}
