package com.example.config.model

import java.io.Serializable

/**
 * One media item of an author: a video or a picture, its covers and play urls.
 * An item whose type is "add" is the profile's add tile and carries nothing else.
 */
data class Video(
    var id: Long? = null,
    var authorId: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var coverList: ArrayList<String>? = null,
    var playUrl: String? = null,
    var playUrlList: ArrayList<String>? = null,
    var link: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var duration: Int? = null,
    var type: String? = null,
    var locked: Boolean? = null,
    var likeCount: Int? = null,
    var tagList: ArrayList<TagList>? = null,
    var createTime: Long? = null
) : Serializable {
    @JvmName("playUrlList") fun getPlayUrlList(): ArrayList<String>? = playUrlList
    @JvmName("coverList") fun getCoverList(): ArrayList<String>? = coverList
    @JvmName("link") fun getLink(): String? = link
}
