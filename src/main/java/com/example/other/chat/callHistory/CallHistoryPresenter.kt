/*
 * Contract for loading stored call history into a view.
 */
package com.example.other.chat.callHistory

interface CallHistoryPresenter {
    fun load()
}
