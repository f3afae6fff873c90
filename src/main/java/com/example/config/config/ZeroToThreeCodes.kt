/*
 * Ints 0 to 3 kept as plain vals, with no getter renames.
 */
package com.example.config.config

object ZeroToThreeCodes {
    val zero = 0 // 0-3  4个代号,
    val one = 1
    val two = 2
    val three = 3
 }
