package com.brasabex.video.live

/**
 * The presenter registers itself with its view during construction.
 */
class LivePresenterImpl(view: LiveView<LivePresenter>): LivePresenter {

    private val presenterView = view

    init {
        presenterView.presenter = this
    }

    companion object {

    }

}
