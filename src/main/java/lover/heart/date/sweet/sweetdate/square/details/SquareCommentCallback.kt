package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.model.square.SquareSendComment

/**
 * Hooks for comment input, send results, likes, counts, enabling comments and user mentions.
 */
interface SquareCommentCallback {
    fun onCommentInputShown(hint: String)

    fun onSendCommentResult(data: SquareSendComment)

    fun onCommentLiked(uid: String, commentId: String)

    fun onCommentCountChanged(uid: String, commentId: String, commentCount: Int)

    fun isCommentEnabled(): Boolean

    fun setCommentEnabled(commentEnabled: Boolean, uid: String)

    fun onUserMentioned(uid: String, nickName: String)
}
