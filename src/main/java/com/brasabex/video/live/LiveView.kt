package com.brasabex.video.live

import com.example.config.base.PresenterView

//界面更新和交互接口 View
interface LiveView<T>: PresenterView<LivePresenter>{
    fun showLiveInfo()
    fun showMatch()
    fun showSwipe()
    fun showError()

}
