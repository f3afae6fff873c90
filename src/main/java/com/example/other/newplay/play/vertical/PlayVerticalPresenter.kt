/*
 * Declares the feed-loading and gift-sending actions that the vertical play screen asks its
 * presenter to perform.
 */
package com.example.other.newplay.play.vertical

import com.example.config.model.Girl
import com.example.config.model.gift.GiftModel

interface PlayVerticalPresenter {

    fun loadGirls()

    /**
     * 发送礼物
     */
    fun sendGift(authorId: String, authorType: String, gift: GiftModel, giftNum: Int, girl: Girl)


}
