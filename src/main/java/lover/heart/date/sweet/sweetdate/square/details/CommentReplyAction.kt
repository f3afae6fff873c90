package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.model.CommentModelData

class CommentReplyAction(
    private val fragment: SquareDetailsFragment,
    private val comment: CommentModelData
) : () -> Unit {
    fun sendReply() {
        // Passes comment.id for both id arguments, whereas ChildCommentReplyAction passes the
        // parent's id second.
        fragment.initSquareSendComment(
            comment.fromUser.deviceId,
            comment.id,
            comment.id,
            fragment.resources.getString(2131953061) + comment.fromUser.nickname,
            true
        )
    }

    override fun invoke() {
        this.sendReply()
    }
}
