/*
 * Opens the fragment's comment composer aimed at a top-level comment, using the author's device id
 * and a reply-prefix label built with the author's nickname.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.model.CommentModelData
import lover.heart.date.sweet.sweetdate.R

class CommentReplyAction(
    private val fragment: SquareDetailsFragment,
    private val comment: CommentModelData
) : () -> Unit {
    fun sendReply() {
        fragment.initSquareSendComment(
            comment.fromUser.deviceId,
            comment.id,
            comment.id,
            fragment.resources.getString(R.string.comment_reply_prefix) + comment.fromUser.nickname,
            true
        )
    }

    override fun invoke() {
        this.sendReply()
    }
}
