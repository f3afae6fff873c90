package com.example.config.config

/**
 * Only 0 and 2 are defined here; 1 has no named code.
 */
object ZeroTwoCodes {
    val zero = 0 // 两个代号  0  2 ,
    val two = 2
 }
