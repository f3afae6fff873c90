/*
 * Both getters return fixed lowercase strings for the balance rank types.
 */
package com.example.config.config

/**
 * Balance rank types.
 */
object TypeConfig {
    val BALANCE_TYPE_ALL: String get() = "all"
    val BALANCE_TYPE_CP: String get() = "cp"
}
