/*
 * Declares the presenter contract for the live match screen. It covers the current girl id, the
 * match lifecycle (reset, start, end, refresh), paged chat history, sending chats, text, icons and
 * gifts, lottery choices, reports and WhatsApp ids. It also answers queries about loading, VIP and
 * room state. LiveMatchView is the matching view side.
 */
package com.brasabex.video.live.live

import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.HistoryListModel
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel

interface LivePresenter {
    fun setGirlId(uid: String)
    fun getGirlId(): String
    fun resetMatch()
    fun startMatch()
    fun endMatch()
    fun refreshData()
    /**
     * isFirst defaults to false, so callers paging further back need to pass only the id.
     */
    fun loadHistory(id: String, isFirst: Boolean = false)
    fun loadLatestPage()
    /**
     * Receives a loaded HistoryListModel together with its type and index.
     */
    fun onHistoryLoaded(type: String?, index: Int, data: HistoryListModel)
    /**
     * time is the lottery gift id, used when enableLottery is true; callId, callback and remainder
     * go on to sendLotteryChoice.
     */
    fun sendGift(
        gift: GiftModel, giftNum: Int, time: Long = 0, enableLottery: Boolean = false,
        callId: String = "", callback: ((Boolean) -> Unit)? = null, remainder: String? = "",
    ): Boolean
    fun updateChatItem(chatItem: ChatItem)
    /**
     * updateChatItem and sendChatItem both take a whole ChatItem, unlike sendText and sendIconMsg,
     * which take a raw string or URL.
     */
    fun sendChatItem(chatItem: ChatItem)
    fun sendSayHello(admintalk: String?, remainingMsg: Int?, update: Boolean?)
    fun sendIconMsg(page_url: String)
    fun sendText(text: String)
    fun reportGirl(region: String?)
    fun stopLoading()
    fun cancelLoad()
    fun getGirlList(): ArrayList<Girl>?
    fun getCurrentData(): VideoCallBean?
    fun setWhatsapp(weChantId: String)
    fun getWhatsapp(chatId: String)
    /**
     * callback may be null.
     */
    fun sendLotteryChoice(
        lotteryGiftId: Long, callId: String, callback: ((Boolean) -> Unit)?,
        giftId: String, option: String,
    )
    /**
     * Sends one gift when the balance allows it.
     */
    fun hasEnoughCoins(gift: GiftModel): Boolean
    /**
     * msg is nullable, so a gift can be cancelled without a matching chat item.
     */
    fun cancelGift(msg: ChatItem?, gift: GiftModel): Boolean
    fun isLoading(): Boolean
    fun isVip(): Boolean
    fun getRoomId(): String
}
