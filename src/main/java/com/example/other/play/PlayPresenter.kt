package com.example.other.play

import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.HistoryListModel
import com.example.config.model.gift.GiftModel

/**
 * Contract the play screen relies on for chat, history, gifts, balance and room state.
 */
interface PlayPresenter {
    fun onMessageSent(text: String)
    fun loadHistoryList(roomId: String, page: Int, model: HistoryListModel?)
    fun showGuard(girl: Girl)
    fun loadHistory(roomId: String, isVideo: Boolean = false)
    fun getWhatsapp(roomId: String)
    fun openProfile(userId: String)
    fun isPlaying(): Boolean
    /**
     * Callers may omit price (0), guard flag, sign, callback and source; cb receives a nullable
     * Boolean.
     */
    fun sendGift(
        userId: String,
        message: String,
        giftModel: GiftModel?,
        num: Int,
        price: Long = 0L,
        isGuard: Boolean = false,
        sign: String = "",
        cb: Function1<Boolean?, Unit>? = null,
        from: String = ""
    )
    fun fetchHistoryList()
    fun getUserId(): String
    fun isLoading(): Boolean
    fun cancelLoad()
    fun canSendGift(item: ChatItem, gift: GiftModel): Boolean
    fun checkBalance(price: Long, tag: String, cb: Function1<Boolean?, Unit>?, from: String?, id: String?)
    fun addChatItem(item: ChatItem)
    fun sendGiftMessage(userId: String, extraInfo: String?, gift: GiftModel?)
    fun removeChatItem(item: ChatItem)
    fun showTip(message: String?)
    fun getRoomId(): String
    fun onFollowChanged(user: String)
    /**
     * All three arguments are nullable, so implementations must handle absent values.
     */
    fun updateSaveState(userId: String?, liveType: Int?, isSaved: Boolean?)
}
