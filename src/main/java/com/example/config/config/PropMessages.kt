package com.example.config.config

/**
 * invalidProps holds text with a space, "Invalid props", not an identifier-style key.
 */
object PropMessages {
    @get:JvmName("backPackProperty")
    val backPack: String get() = "BackPack"
    @get:JvmName("invalidPropsProperty")
    val invalidProps: String get() = "Invalid props"

    fun getInvalidProps() = invalidProps
    val BackPack get() = backPack
}
