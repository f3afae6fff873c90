package com.example.config.config

/**
 * transsionAlias maps to "a_transsion", with a prefix and an underscore.
 */
object TranssionKeys {
    @get:JvmName("transsionAliasProperty")
    val transsionAlias: String get() = "a_transsion"

    fun getTranssionAlias() = transsionAlias
}
