/*
 * Pages through a feed of girls for a ShowView with the same flag pattern as the other presenters,
 * but with the roles of the two methods swapped. refresh fetches the next page from offset.
 * loadMore cancels any request in flight, resets offset and the flags, and calls refresh to reload
 * from the first page. The first page replaces the view's list, and later non-empty pages are
 * appended.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.model.GirlList
import com.example.config.stats.ApiManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import lover.heart.date.sweet.sweetdate.meet.show.ShowPresenter
import lover.heart.date.sweet.sweetdate.meet.show.ShowView

class ShowPresenterImpl internal constructor(var view: ShowView) : ShowPresenter {
    var offset = 0
    var loading = false
    var finished = false
    private var request: Disposable? = null

    override fun refresh() {
        if (finished) {
            view.hideRefresh()
            return
        }
        if (loading) {
            return
        }
        loading = true
        // onSubscribe keeps the request, so loadMore can cancel one still in flight.
        ApiManager.getFeedList(offset, 10, object : Observer<GirlList> {
            override fun onSubscribe(d: Disposable) { request = d }
            override fun onNext(girlList: GirlList) {
                loading = false
                val list = girlList.itemList
                if (list != null) {
                    if (offset == 0) {
                        if (list.isNotEmpty()) view.replaceList(list)
                    } else {
                        if (list.isNotEmpty()) view.updateList(list)
                    }
                    if (list.size > 0) {
                        // Offset grows by the page size, not by the returned count: a reply of 4
                        // items at offset 20 sets it to 30.
                        offset += 10
                    } else {
                        finished = true
                    }
                }
                view.hideRefresh()
            }

            override fun onError(e: Throwable) {
                loading = false
                view.checkError()
                view.hideRefresh()
            }

            override fun onComplete() {}
        })
    }

    override fun loadMore() {
        request?.dispose()
        loading = false
        offset = 0
        finished = false
        refresh()
    }

    /**
     * Returns the offset, not a page number.
     */
    override val currentPage: Int
        get() = offset

}
