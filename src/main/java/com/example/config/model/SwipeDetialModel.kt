package com.example.config.model

import java.io.Serializable

/**
 * One page of a girl's swipe card: a picture or video url and the girl.
 */
data class SwipeDetialModel(
    var url: String? = null,
    var isVideo: Boolean = false,
    var girl: Girl? = null
) : Serializable
