package com.example.config.config

/**
 * These values are strings, not Booleans, so compare them with equals rather than treating them as
 * flags.
 */
object FlagKeys {
    val trueflag: String get() = "trueflag"
    val falseflag: String get() = "falseflag"
}
