package com.example.config.model

import com.example.config.model.gift.GiftInfo

/**
 * A real user's profile: who they are, their charm, moments, tags, media, the girls closest to
 * them and the gifts they sent back.
 */
data class RealUser(
    var id: String? = null,
    var udid: String? = null,
    var nickname: String? = null,
    var gender: String? = null,
    var age: Int = 0,
    var avatar: String? = null,
    var country: String? = null,
    var charming: Int = 0,
    var charmingLevel: String? = null,
    var loveGirlList: ArrayList<Girl>? = null,
    var momentList: ArrayList<MomentsModelList>? = null,
    var labelList: ArrayList<String>? = null,
    var historyRankMap: Map<String, Int>? = null,
    var historyRankList: ArrayList<HistoryRankItem>? = null,
    var showTagList: ArrayList<TagList>? = null,
    var hobbyList: ArrayList<TagList>? = null,
    var resourceList: ArrayList<Video>? = null,
    var requiteGiftList: ArrayList<GiftInfo.GiftInfoBean.GiftInfoListBean>? = null
)
