/*
 * Defines the calls through which the presenter pushes results into the author screen: profile,
 * spin and WhatsApp updates, chat messages, videos, recommendations, moments, like and gift
 * outcomes, unlocking and purchase prompts, and error and loading state.
 */
package com.example.other.author

import com.example.config.base.PresenterView
import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.MomentsModelList
import com.example.config.model.Video
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import io.reactivex.disposables.CompositeDisposable

/**
 * View contract for the author screen, bound to AuthorPresenter through PresenterView.
 */
interface AuthorView : PresenterView<AuthorPresenter> {

    /**
     * The return type is nullable, so any caller that adds subscriptions to it has to handle a
     * screen that returns null.
     */
    fun getmCompositeDisposable(): CompositeDisposable?

    fun updateSpinInfo()
    fun updateAuthorInfo()
    fun showBuyPop(code: String, amount: Int, isDialog: Boolean, isChecked: Boolean)
    fun updateWhatsapp(response: WhatsAppResponse)
    fun updateAuthorWhatsapp(girl: Girl)
    fun insertMsg(info: ChatItem, addSelf: Boolean)
    fun showError()
    fun showVideos(videos: ArrayList<Video>)
    fun navigatePlayVideo(video: Video, position: Int)
    fun showRecommend(girls: ArrayList<Girl>?, position: Int)
    fun showMoment(moments: ArrayList<MomentsModelList>?)
    fun hideLike()
    fun hideLoading()
    fun showLikeResult(result: String)
    fun showSendGiftSuccess(gift: GiftModel)
    fun unlockView(girl: Girl)
}
