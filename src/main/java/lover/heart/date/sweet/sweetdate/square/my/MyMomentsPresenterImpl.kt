/*
 * Pages a user's moments 10 at a time into MyMomentsView. page is an offset that grows by the
 * number of items received, so 7 items move it from 0 to 7. refresh disposes the running request,
 * resets the state and loads again. The loading flag drops overlapping calls, and an empty list
 * sets loadMoreEnd, which blocks loads until refresh.
 */
package lover.heart.date.sweet.sweetdate.square.my

import com.example.config.stats.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MyMomentsPresenterImpl(val view: MyMomentsView) : MyMomentsPresenter {
    private var loading = false
    private var request: Disposable? = null
    var page = 0
    var loadMoreEnd = false

    override fun refresh(deviceId: String, userUdid: String) {
        request?.dispose()
        loading = false
        page = 0
        loadMoreEnd = false
        loadMoments(deviceId, userUdid)
    }

    override fun loadMoments(deviceId: String, userUdid: String) {
        // Once paging has ended, the refresh indicator is still hidden before returning.
        if (loadMoreEnd) {
            view.hideRefresh()
            return
        }

        if (loading) {
            return
        }

        loading = true
        ApiManager.api.getMyMoments(deviceId, userUdid, page, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading = false
                it?.let {
                    it.itemList?.let { list ->
                        if (page == 0) {
                            view.replaceList(list)
                        } else {
                            if (!list.isEmpty()) view.updateList(list)
                        }

                        if (list.size > 0) {
                            page += list.size
                        } else {
                            loadMoreEnd = true
                        }
                    }

                    view.hideRefresh()
                }
            }, {
                loading = false
                view.checkError()
                view.hideRefresh()
            }, { }, { request = it; view.getmCompositeDisposable()?.add(it) })
    }
}
