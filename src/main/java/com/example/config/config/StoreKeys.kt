package com.example.config.config

/**
 * The value is snake case, unlike the camel-case property name.
 */
object StoreKeys {
    @get:JvmName("transsionStoreProperty")
    val transsionStore: String get() = "transsion_store"

    fun getTranssionStore() = transsionStore
}
