package com.example.config.model.square

/**
 * A moment being posted: its text, kind and media.
 */
data class SquareSendBean(
    var content: String? = null,
    var momentType: String? = null,
    var resourceList: ArrayList<MediaResource>? = arrayListOf()
)
