/*
 * Holds one call type; getVideoChat returns the camel-case "videoChat".
 */
package com.example.config.config

/**
 * Call types.
 */
object ZCallType {
    fun getVideoChat(): String = "videoChat"
}
