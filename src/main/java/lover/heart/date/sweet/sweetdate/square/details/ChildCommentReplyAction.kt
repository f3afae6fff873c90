/*
 * Opens the fragment's comment composer aimed at a reply. It passes the reply author's device id,
 * the reply id, the parent comment's id (or an empty string when there is no parent), a label made
 * from the reply prefix string plus the author's nickname, and true.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.model.CommentModelData
import lover.heart.date.sweet.sweetdate.R

class ChildCommentReplyAction(
    private val fragment: SquareDetailsFragment,
    private val comment: CommentModelData,
    private val parentComment: CommentModelData?
) : () -> Unit {
    fun sendChildReply() {
        fragment.initSquareSendComment(
            comment.fromUser.deviceId,
            comment.id,
            parentComment?.id ?: "",
            fragment.resources.getString(R.string.comment_reply_prefix) + comment.fromUser.nickname,
            true
        )
    }

    override fun invoke() {
        this.sendChildReply()
    }
}
