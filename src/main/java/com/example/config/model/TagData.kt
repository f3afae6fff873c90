package com.example.config.model

/**
 * The area filter's tags, grouped by name.
 */
data class TagData(
    val tagMap: LinkedHashMap<String, ArrayList<TagList>>? = null
)
