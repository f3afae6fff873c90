package com.example.config.model

import java.io.Serializable

/**
 * The media list handed to the player screen in a bundle.
 */
data class PlayVideos(
    var videos: List<Video>? = null
) : Serializable
