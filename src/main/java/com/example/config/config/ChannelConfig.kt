package com.example.config.config

/**
 * Source channels of moments and calls, as reported with them.
 */
object ChannelConfig {
    @JvmField
    val instance: ChannelConfig = this

    val channel: String get() = "chat"
    fun defaultChannel(): String = "push"
    @JvmName("getChannelFn") fun getChannel(): String = "swipe_card"
    fun getDefaultChannelType(): String = "moment_tab"
    fun fromMySquare(): String = "my_moments"
    fun momentsSource(): String = "moment_tab"
    fun sourceValue(): String = "notification"
}
