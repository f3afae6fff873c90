/*
 * Deletes a top-level comment through the same commentDel call used for replies. On code 0 it
 * removes the comment from the fragment's adapter through removeGroupComment instead of
 * removeChildComment. The network call runs on io and the result is handled on the main thread.
 * The disposable goes into the fragment's compositeDisposable.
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

class CommentDeleteAction(
    private val comment: CommentModelData,
    private val fragment: SquareDetailsFragment
) : () -> Unit {
    fun deleteComment() {
        // Throws before any request if fragment.squareId is null.
        ApiManager.api.commentDel(
            comment.id,
            fragment.squareId!!
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<CommonResponse> {
                    private fun onDeleteCommentResult(commentModelData: CommentModelData, response: CommonResponse) {
                        // Any other code, or a null response, leaves the adapter unchanged.
                        if (response?.code == 0) {
                            fragment.commentAdapter?.removeGroupComment(commentModelData)
                        }
                    }

                    override fun accept(response: CommonResponse) {
                        onDeleteCommentResult(comment, response)
                    }
                },
                Consumer<Throwable> { throwable -> onDeleteCommentError(throwable) },
                Action { onDeleteCommentComplete() },
                Consumer<Disposable> { disposable ->
                    fragment.compositeDisposable?.add(disposable)
                }
            )
    }

    /**
     * Errors and completion are ignored, so after a failure the list is left as it was.
     */
    private fun onDeleteCommentError(t: Throwable) {}

    private fun onDeleteCommentComplete() {}

    override fun invoke() {
        this.deleteComment()
    }
}
