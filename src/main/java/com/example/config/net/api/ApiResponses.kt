package com.example.config.net.api

import com.example.config.model.BannerModel
import com.example.config.model.RankUserItem

/**
 * Answer shapes of Api calls whose callers read them without naming a model: a page of items
 * (moments also carry banners), the lucky-gift prayer rank, the free-call card claim, the lottery
 * wheel result and the translate result.
 */
data class ItemList<T>(
    var code: Int = 0,
    var msg: String? = null,
    var itemList: ArrayList<T> = ArrayList(),
    var bannerList: ArrayList<BannerModel>? = null
)

data class PrayRankList(
    var rank: Int? = null,
    var score: Int? = null,
    var itemList: ArrayList<RankUserItem>? = null
)

data class FreeCardResult(
    var getFreeCardNextTime: Long? = null
)

data class LotteryResult(
    var callId: String? = null,
    var resultOptionId: Long? = null,
    var restOptionIdList: ArrayList<Long>? = null
)

data class TranslateResponse(
    val data: TranslateData? = null
)

data class TranslateData(
    val translations: List<Translation>? = null
)

data class Translation(
    val translatedText: String? = null
)
