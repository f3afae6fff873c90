/*
 * Drives a moment detail screen through DetailsView. It fetches the moment, pages its root
 * comments and child replies, sends comments and toggles likes through ApiManager. Each request
 * runs on the io scheduler, delivers on the main thread, and adds its Disposable to the view's
 * composite disposable. commentLoading and likeRunning make overlapping calls return early.
 * commentPage and loadMoreEnd hold the paging state that loadComments advances and refreshComments
 * resets before it loads again.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.ToastUtils
import com.example.config.model.CommentModelData
import com.example.config.model.CommonResponseT
import com.example.config.model.square.SquareSendComment
import com.example.config.stats.ApiManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DetailsPresenter(val view: DetailsView) : SquareCommentCallback {
    /**
     * Offset of the next root comment page. It grows by 10 after every non-empty page, whatever
     * that page's real size: a page of 3 still moves it from 0 to 10.
     */
    var commentPage = 0
    var loadMoreEnd = false
    /**
     * Set before the root comment request and cleared in both callbacks; while it is set,
     * loadComments returns without a request.
     */
    private var commentLoading = false
    /**
     * Kept so refreshComments can dispose a root comment load that is still running.
     */
    private var commentRequest: Disposable? = null
    /**
     * While a like or dislike is pending, further like calls return at once; both callbacks clear
     * it.
     */
    private var likeRunning = false

    override fun loadDetail(squareId: String) {
        ApiManager.api.getSquareDetail(squareId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only a non-null response with code 0 and a moment updates the list; anything else reports an
                // error.
                val moment = it?.data
                if (it != null && it.code == 0 && moment != null) {
                    view.updateList(moment)
                } else {
                    view.checkError()
                }
            }, {
                view.checkError()
            }, {}, { view.getmCompositeDisposable()?.add(it) })
    }

    override fun sendComment(squareSendComment: SquareSendComment) {
        // Code 0 with data passes the new comment to the view. Any other code toasts the server
        // message, and a stream error toasts the exception message; a null message or null data
        // shows nothing.
        ApiManager.addComment(squareSendComment, object : Observer<CommonResponseT<CommentModelData>> {
            override fun onComplete() {
            }

            override fun onSubscribe(@NonNull d: Disposable) {
                view.getmCompositeDisposable()?.add(d)
            }

            override fun onNext(@NonNull t: CommonResponseT<CommentModelData>) {
                if (t.code == 0) {
                    t.data?.let {
                        view.sendCommentsData(it)
                    }
                } else {
                    t.msg?.let {
                        ToastUtils.postToast(it)
                    }
                }
            }

            override fun onError(@NonNull e: Throwable) {
                e.message?.let {
                    ToastUtils.postToast(it)
                }
            }

        })
    }

    /**
     * Loads root comments 10 at a time. commentPage is an offset: 0, 10, 20. An empty page sets
     * loadMoreEnd, which blocks further loads until refreshComments resets it.
     */
    override fun loadComments(squareId: String, rootParentId: String) {
        if (loadMoreEnd) {
            return
        }
        if (commentLoading) {
            return
        }
        commentLoading = true

        ApiManager.api.getComments(squareId, rootParentId, commentPage, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                commentLoading = false
                // A null response leaves the paging state and the view unchanged.
                it?.let {
                    val getSize = it.itemList.size

                    // Offset 0 means a first load or a refresh, so the list is replaced rather
                    // than appended.
                    if (commentPage == 0) {
                        view.replaceList(it.itemList)
                    } else {
                        view.updateListComments(it.itemList)
                    }

                    // A short page, such as 4 of 10, still advances the offset, so the end is only
                    // found by a later empty page.
                    if (getSize > 0) {
                        commentPage += 10
                    } else {
                        loadMoreEnd = true
                        view.showLoadMoreEnd()
                    }
                }
            }, {
                // The flag is cleared so a later call can retry; the offset and loadMoreEnd stay
                // as they were.
                commentLoading = false
                view.commentsCheckError()
            }, {}, { commentRequest = it; view.getmCompositeDisposable()?.add(it) })
    }

    // Loads the child comments below a root comment, starting at the given offset
    override fun loadChildComments(squareId: String, rootParentId: String, page: Int) {
        // Uses a page size of 20 and the caller's offset, with no loading guard or stored offset.
        // Concurrent calls each append, and errors are ignored.
        ApiManager.api.getComments(squareId, rootParentId, page, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it?.let {
                    view.updateChildListComments(it.itemList)
                }
            }, {}, {}, { view.getmCompositeDisposable()?.add(it) })
    }

    /**
     * True from the first empty root comment page until refreshComments runs.
     */
    override fun isLastPage(): Boolean {
        return loadMoreEnd
    }

    // dislike == true removes the like, otherwise the post gets liked
    override fun like(dislike: Boolean, squareId: String) {
        if (likeRunning) {
            return
        }
        likeRunning = true
        // Each branch reports the new liked state only on code 0; a failure only clears
        // likeRunning.
        if (dislike) {
            ApiManager.api.squareDisLike(squareId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    likeRunning = false
                    if (it != null && it.code == 0) {
                        view.getLike(false)
                    }
                }, {
                    likeRunning = false
                }, {}, { view.getmCompositeDisposable()?.add(it) })
        } else {
            ApiManager.api.squareLike(squareId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    likeRunning = false
                    if (it != null && it.code == 0) {
                        view.getLike(true)
                    }
                }, {
                    likeRunning = false
                }, {}, { view.getmCompositeDisposable()?.add(it) })
        }
    }

    /**
     * Restarts from offset 0, so the next result replaces the list. A load still running is
     * cancelled, so its later page cannot replace the list.
     */
    override fun refreshComments(squareId: String, rootParentId: String) {
        commentRequest?.dispose()
        // A disposed request never runs the callbacks that would clear this flag, so without this
        // line loadComments would return early.
        commentLoading = false
        commentPage = 0
        loadMoreEnd = false
        loadComments(squareId, rootParentId)
    }
}
