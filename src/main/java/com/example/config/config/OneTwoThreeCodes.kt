package com.example.config.config

/**
 * Starts at 1, unlike ZeroToThreeCodes, which adds 0 to the same values.
 */
object OneTwoThreeCodes {
    val one = 1 // 三个代号  1  2  3 ,
    val two = 2
    val three = 3
 }
