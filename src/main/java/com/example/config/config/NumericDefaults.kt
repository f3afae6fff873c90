/*
 * Numbers stored as strings, so "5" must be compared with strings and never with the Int 5.
 */
package com.example.config.config

object NumericDefaults {
    val five = "5"
    val one = "1"
}
