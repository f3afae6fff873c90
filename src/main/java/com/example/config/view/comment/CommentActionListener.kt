package com.example.config.view.comment

import com.example.config.model.CommentModelData

interface CommentActionListener {

    /**
     * Reports an action on the comment at position, together with that comment's model.
     */
    fun onCommentAction(position: Int, model: CommentModelData)

}
