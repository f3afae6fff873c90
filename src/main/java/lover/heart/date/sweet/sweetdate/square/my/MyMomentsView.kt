/*
 * Screen callbacks for MyMomentsPresenterImpl: the first page replaces the list, later pages
 * append, and hideRefresh follows each load. Subscriptions are added to the composite disposable.
 */
package lover.heart.date.sweet.sweetdate.square.my

import com.example.config.base.PresenterView
import com.example.config.model.MomentsModelList
import io.reactivex.disposables.CompositeDisposable

interface MyMomentsView : PresenterView<MyMomentsPresenter> {
    fun updateList(result: ArrayList<MomentsModelList>)
    fun checkError()
    fun replaceList(result: ArrayList<MomentsModelList>)
    fun showRefresh()
    fun hideRefresh()
    fun getmCompositeDisposable(): CompositeDisposable?
}
