/*
 * Shows the comment report dialog for a reply, tagged with CommentKeys.commentTwo, on the hosting
 * activity's support fragment manager.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.config.CommentKeys
import com.example.config.dialog.CommentReportDialog
import com.example.config.model.CommentModelData

class ChildCommentReportAction(
    private val fragment: SquareDetailsFragment,
    private val comment: CommentModelData
) : () -> Unit {
    fun showChildReportDialog() {
        // When the fragment is not attached, getActivity() returns null and the chain skips the
        // dialog without any error.
        fragment.getActivity()?.let { activity ->
            activity.getSupportFragmentManager()?.let { fragmentManager ->
                CommentReportDialog.newInstance(
                    comment,
                    CommentKeys.commentTwo
                ).show(fragmentManager, "CommentReportDialog")
            }
        }
    }

    override fun invoke() {
        this.showChildReportDialog()
    }
}
