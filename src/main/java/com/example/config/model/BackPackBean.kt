package com.example.config.model

/**
 * The backpack's tabs, one per kind of card.
 */
data class BackPackBean(
    val tabList: List<Tab?>? = null
) {
    data class Tab(
        val tabName: String? = null,
        val tabType: String? = null
    )
}
