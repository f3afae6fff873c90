package com.example.config.model

import java.io.Serializable

/**
 * A comment on a square moment, with the replies under it (commentList). A parentId and
 * rootParentId of "0" mark a top-level comment.
 */
data class CommentModelData(
    var id: String = "",
    var fromUser: MomentsUser = MomentsUser(),
    var toUser: MomentsUser = MomentsUser(),
    var momentId: String = "",
    var parentId: String = "",
    var rootParentId: String = "",
    var content: String = "",
    var likeCount: Int = 0,
    var liked: Boolean = false,
    var createTime: Long = 0L,
    var commentNum: Int = 0,
    var status: Int = 0,
    var deleted: Boolean = false,
    var commentList: ArrayList<CommentModelData>? = null,
    var totalNumber: Int = 0
) : Serializable
