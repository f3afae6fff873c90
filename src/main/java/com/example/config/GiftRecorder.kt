package com.example.config

import com.example.config.model.gift.GiftModel

/**
 * Records the gifts that the user has sent in this process, oldest first.
 */
object GiftRecorder {

    private val sentGifts = ArrayList<GiftModel>()

    @Synchronized
    fun record(gift: GiftModel) {
        sentGifts.add(gift)
    }
}
