/*
 * Declares what the chat detail screen asks of its presenter: binding a girl, paging history,
 * sending, resending, deleting, pinning and updating messages, gifts, translation, blocking,
 * reporting and input state. No implementation is given here, so the order of calls is left to
 * implementers.
 */
package com.example.other.chat.detail

import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.HistoryListModel
import com.example.config.model.gift.GiftModel

interface ChatPresenter {
    fun bindGirl(girl: Girl)
    val unreadCount: Int
    fun loadHistory()
    /**
     * The next page is requested by the id of the last message already held, not by a page number.
     */
    fun loadMore(lastMsgId: String)
    fun showGiftPreview(gift: GiftModel)
    val authorId: String
    val isVip: Boolean
    fun resendMsg(item: ChatItem)
    fun getWhatsapp(authorId: String)
    fun deleteMsg(item: ChatItem)
    fun clearMsgs()
    fun sendMsg(item: ChatItem)
    fun refreshList()
    fun cancelLoad()
    fun translateMsg(msgId: String)
    fun fetchPhoto()
    fun hideInputPanel()
    val isInputting: Boolean
    val isTranslateOn: Boolean
    fun markRead(item: ChatItem)
    fun loadVideoCover(msgId: String)
    fun scrollToEnd()
    fun updateMsgStatus(playUrl: String, item: ChatItem)
    fun onResume()
    /**
     * A loaded history page arrives together with the request id and offset that produced it.
     */
    fun onHistoryLoaded(requestId: String, offset: Int, response: HistoryListModel)
    fun sendLike()
    fun blockUser(msgId: String)
    /**
     * Unlike the other send calls, gift sending reports a Boolean result.
     */
    fun sendGift(item: ChatItem, gift: GiftModel): Boolean
    fun updateMsg(item: ChatItem)
    fun setTyping(isTyping: Boolean)
    fun removeMsgById(msgId: String)
    /**
     * Both the message count and level are nullable, so callers may omit either.
     */
    fun fetchGiftList(msgId: String, totalMsgCount: Int?, level: Boolean?)
    fun showLoading()
    fun retrySend(item: ChatItem)
    fun pinMsg(item: ChatItem)
    fun reportMsg(userId: String, luckyId: String, shortTitle: String)
}
