/*
 * Label strings with capitals and a space; "Free Gift" is not equal to GiftRewardTypes.freeGift.
 */
package com.example.config.config

object GiftLabels {
    @get:JvmName("giftProperty")
    val gift = "Gift"
    val freeGift = "Free Gift"

    fun getGift() = gift
}
