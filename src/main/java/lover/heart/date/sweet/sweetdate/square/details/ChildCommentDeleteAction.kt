/*
 * Deletes a reply to a comment on the moment detail screen by calling the comment delete API. When
 * the server answers with code 0, it removes only that reply from the fragment's comment adapter.
 * The request runs on the io scheduler and its result is observed on the main thread, so the
 * adapter is only touched there. The subscription is added to the fragment's compositeDisposable
 * as soon as it starts.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.model.CommentModelData
import com.example.config.model.CommonResponse
import com.example.config.stats.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ChildCommentDeleteAction(
    private val childComment: CommentModelData,
    private val fragment: SquareDetailsFragment
) : () -> Unit {
    fun deleteChildComment() {
        // fragment.squareId must be set before this runs. Otherwise the !! throws a
        // NullPointerException right here, before any request is made.
        ApiManager.api.commentDel(
            childComment.id,
            fragment.squareId!!
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<CommonResponse> {
                    private fun onDeleteChildResult(childCommentModelData: CommentModelData, response: CommonResponse) {
                        // Only code 0 calls removeChildComment, not removeGroupComment, so only the reply goes.
                        // Other codes leave the list unchanged.
                        if (response?.code == 0) {
                            fragment.commentAdapter?.removeChildComment(childCommentModelData)
                        }
                    }

                    override fun accept(response: CommonResponse) {
                        onDeleteChildResult(childComment, response)
                    }
                },
                Consumer<Throwable> { throwable -> onDeleteChildError(throwable) },
                Action { onDeleteChildComplete() },
                Consumer<Disposable> { disposable ->
                    fragment.compositeDisposable?.add(disposable)
                }
            )
    }

    /**
     * A failed request ends here and shows nothing, so the list stays unchanged. Completion does
     * nothing either.
     */
    private fun onDeleteChildError(t: Throwable) {}

    private fun onDeleteChildComplete() {}

    override fun invoke() {
        this.deleteChildComment()
    }
}
