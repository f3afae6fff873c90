package com.example.config.model

import java.io.Serializable

/**
 * A video on the video-call list: the video's id and its girl.
 */
data class VideoCallListItem(
    var videoId: Long? = null,
    var girlInfo: Girl? = null
) : Serializable
