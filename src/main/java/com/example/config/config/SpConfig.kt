package com.example.config.config

/**
 * Reaches ConfigKeys under the path some files import it by (SpConfig.ConfigKeys).
 */
object SpConfig {
    val ConfigKeys: com.example.config.config.ConfigKeys
        get() = com.example.config.config.ConfigKeys
}
