package com.example.config.model.square

import java.io.Serializable

/**
 * One picture or video of a square moment.
 */
data class MediaResource(
    var type: String? = null,
    var cover: String? = null
) : Serializable
