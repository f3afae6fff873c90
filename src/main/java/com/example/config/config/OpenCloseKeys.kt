package com.example.config.config

/**
 * Values equal their property names exactly, spelling included.
 */
object OpenCloseKeys {
    @get:JvmName("openProperty")
    val open: String get() = "open"
    @get:JvmName("colseProperty")
    val colse: String get() = "colse"

    fun getColse() = colse
    fun getOpen() = open
}
