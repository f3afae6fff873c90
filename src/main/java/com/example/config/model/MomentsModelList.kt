package com.example.config.model

import java.io.Serializable

/**
 * A square moment: its author, text, media and counters. A row whose adapterType is
 * ZeroTwoCodes.two is the banner row and carries bannerList instead.
 */
data class MomentsModelList(
    var id: String = "",
    var user: MomentsUser = MomentsUser(),
    var content: String = "",
    var translateContent: String? = null,
    var commentCount: String = "",
    var resourceList: ArrayList<com.example.config.model.square.MediaResource> = arrayListOf(),
    var likeCount: Int = 0,
    var momentSecondaryImgUrl: String = "",
    var liked: Boolean = false,
    var createTime: Long = 0L,
    var requiredVip: String = "",
    var isTranslate: Boolean = false,
    var adapterType: Int = 0,
    var bannerList: ArrayList<BannerModel>? = null,
    var source_channel: String = "",
    var momentType: String? = null
) : Serializable
