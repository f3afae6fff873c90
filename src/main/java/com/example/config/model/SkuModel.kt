package com.example.config.model

import java.io.Serializable

/**
 * A product on sale (coins, VIP, guard): its store id, price, offers and the cards that add to it.
 */
data class SkuModel(
    var id: Int = 0,
    var goodsId: String = "",
    var type: String? = null,
    var title: String? = null,
    var desc: String? = null,
    var num: Int = 0,
    var price: Double = 0.0,
    var oriPrice: Double = 0.0,
    var discount: Int = 0,
    var realDiscount: Int = 0,
    var extraCoins: Int = 0,
    var extraShowCoins: Int = 0,
    var extraShowCoinsRatio: Int = 0,
    var ppExtraCoins: Int = 0,
    var ifSpecial: Boolean = false,
    var ifSubScribe: Boolean = false,
    var ifDefault: Boolean = false,
    var ifRebuy: Boolean? = null,
    var ifInstallment: Boolean? = null,
    var mostHot: Boolean = false,
    var bestOffer: Boolean = false,
    var expireTime: Long = 0L,
    var subVipType: Int? = null,
    var subscribed: Boolean = false,
    var costPerDay: String? = null,
    val extraCoinsCard: AllCardList? = null,
    val extraVipCard: AllCardList? = null,
    var panelExtraConfig: PanelExtraConfig? = null,
    var guideData: GuideData? = null,
    var ifLowPriceVip: Boolean? = null
) : Serializable {
    @JvmName("ifSpecial") fun getIfSpecial(): Boolean = ifSpecial
    @JvmName("ifSubScribe") fun getIfSubScribe(): Boolean = ifSubScribe
    @JvmName("ifDefault") fun getIfDefault(): Boolean = ifDefault
    @JvmName("subscribed") fun getSubscribed(): Boolean = subscribed
    @JvmName("subVipType") fun getSubVipType(): Int? = subVipType

    /** The countdown and label shown on a product's panel while its offer lasts. */
    data class PanelExtraConfig(
        var countdownText: String? = null,
        var text: String? = null
    ) : Serializable

    /** Which product the coin page recommends. */
    data class GuideData(
        var recProductId: Int = 0
    ) : Serializable
}
