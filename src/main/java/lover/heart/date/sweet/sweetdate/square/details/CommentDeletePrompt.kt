/*
 * Shows a confirm popup anchored to the given view, with its title, message and button labels
 * taken from the fragment's resources. It hands the popup a CommentDeleteAction for the same
 * comment and fragment. This class only builds and shows the popup; PopupDialogs decides when that
 * action runs.
 */
package lover.heart.date.sweet.sweetdate.square.details

import android.content.Context
import android.view.View
import app.popup.PopupDialogs
import com.example.config.model.CommentModelData
import lover.heart.date.sweet.sweetdate.R

class CommentDeletePrompt(
    private val context: Context,
    private val fragment: SquareDetailsFragment,
    private val view: View,
    private val comment: CommentModelData
) : () -> Unit {
    fun showDeleteDialog() {
        PopupDialogs.createConfirmPopup(
            context,
            fragment.resources.getString(R.string.comment_delete_title),
            fragment.resources.getString(R.string.comment_delete_message),
            fragment.resources.getString(R.string.comment_delete_ok),
            fragment.resources.getString(R.string.comment_delete_cancel),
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
