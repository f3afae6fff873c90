/*
 * Fetches call-history pages from the API on the io scheduler and delivers them to a
 * CallHistoryMatchView on the main thread. A loading flag lets only one request run at a time.
 * Both handleResult and handleError call finishLoad first, then clear the flag through showResult
 * or onLoadFailed. Page 0 replaces the view's list and any other page appends to it. A null or
 * empty list is handled as a failure.
 */
package com.example.other.chat.callHistory

import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.stats.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CallHistoryMatchPresenterImpl(val view: CallHistoryMatchView) : CallHistoryMatchPresenter {
    /**
     * Set while a request is in flight; further loadPage calls return without doing anything until
     * it is cleared.
     */
    private var loading = false
    private val pageSize = 30
    override fun loadPage(page: Int) {
        if (loading) {
            return
        }
        loading = true
        ApiManager.api.getCallHistory(page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                this.handleResult(page, it)
            }, {
                handleError(it)
            })
    }

    private fun handleResult(page: Int, list: GirlList?) {
        view.finishLoad()
        list?.itemList?.takeIf { it.isNotEmpty() }?.let {
            if (page == 0) {
                showResult(it, true)
            } else {
                showResult(it, false)
            }
            return
        }
        onLoadFailed()

    }

    private fun handleError(error: Throwable) {
        view.finishLoad()
        onLoadFailed()
    }

    fun onLoadFailed() {
        loading = false
        view.checkError()
    }


    fun showResult(data: MutableList<Girl>, replace: Boolean) {
        loading = false
        if (replace) {
            this.view.replaceList(data)
        } else {
            this.view.updateList(data)
        }
    }


}
