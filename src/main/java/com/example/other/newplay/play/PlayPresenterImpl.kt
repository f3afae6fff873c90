/*
 * Creating it sets it as the presenter of the given view.
 */
package com.example.other.newplay.play

class PlayPresenterImpl(homeHomeRepository: HomeRepository, private val view: PlayView) : PlayPresenter {
    init {
        view.presenter = this
    }
}
