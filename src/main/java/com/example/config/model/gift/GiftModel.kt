package com.example.config.model.gift

import com.example.config.GiftResources
import java.io.Serializable

/**
 * A gift: its id, name, picture and price (coins, paid by costType), its kind (giftType, e.g.
 * lucky) and, once sent, how many (giftNum). A lucky gift's answer lists the gifts it turned into
 * in realLuckyGiftIds.
 */
data class GiftModel(
    var id: Long = 0L,
    var name: String = "",
    var coins: Int = 0,
    var imageUrl: String = "",
    var costType: String? = null,
    var giftType: String = "",
    var giftTypePack: String? = null,
    var giftSource: String? = null,
    var giftNum: Int = 0,
    var probability: Double = 0.0,
    var num: Int = 0,
    var storeNum: Int = 0,
    var showInMenu: Boolean = false,
    var realLuckyGiftIds: ArrayList<Long>? = null
) : Serializable {
    @JvmName("id") fun getId(): Long = id
    @JvmName("name") fun getName(): String = name
    @JvmName("coins") fun getCoins(): Int = coins
    @JvmName("giftNum") fun setGiftNum(giftNum: Int) { this.giftNum = giftNum }

    companion object {
        /**
         * The gifts a lucky gift turned into, one per gift id in the order first won, each with
         * giftNum set to how often it was won. Ids not in the gift list are left out.
         */
        @JvmStatic
        fun getRealLuckyGiftList(ids: List<Long>?): ArrayList<GiftModel> {
            val result = ArrayList<GiftModel>()
            ids?.groupingBy { it }?.eachCount()?.forEach { (id, count) ->
                GiftResources.copyGiftById(id)?.let {
                    it.giftNum = count
                    result.add(it)
                }
            }
            return result
        }
    }
}
