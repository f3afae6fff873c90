package com.example.config.model

import java.io.Serializable

/**
 * A tag of a user or of an area filter: its id, its shown name, its kind and a count.
 * A tagId of -1 with tagType "add" is the tile that adds a tag.
 */
data class TagList(
    var tagId: Int? = null,
    var showName: String? = null,
    var tagType: String? = null,
    var num: Int? = null,
    var name: String? = null
) : Serializable
