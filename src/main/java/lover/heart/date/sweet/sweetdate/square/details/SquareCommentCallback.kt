package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.model.square.SquareSendComment

/**
 * What the moment detail screen asks of its presenter: the moment, its comments page by page,
 * child comments, likes and sending a comment.
 */
interface SquareCommentCallback {
    fun loadDetail(squareId: String)

    fun sendComment(data: SquareSendComment)

    fun loadComments(squareId: String, rootParentId: String)

    fun loadChildComments(squareId: String, rootParentId: String, page: Int)

    fun isLastPage(): Boolean

    fun like(dislike: Boolean, squareId: String)

    fun refreshComments(squareId: String, rootParentId: String)
}
