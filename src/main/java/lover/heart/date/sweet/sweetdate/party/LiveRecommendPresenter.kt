/*
 * Pages multi-room live recommendations from the API into a LiveRecommendView. loadData runs one
 * request at a time, guarded by the loading and ended flags. Results arrive on the main thread,
 * where room types are stamped; the first page replaces the list and later pages append. refresh
 * resets the cursor and flags, disposes the in-flight request and reloads, and each subscription
 * is also added to the view's composite disposable.
 */
package lover.heart.date.sweet.sweetdate.party

import com.example.config.config.RoomKeys
import com.example.config.model.liveroom.LiveRecommend
import com.example.config.stats.ApiManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.meet.recommend.LiveRecommendView

class LiveRecommendPresenter (val view: LiveRecommendView) : lover.heart.date.sweet.sweetdate.meet.recommend.LiveRecommendPresenter {
    /**
     * An item offset, not a page number: it grows by the size of each non-empty response, for
     * example 0, then 10 after a full page.
     */
    var pageIndex = 0
    private var loading = false
    private var ended = false
    private var request: io.reactivex.disposables.Disposable? = null

    override fun loadData() {
        // Once an empty page has set ended, calls here only hide the spinner; only refresh clears
        // the flag.
        if (ended) {
            view.hideRefresh()
            return
        }

        if (loading) {
            return
        }

        loading = true
        view.showRefresh()

        // Asks for 10 items starting at offset pageIndex, with the network call on the IO
        // scheduler and callbacks on the main thread.
        ApiManager.api.multLivingList(pageIndex, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { liveRecommend -> onRecommendLoaded(liveRecommend) },
                { e -> onRecommendError(e) },
                { onRecommendComplete() },
                { disposable -> onSubscribe(disposable) }
            )
    }

    override fun refresh() {
        // 重置分页参数
        pageIndex = 0
        ended = false
        // Disposing before clearing loading lets the reload start at once instead of being blocked
        // by the old request, whose callbacks then no longer run.
        request?.dispose()
        loading = false
        loadData()
    }

    private fun onRecommendLoaded(liveRecommend: LiveRecommend) {
        loading = false

        // A null itemList leaves pageIndex and ended unchanged, so the next loadData asks for the
        // same offset again.
        liveRecommend.itemList?.let { items ->
            val count = items.size

            // 处理数据
            items.forEachIndexed { index, item ->
                item?.roomInfo?.roomType = RoomKeys.getMultRoom()
            }

            // 更新UI
            if (pageIndex == 0) {
                if (items.isNotEmpty()) {
                    view.replaceList(items)
                } else {
                    view.clearData()
                    view.checkError()
                }
            } else {
                if (items.isNotEmpty()) {
                    view.updateList(items)
                }
            }

            // 更新下一页索引
            if (count > 0) {
                pageIndex += count
            } else {
                ended = true
            }
        }

        view.hideRefresh()
    }

    private fun onRecommendError(e: Throwable) {
        loading = false
        view.checkError()
        view.hideRefresh()
    }

    private fun onRecommendComplete() {
        // 请求完成，可以在此处处理额外逻辑
    }

    private fun onSubscribe(disposable: io.reactivex.disposables.Disposable) {
        request = disposable
        view.getmCompositeDisposable()?.add(disposable)
    }

    override val page: Int
        get() = pageIndex
}
