package com.example.config.config

/**
 * The value is snake case, unlike the camel-case property name.
 */
object StoreKeys {
    val transsionStore: String get() = "transsion_store"
}
