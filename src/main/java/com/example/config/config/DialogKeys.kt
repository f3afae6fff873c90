package com.example.config.config

/**
 * empty is the zero-length string, and cancel equals its property name.
 */
object DialogKeys {
    val empty: String get() = ""
    @get:JvmName("cancelProperty")
    val cancel: String get() = "cancel"

    fun getCancel() = cancel
}
