/*
 * Reward type strings; the getter of coins is renamed to make room for getCoins().
 */
package com.example.config.config

object GiftRewardTypes {
    @get:JvmName("coinsProperty")
    val coins = "coins"
    /** 免费礼物 */
    val freeGift = "freeGift"

    fun getCoins() = coins
}
