/*
 * Three Int values, 37 to 38 to 39, kept as plain vals rather than const.
 */
package com.example.config.config

object ArrowKeyCodes {
    val keyLeft = 37 // 三个方向键 , 左上右
    val keyUp = 38
    val keyRight = 39
 }
