/*
 * Pages through ApiManager.getILikeList ten items at a time and pushes each result to IlkeView.
 * loadList first drops calls that cannot or need not fetch, using the loading, noMore and
 * reachedEnd flags. Each non-empty page then advances offset by 10. refresh clears offset, noMore
 * and loading and calls loadList again. A request counter makes sure only the newest request's
 * callbacks change state or the view.
 */
package com.example.other.chat.ilke

import com.example.config.model.GirlList
import com.example.config.stats.ApiManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IlkePresenterImpl(val view: IlkeView) : IlkePresenter {
    var offset = 0
    var loading = false
    var noMore = false
    /**
     * Starts true but is only checked once offset > 0, so the first load always goes out.
     */
    var reachedEnd = true
    /**
     * refresh clears loading, so a new request can start while an older one is still in flight.
     * The older one's callbacks then see a different id and return early.
     */
    private var requestId = 0


    override fun loadList() {
        if (noMore) {
            view.hideRefresh()
            return
        }
        if (loading) {
            view.hideRefresh()
            return
        }
        // Example: a first page of 7 items sets reachedEnd to true and offset to 10. The next
        // loadList then shows "no more" without making a request.
        if (offset > 0 && reachedEnd) {
            view.hideRefresh()
            view.showNoMoreData()
            return
        }
        loading = true
        val id = ++requestId
        ApiManager.getILikeList(offset, 10, object : Observer<GirlList> {
            override fun onError(e: Throwable) {
                if (id != requestId) return
                loading = false
                view.checkError()
                view.hideRefresh()
                view.hideLoadMore()
            }

            override fun onNext(t: GirlList) {
                if (id != requestId) return
                loading = false
                    t.itemList?.let { list ->
                        if (list.size > 0) {
                            if (offset == 0) {
                                view.replaceList(list)
                                view.hideRefresh()
                                view.hideLoadMore()
                            } else {
                                view.updateList(list)
                                view.hideLoadMore()
                            }
                            // A page shorter than 10 is treated as the last one.
                            reachedEnd = if (list.size < 10) true else false
                            offset += 10
                        } else {
                            // An empty page stops further loads until refresh. At offset 0 it
                            // means there was no data at all.
                            noMore = true
                            if (offset == 0) {
                                view.showNoData()
                            } else {
                                view.showNoMoreData()
                            }
                        }
                    }
            }

            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                // Adds the subscription to the view's container so the view can dispose it. If the
                // view returns null, the subscription is not tracked.
                view.getmCompositeDisposable()?.add(d)
            }

        })
    }

    override fun refresh() {
        offset = 0
        noMore = false
        loading = false
        loadList()
    }

}
