/*
 * Contract through which a view asks for a page of call history.
 */
package com.example.other.chat.callHistory

interface CallHistoryMatchPresenter {
    fun loadPage(page: Int)
}
