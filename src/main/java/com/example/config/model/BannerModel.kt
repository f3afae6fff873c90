package com.example.config.model

import java.io.Serializable

/**
 * A banner: the picture shown and the link a click opens.
 */
data class BannerModel(
    var title: String? = null,
    var imageUrl: String? = null,
    var clickUrl: String? = null
) : Serializable
