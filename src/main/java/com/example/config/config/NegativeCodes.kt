/*
 * Plain Int vals, not const, so they cannot appear in annotation arguments.
 */
package com.example.config.config

object NegativeCodes {
    val minusOne = -1 // 两个负数  -1 , -2
    val minusTwo = -2
 }
