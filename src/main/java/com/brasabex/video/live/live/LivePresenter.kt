package com.brasabex.video.live.live

import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.HistoryListModel
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel

/**
 * Contract the live match screen calls. Implementers supply all behaviour.
 */
interface LivePresenter {
    fun setGirlId(uid: String)
    fun resetMatch()
    fun startMatch()
    fun endMatch()
    fun refreshData()
    fun enterRoom(roomId: String)
    fun loadHistory(id: String, isFirst: Boolean = false)
    fun onHistoryLoaded(message: String, code: Int, model: HistoryListModel?)
    /**
     * Defaults are reliabilityWeight 0, isFromNsfw false, giftText and from empty. callBack may be
     * null.
     */
    fun sendGift(
        gift: GiftModel, count: Int, reliabilityWeight: Long = 0, isFromNsfw: Boolean = false,
        giftText: String? = "", callBack: ((Boolean) -> Unit)? = null, from: String = "",
    ): Boolean
    fun updateChatItem(chatItem: ChatItem?)
    fun sendChatItem(chatItem: ChatItem)
    fun sendSayHello(bg: String, index: Int?, fromTop: Boolean?)
    fun sendText(text: String)
    fun reportGirl(token: String)
    fun stopLoading()
    fun cancelLoad()
    fun getGirlList(): ArrayList<Girl>?
    fun getCurrentData(): VideoCallBean?
    fun setWhatsapp(weChantId: String)
    fun getWhatsapp(chatId: String)
    /**
     * cb takes a Boolean. parameter, title and btnName may be null.
     */
    fun sendLotteryChoice(
        id: Long, parameter: String?, cb: (Boolean) -> Unit,
        title: String?, btnName: String?,
    )
    /**
     * Both this and canSendGift accept a null gift.
     */
    fun hasEnoughCoins(gift: GiftModel?): Boolean
    fun canSendGift(item: ChatItem?, gift: GiftModel?): Boolean
    fun isLoading(): Boolean
    fun isVip(): Boolean
    fun getRoomId(): String
}
