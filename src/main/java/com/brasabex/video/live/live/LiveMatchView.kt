/*
 * Declares the screen-side operations for the live match screen, tied to LivePresenter through
 * PresenterView. The methods cover the match flow (loading, match result, counted time,
 * remaining-time display), the chat list (insert, replace, clear, plus say-hello, strategy and
 * cancelled-gift updates), gift animations and buy prompts. The view also hands back its
 * CompositeDisposable and a ConsumeLogModel.
 */
package com.brasabex.video.live.live

import com.example.config.base.PresenterView
import com.example.config.model.ChatItem
import com.example.config.model.ConsumeLogModel
import com.example.config.model.VideoCallBean
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import io.reactivex.disposables.CompositeDisposable

interface LiveMatchView<T> : PresenterView<LivePresenter> {

    fun openFreeFinishTipPop()

    /**
     * Exposes the view's disposable container so subscriptions can be added to it.
     */
    fun getmCompositeDisposable(): CompositeDisposable

    fun updateCancelGiftStauts(chatItem: ChatItem)

    fun updateSayHelloMsgShow(result: Boolean?)

    fun updateStrategyMsgShow(chatItem : ChatItem,result: Boolean?)

    /**
     * addStrategy tells the view whether to add strategy content along with the inserted message.
     */
    fun insertMsg(chatItem: ChatItem, addStrategy: Boolean)

    fun updateWhatsapp(it: WhatsAppResponse)

    fun showLoading2(bean: VideoCallBean)

    fun insertLatestMsg(list: List<ChatItem>, hasExist: Boolean)

    fun replaceMsg(list: List<ChatItem>, hasExist: Boolean)

    fun setData(bean: VideoCallBean)

    fun addMatchCountedTime()

    fun showMatchResult(bean: VideoCallBean)

    fun showRemainTimes(remainingTime: Int)

    fun hideRemainTimes()

    fun clearList()

    fun insertList(msgs: ArrayList<ChatItem>)

    fun showGiftAnimation(model: GiftModel)

    fun showBuy()

    fun getConsumeLogModel(): ConsumeLogModel
}
