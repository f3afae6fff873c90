package com.example.other.author

import com.example.config.model.AllCardList
import com.example.config.model.Girl
import com.example.config.model.Video
import com.example.config.model.gift.GiftModel

/**
 * Host operations for the author screen. Codes are passed as strings, and girl holds the current
 * Girl.
 */
interface UserTagCallback {

    fun navigateToVideo(video: Video, position: Int)
    fun onSendMessage(code: String, msg: String)
    fun getWhatsapp(girl: String)
    fun sendGift(name: String, code: String, gift: GiftModel)
    fun onUnlockRequest(code: String)
    var girl: Girl?
    fun onBuyRequest(code: String, amount: Int)
    fun onWhatsappSelected(code: String)
    fun onRefresh()
    fun isVip(): Boolean
    val cardList: ArrayList<AllCardList>?
    fun onCleared()
    fun hasEnoughCoins(): Boolean

}
