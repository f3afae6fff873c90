/*
 * Callbacks IlkePresenterImpl drives: replaceList for a first page, updateList for later pages,
 * refresh/load-more indicators, empty states and subscription tracking.
 */
package com.example.other.chat.ilke

import com.example.config.base.PresenterView
import com.example.config.model.Girl
import io.reactivex.disposables.CompositeDisposable

interface IlkeView : PresenterView<IlkePresenter> {
    fun replaceList(list: List<Girl>)
    fun updateList(list: List<Girl>)
    fun hideRefresh()
    fun hideLoadMore()
    fun getmCompositeDisposable(): CompositeDisposable?
    fun checkError()
    fun showNoData()
    fun showNoMoreData()
}
