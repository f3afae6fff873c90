/*
 * Drives paged loading of the coin log for a WalletView. refresh resets the state and loads from
 * offset zero, and loadNextPage fetches 15 entries at the current offset, then sends them to
 * replaceList or updateList. A generation counter, raised by each refresh, lets callbacks from
 * superseded requests be ignored.
 */
package com.example.config.coin.log

import com.example.config.model.CoinLog
import com.example.config.net.CoinApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WalletPresenter(val view: WalletView) : LogPresenter {
    /**
     * An item offset, not a page index: after a first reply of 15 items it becomes 15, so the next
     * request starts there.
     */
    var page = 0
    var ended: Boolean = false
    var loading = false
    private var generation = 0

    override fun loadNextPage() {
        if (ended) {
            view.hideRefresh()
            return
        }
        // Drops load requests while one is in flight. onError, onNext and refresh clear this flag.
        if (loading) {
            return
        }
        loading = true
        val gen = generation
        CoinApi.getCoinLog(page, 15, object : Observer<CoinLog> {
            override fun onError(e: Throwable) {
                // A refresh has happened since this request started, so its outcome is stale and
                // must not touch the loading flag or the view.
                if (gen != generation) return
                loading = false
                view.hideRefresh()
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                view.getmCompositeDisposable()?.add(d)
            }

            override fun onNext(coinLog: CoinLog) {
                if (gen != generation) return
                loading = false
                coinLog.itemList?.let { itemList ->
                    val size = itemList.size
                    if (this@WalletPresenter.page == 0) {
                        view.replaceList(itemList)
                    }
                    else {
                        if (itemList.isNotEmpty()) {
                            view.updateList(itemList)
                        }
                    }
                    if (size > 0) {
                        this@WalletPresenter.page += size
                    } else {
                        // An empty reply marks the end, and later load-more calls then only stop
                        // the spinner. A null itemList changes neither page nor ended.
                        ended = true
                    }
                }
                view.hideRefresh()
            }
        })
    }

    override fun refresh() {
        page = 0
        ended = false
        generation++
        loading = false
        loadNextPage()
    }
}
