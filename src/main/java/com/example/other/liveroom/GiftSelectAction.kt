/*
 * Targets the streamer and passes the gift held in a shared Ref to checkAvailableNumSendGift;
 * while the Ref holds null, nothing happens.
 */
package com.example.other.liveroom

import com.example.config.model.gift.GiftModel
import kotlin.jvm.internal.Ref

class GiftSelectAction(
    private val selectedGift: Ref.ObjectRef<GiftModel?>,
    private val activity: LiveRoomActivity
) : () -> Unit {

    override fun invoke() {
        val gift = selectedGift.element
        if (gift != null) {
            activity.setCurrentToGiftUserInfo(activity.enterLive?.streamerInfo)
            activity.checkAvailableNumSendGift(gift)
        }
    }
}
