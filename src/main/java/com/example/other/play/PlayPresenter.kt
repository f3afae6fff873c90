package com.example.other.play

import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.HistoryListModel
import com.example.config.model.gift.GiftModel

/**
 * Contract of the chat screen's presenter (ChatDetailPresenter), used by ChatFragment and the
 * callbacks in chat/detail. The signatures follow ChatDetailPresenter's overrides.
 */
interface PlayPresenter {
    fun onMessageSent(page_url: String)
    fun loadHistoryList(type: String?, index: Int, data: HistoryListModel)
    fun showGuard(girl: Girl)
    fun loadHistory(type: String, init: Boolean)
    fun getWhatsapp(authorId: String)
    fun openProfile(id: String)
    fun isPlaying(): Boolean
    /**
     * Callers may omit the call id, voice flag, callback and options.
     */
    fun sendGift(
        authorId: String,
        authorType: String,
        gift: GiftModel,
        giftNum: Int,
        giftCallId: Long = 0L,
        voice: Boolean = false,
        callId: String = "",
        checkBalance: ((Boolean) -> Unit)? = null,
        options: String? = null
    )
    fun refresh()
    fun getUserId(): String
    fun isLoading(): Boolean
    fun cancelLoad()
    fun canSendGift(item: ChatItem?, gift: GiftModel): Boolean
    fun checkBalance(voiceCallId: Long, callId: String, checkBalance: ((Boolean) -> Unit)?, giftId: String, option: String)
    fun addChatItem(msg: ChatItem)
    fun sendGiftMessage(authorId: String, authorType: String, gift: GiftModel)
    fun removeChatItem(msg: ChatItem)
    fun showTip(idStr: String)
    fun getRoomId(): String
    fun onFollowChanged(auId: String)
    /**
     * All three arguments are nullable, so implementations must handle absent values.
     */
    fun updateSaveState(userId: String?, status: Int?, saved: Boolean?)

    /** The open chat's id (the chat callbacks read it as unreadCount). */
    val unreadCount: Int
    fun clearMsgs()
    fun sendMsg(item: ChatItem)
    /** Called after each upload result so the message reflects its new content JSON. */
    fun updateMsg(item: ChatItem)
    fun updateMsgStatus(authorId: String, item: ChatItem)
    fun reportMsg(userId: String, authorType: String, action: String)
}
