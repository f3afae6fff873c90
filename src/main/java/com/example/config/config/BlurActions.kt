/*
 * Blur action strings; blurOn() returns blur and blurOff() returns remove.
 */
package com.example.config.config

object BlurActions {
    val blur = "blur"
    val remove = "remove"

    fun blurOn() = blur
    fun blurOff() = remove
}
