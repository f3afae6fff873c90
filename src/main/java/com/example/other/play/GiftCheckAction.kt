/*
 * Deferred action that reads the shared gift reference at call time and, if set, passes it to the
 * activity's available-number check.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.model.gift.GiftModel
import kotlin.jvm.internal.Ref

class GiftCheckAction(
    private val giftRef: Ref.ObjectRef<GiftModel?>,
    private val activity: LiveActivity,
) : Function0<Unit> {
    override fun invoke() {
        giftRef.element?.let { activity.checkAvailableNumSendGift(it) }
    }
}
