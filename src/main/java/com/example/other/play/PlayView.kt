/*
 * Lists the calls the chat presenter makes on its view. These insert, replace and update chat
 * messages and show gift animations and the buy popup. The view also supplies the consume log
 * model and its CompositeDisposable.
 */
package com.example.other.play

import com.example.config.base.PresenterView
import com.example.config.model.ChatItem
import com.example.config.model.ConsumeLogModel
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import io.reactivex.disposables.CompositeDisposable

interface PlayView : PresenterView<PlayPresenter> {
    fun updateCancelGiftStauts(item: ChatItem?)
    fun replaceMsg(list: List<ChatItem>?, isScrollBottom: Boolean)
    fun insertMsg(item: ChatItem?, isScrollBottom: Boolean)
    fun updateSayHelloMsgShow(isShow: Boolean?)
    fun updateWhatsapp(response: WhatsAppResponse)
    fun showGiftAnimation(gift: GiftModel)
    fun insertLatestMsg(list: List<ChatItem?>?, isLike: Boolean)
    fun insertList(list: ArrayList<ChatItem>)
    /**
     * isInitiative and playBtnClick default to false, so callers may pass only the room id, pay
     * type and first-charge flag.
     */
    fun showBuyPop(
        roomId: String,
        payType: Int,
        showFirstCharge: Boolean,
        isInitiative: Boolean = false,
        playBtnClick: Boolean = false
    )
    /** Redraws a message whose locked state changed. */
    fun updateLockedMsg(item: ChatItem)
    fun updateStrategyMsgShow(item: ChatItem, isShow: Boolean?)
    fun getConsumeLogModel(): ConsumeLogModel
    fun getmCompositeDisposable(): CompositeDisposable
}
