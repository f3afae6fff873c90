/*
 * Callbacks through which DetailsPresenter hands results to the detail screen: a first page that
 * replaces the list, later pages and child replies that append, plus error and end-of-list
 * signals. The composite disposable collects every subscription the presenter makes.
 */
package lover.heart.date.sweet.sweetdate.square.details

import com.example.config.base.PresenterView
import com.example.config.model.CommentModelData
import com.example.config.model.MomentsModelList
import io.reactivex.disposables.CompositeDisposable

interface DetailsView : PresenterView<SquareCommentCallback> {
    fun replaceList(list: ArrayList<CommentModelData>)
    fun updateListComments(list: ArrayList<CommentModelData>)
    fun getLike(liked: Boolean)
    fun checkError()
    fun updateList(moments: MomentsModelList)
    fun showLoadMoreEnd()
    fun commentsCheckError()
    fun sendCommentsData(momentsModelList: CommentModelData)
    fun updateChildListComments(list: ArrayList<CommentModelData>)
    fun getmCompositeDisposable(): CompositeDisposable?
}
