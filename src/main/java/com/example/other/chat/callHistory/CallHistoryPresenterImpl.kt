/*
 * Loads stored call history on a background thread through CallHistoryDaoUtils and hands it to a
 * CallHistoryView on the main thread. A loading flag drops calls made while a query is running. A
 * null result goes to checkError. Any non-null list, even an empty one, goes to replaceList. Both
 * paths clear the flag.
 */
package com.example.other.chat.callHistory

import com.example.config.ThreadUtils
import com.example.config.model.CallHistory
import com.example.config.model.CallHistoryDaoUtils

class CallHistoryPresenterImpl(val view: CallHistoryView) : CallHistoryPresenter {
    override fun load() {
        loadFromDatabase()
    }

    private var loading = false
    fun loadFromDatabase() {
        if (loading) {
            return
        }
        loading = true
        ThreadUtils.runInBackground({
            val result = CallHistoryDaoUtils.queryDaoUtils()
            ThreadUtils.runOnMainThread({ this.deliverResult(result) })
        })
    }

    private fun deliverResult(result: List<CallHistory>?) {
        result ?.let {
            showList(it)
        } ?: onLoadEmpty()
    }

    fun onLoadEmpty() {
        loading = false
        view.checkError()
    }

    fun showList(data: List<CallHistory>) {
        loading = false
        this.view.replaceList(data)
        if (data.size > 0) {
            onCountLoaded(data.size)
        }
    }

    fun onCountLoaded(size: Int) {

    }
}
