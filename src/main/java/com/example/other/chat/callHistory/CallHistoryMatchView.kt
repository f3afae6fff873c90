/*
 * Callbacks the match presenter uses to replace or append rows, report failure and stop loading
 * indicators.
 */
package com.example.other.chat.callHistory

import com.example.config.base.PresenterView
import com.example.config.model.Girl

interface CallHistoryMatchView : PresenterView<CallHistoryMatchPresenter> {
    fun replaceList(data: MutableList<Girl>)
    fun updateList(data: MutableList<Girl>)
    fun checkError()
    fun finishLoad()
}
