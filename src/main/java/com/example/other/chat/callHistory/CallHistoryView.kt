/*
 * Screen contract through which stored call history reaches the UI and errors are reported.
 */
package com.example.other.chat.callHistory

import com.example.config.base.PresenterView
import com.example.config.model.CallHistory

interface CallHistoryView : PresenterView<CallHistoryPresenter> {
    fun replaceList(data: List<CallHistory>)

    fun updateList(data: List<CallHistory>)

    fun initView()

    fun checkError()
}
