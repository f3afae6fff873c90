package com.example.config.model

import com.google.gson.annotations.SerializedName

/**
 * A linked post's detail: whether it is a video and where the video plays from.
 */
data class VideoDetailModel(
    @SerializedName("is_video")
    var isIs_video: Boolean = false,
    var video_url: String? = null
) : DetailModel() {
    @JvmName("isVideo") fun isIs_video(): Boolean = isIs_video
    @JvmName("videoUrl") fun getVideo_url(): String? = video_url
}
