/*
 * Loads live recommendation items page by page for a LiveRecommendView, fetching on an IO thread
 * and handling replies on the main thread. loadData skips calls while a request runs or after the
 * end, then replaces the view's list for the first page or appends later pages. page is an item
 * offset that grows by the number of items each reply returns. refresh cancels the stored request,
 * clears the flags and offset, and starts again from the first page.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.model.liveroom.LiveRecommend
import com.example.config.stats.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LiveRecommendPresenterImpl internal constructor(var view: LiveRecommendView) :
    LiveRecommendPresenter {
    private var loading = false
    /**
     * An empty page sets this; refresh resets it to false.
     */
    private var finished = false
    override var page = 0
    /**
     * Held so that refresh can dispose a request still in flight before it restarts.
     */
    private var request: Disposable? = null

    override fun loadData() {
        if (finished) {
            view.hideRefresh()
            return
        }
        if (loading) {
            return
        }
        loading = true
        view.showRefresh()
        ApiManager.api.livingList(page, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ liveRecommend: LiveRecommend ->
                loading = false
                val itemList = liveRecommend.itemList
                if (itemList != null) {
                    val size = itemList.size
                    if (page == 0) {
                        if (itemList.isNotEmpty()) {
                            view.replaceList(itemList)
                        } else {
                            view.clearData()
                            view.checkError()
                        }
                    } else {
                        if (itemList.isNotEmpty()) {
                            view.updateList(itemList)
                        }
                    }
                    if (size > 0) {
                        // page counts items, not pages: ten items at page 0 move it to 10, the
                        // value sent with the next request.
                        page += size
                    } else {
                        finished = true
                    }
                }
                view.hideRefresh()
            }, { e: Throwable ->
                loading = false
                view.checkError()
                view.hideRefresh()
            }, { }) { disposable: Disposable ->
                request = disposable
                view.getmCompositeDisposable()?.add(disposable)
            }
    }

    /**
     * 刷新数据
     */
    override fun refresh() {
        request?.dispose()
        loading = false
        page = 0
        finished = false
        loadData()
    }
}
