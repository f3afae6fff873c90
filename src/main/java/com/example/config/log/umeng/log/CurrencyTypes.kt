package com.example.config.log.umeng.log

/**
 * Reported as written, in lower case.
 */
object CurrencyTypes {
    val coins = "coins"
    val vip = "vip"
}
