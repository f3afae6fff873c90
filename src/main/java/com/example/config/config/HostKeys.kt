package com.example.config.config

/**
 * The value is capitalised "Host", unlike the property name.
 */
object HostKeys {
    val host: String get() = "Host"
}
