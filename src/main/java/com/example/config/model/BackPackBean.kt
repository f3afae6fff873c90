package com.example.config.model

/**
 * The backpack: its tabs, one per kind of card, and the cards.
 */
data class BackPackBean(
    val tabList: List<Tab?>? = null,
    val allCardList: List<AllCardList?>? = null
) {
    data class Tab(
        val tabName: String? = null,
        val tabType: String? = null
    )
}
