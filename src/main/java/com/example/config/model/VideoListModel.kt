package com.example.config.model

/**
 * An author's page: her profile, a page of her media, the cards usable with her and similar girls.
 */
data class VideoListModel(
    val code: Int = 0,
    val girlInfo: Girl? = null,
    val itemList: ArrayList<Video>? = null,
    val availableCardList: ArrayList<AllCardList>? = null,
    val similarGirls: ArrayList<Girl> = arrayListOf(),
    val similarGirlsCount: Int = 0
)
