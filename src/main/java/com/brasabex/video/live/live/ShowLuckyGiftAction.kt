package com.brasabex.video.live.live

import com.example.config.model.gift.GiftModel
import kotlin.jvm.internal.Ref

/**
 * Checks the available count for sending the referenced gift, if any.
 */
internal class ShowLuckyGiftAction(
    private val giftRef: Ref.ObjectRef<GiftModel>,
    private val activity: LiveActivity
) : () -> Unit {
    override fun invoke() = checkLuckyGift()

    fun checkLuckyGift() {
        // The gift is read when invoked, not when built; an empty reference does nothing.
        giftRef.element?.let { activity.checkAvailableNumSendGift(it) }
    }
}
