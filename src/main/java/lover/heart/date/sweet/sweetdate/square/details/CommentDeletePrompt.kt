package lover.heart.date.sweet.sweetdate.square.details

import android.content.Context
import android.view.View
import app.popup.PopupDialogs
import com.example.config.model.CommentModelData

/**
 * Asks for confirmation before deleting a top-level comment. The popup is anchored at view.
 */
class CommentDeletePrompt(
    private val context: Context,
    private val fragment: SquareDetailsFragment,
    private val view: View,
    private val comment: CommentModelData
) : () -> Unit {
    fun showDeleteDialog() {
        // No request is sent here. CommentDeleteAction, built below, carries out the delete.
        PopupDialogs.createConfirmPopup(
            context,
            fragment.resources.getString(2131953074),
            fragment.resources.getString(2131953076),
            fragment.resources.getString(2131952832),
            fragment.resources.getString(2131952965),
            CommentDeleteAction(
                comment,
                fragment
            )
        ).show(view)
    }

    override fun invoke() {
        this.showDeleteDialog()
    }
}
