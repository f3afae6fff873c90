package com.example.config.model

import java.io.Serializable

/**
 * One node of the feedback (FAQ) tree: its title, the text shown when it opens, and its
 * children, given by id (subNodeList) and once resolved as nodes (subNodeItemList).
 */
data class FeedbackNode(
    var id: Int = 0,
    var ifRootNode: Boolean? = null,
    var nodeShowTitle: String? = null,
    var nodeHeadDescription: String? = null,
    var subNodeList: ArrayList<Int>? = null,
    var subNodeItemList: ArrayList<FeedbackNode>? = null
) : Serializable
