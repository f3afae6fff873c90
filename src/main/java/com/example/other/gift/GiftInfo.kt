/*
 * Describes a gift; equality compares only giftId, so name, image, count and iconRes never affect
 * matching.
 */
package com.example.other.gift

class GiftInfo(
    private val giftId: String? = null,
    val name: String? = null,
    val imageUrl: String? = null,
    val count: Int = 0
) {
    var iconRes: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GiftInfo) return false

        return giftId == other.giftId
    }


}
