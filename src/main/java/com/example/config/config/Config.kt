package com.example.config.config

/**
 * Reaches ConfigKeys under the path some files use (Config.ConfigKeys.instance).
 */
object Config {
    val ConfigKeys: com.example.config.config.ConfigKeys
        get() = com.example.config.config.ConfigKeys
}
