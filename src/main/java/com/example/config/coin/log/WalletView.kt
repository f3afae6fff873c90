package com.example.config.coin.log

import com.example.config.base.PresenterView
import com.example.config.model.CoinItem
import io.reactivex.disposables.CompositeDisposable

/**
 * Contract the presenter uses to drive the coin log screen: spinner control, replacing or
 * appending rows, and a place to register subscriptions.
 */
interface WalletView : PresenterView<LogPresenter> {
    fun showRefresh()
    fun hideRefresh()
    fun updateList(logs: List<CoinItem>)
    fun replaceList(logs: List<CoinItem>)
    fun getmCompositeDisposable(): CompositeDisposable?
}
