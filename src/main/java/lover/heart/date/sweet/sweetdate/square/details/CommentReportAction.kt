/*
 * Shows the comment report dialog for a top-level comment, tagged with CommentKeys.commentOne, on
 * the hosting activity's support fragment manager.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.config.CommentKeys
import com.example.config.dialog.CommentReportDialog
import com.example.config.model.CommentModelData

class CommentReportAction(
    private val fragment: SquareDetailsFragment,
    private val comment: CommentModelData
) : () -> Unit {
    fun showReportDialog() {
        // A detached fragment has no activity, so nothing is shown and no error is raised.
        fragment.getActivity()?.let { activity ->
            activity.getSupportFragmentManager()?.let { fragmentManager ->
                CommentReportDialog.newInstance(
                    comment,
                    CommentKeys.commentOne
                ).show(fragmentManager, "CommentReportDialog")
            }
        }
    }

    override fun invoke() {
        this.showReportDialog()
    }
}
