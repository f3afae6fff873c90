/*
 * Contract for paging a list: load the next page, or reload it from the start.
 */
package com.example.other.chat.ilke

interface IlkePresenter {
    fun loadList()
    fun refresh()
}
