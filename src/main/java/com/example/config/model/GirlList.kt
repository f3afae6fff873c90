package com.example.config.model

import java.io.Serializable

/**
 * A page of girls, with the banners and texts that come with some of the lists.
 */
data class GirlList(
    val code: Int = 0,
    val msg: String? = null,
    val itemList: ArrayList<Girl> = arrayListOf(),
    val recGirlList: ArrayList<Girl> = arrayListOf(),
    val showPartyBanner: Boolean = false,
    val bannerList: ArrayList<BannerModel> = arrayListOf(),
    val desc: String? = null,
    val emptyListDesc: String? = null,
    val nextFreeTime: Long? = null
) : Serializable
