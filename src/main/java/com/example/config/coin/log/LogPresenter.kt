package com.example.config.coin.log

/** Loads the coin history page by page for the wallet screen. */
interface LogPresenter {
    fun refresh()
    fun loadNextPage()
}
