package com.example.config.model

/**
 * A rating the user gave a girl after a call, used to ask for girls to recommend.
 */
data class RateAfterRecommend(
    var uid: String = "",
    var rating: Float = 0f,
    var function: String? = null
)
