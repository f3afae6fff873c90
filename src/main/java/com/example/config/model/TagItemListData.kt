package com.example.config.model

/**
 * A list of tags.
 */
data class TagItemListData(
    val itemList: ArrayList<TagList>? = null
)
