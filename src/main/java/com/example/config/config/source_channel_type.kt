package com.example.config.config

/**
 * Source channels of a moment.
 */
object source_channel_type {
    val moment_tab: String get() = "moment_tab"
}
