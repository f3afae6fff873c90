/*
 * Pages through order history ten records at a time for a LuckyWinningRecordView. Three fields
 * govern each loadRecords call: the running offset, an end-of-data flag and an in-flight flag.
 * Responses on the main thread feed updateList and always end with hideLoadData.
 */
package com.example.config.luckygift

import com.example.config.model.LuckyGiftHistoryList
import com.example.config.stats.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecordPresenterImpl(val view: LuckyWinningRecordView) : RecordPresenter {

    /**
     * Counts records received so far; after pages of 10 and 4 it is 14, the start of the next
     * request.
     */
    var offset = 0

    //为 true 时表示已没有更多记录
    var noMoreRecords = false

    private var requesting = false


    override fun loadRecords() {
        // After an empty page, calls only stop the load-more spinner without hitting the network.
        if (noMoreRecords) {
            view.hideLoadData()
            return
        }
        // Overlapping calls are dropped; the pending response will still call hideLoadData.
        if (requesting) {
            return
        }
        requesting = true
        ApiManager.api.getOrderHistory(offset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onLoadSuccess, ::onLoadError)
    }

    private fun onLoadSuccess(list: LuckyGiftHistoryList?) {
        requesting = false
        // A null response or list changes no paging state but still ends loading below.
        list?.itemList?.let {
            view.updateList(it)
            if (it.isNotEmpty()) {
                offset += it.size
            } else {
                noMoreRecords = true
            }
        }
        view.hideLoadData()
    }

    private fun onLoadError(throwable: Throwable?) {
        // Offset is unchanged on failure, so the next load-more retries the same page.
        requesting = false
        view.hideLoadData()
    }

}
