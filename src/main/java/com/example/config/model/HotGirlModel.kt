package com.example.config.model

/**
 * Where to go after the hot girls were greeted: a link (RoutePaths) with its ids as query.
 */
data class HotGirlModel(
    val uri: String? = null
)
