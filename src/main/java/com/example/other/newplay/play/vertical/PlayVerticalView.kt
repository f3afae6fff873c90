/*
 * Defines the callbacks that PlayVerticalPresenterImpl uses to push feed pages and errors to the
 * screen and to register its subscriptions.
 */
package com.example.other.newplay.play.vertical

import com.example.config.base.PresenterView
import com.example.config.model.Girl
import io.reactivex.disposables.CompositeDisposable

interface PlayVerticalView : PresenterView<PlayVerticalPresenter> {

    fun replaceList(list: List<Girl>)

    fun updateList(list: List<Girl>)

    fun checkError()

    fun getmCompositeDisposable(): CompositeDisposable?

}
