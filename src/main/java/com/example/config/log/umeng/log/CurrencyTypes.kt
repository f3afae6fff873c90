/*
 * Names the currency types logged in events, with coins as the default.
 */
package com.example.config.log.umeng.log

object CurrencyTypes {
    val coins = "coins"
    @get:JvmName("vipProperty")
    val vip = "vip"

    fun getVip() = vip

    val defaultType get() = coins
}
