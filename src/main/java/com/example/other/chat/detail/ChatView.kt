/*
 * Declares the callbacks a presenter uses to drive the chat detail screen: inserting, replacing
 * and deleting messages, updating the author, coin balance, gift menu, translation switch,
 * WhatsApp data and typing state. It also exposes a CompositeDisposable and a nullable consume log
 * model that callers read from the view.
 */
package com.example.other.chat.detail

import com.example.config.model.ChatItem
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.model.Video
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import com.example.config.model.gift.WishGiftBean
import io.reactivex.disposables.CompositeDisposable

interface ChatView {
    fun updataChatHistory()
    fun insertList(response: java.util.ArrayList<ChatItem>)
    fun updataImageList(authorInfo: Girl?, previewList: java.util.ArrayList<Video>)
    fun insertMsg(item: ChatItem, animate: Boolean)
    fun insertLatestMsg(msgList: List<ChatItem>, animate: Boolean)
    fun insertLatestMsg2(msgList: List<ChatItem>, animate: Boolean)
    /**
     * Scrolling to the top and animating are separate flags, so a list can be replaced with
     * either, both or neither.
     */
    fun replaceMsg(msgList: List<ChatItem>, scrollToTop: Boolean, animate: Boolean)
    fun notifyLastItemChange(model: ChatItem)
    /**
     * Lets callers add their subscriptions to the view's own disposable container.
     */
    fun getmCompositeDisposable(): CompositeDisposable
    fun deleteMsg(item: ChatItem)
    fun updateAuthor(girl: Girl)
    fun fetchVideo()
    fun sendLike()
    fun setTranslateSwitchStatus(targetLang: Boolean)
    fun updateCoin()
    fun showSwitchOn()
    fun refreshTranslatedMsg()
    val consumeLogModel: ConsumeLogModel?
    fun showNoCoinPopu()
    fun hideProgress(models: ChatItem)
    fun updateLockedMsg(model: ChatItem)
    fun showSendGiftSuccess(giftModel: GiftModel)
    fun showSendFailed(model: ChatItem)
    fun updateGiftMenu(wishGiftBean: WishGiftBean)
    fun updateCancelGiftStauts(model: ChatItem)
    fun fetchPhoto()
    /**
     * The visibility flag is nullable here, as is isShow in updateSayHelloMsgShow.
     */
    fun updateStrategyMsgShow(model: ChatItem, isVisible: Boolean?)
    fun updateWhatsapp(whatsAppModel: WhatsAppResponse)
    fun showSwitchOff()
    fun updateSayHelloMsgShow(isShow: Boolean?)
    fun updateInputing(inputing: Boolean)
}
