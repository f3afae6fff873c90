package com.example.config.view.comment

import com.example.config.model.CommentModelData

interface OnLoadChildCommentListener {

    /**
     * Asks for more replies of the comment at position, together with that comment's model.
     */
    fun onLoadChild(position: Int, model: CommentModelData)

}
