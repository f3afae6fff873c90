/*
 * Defers a gift check: when run, it reads the shared reference and has the activity check sending
 * that gift.
 */
package com.brasabex.video.live.live

import com.example.config.model.gift.GiftModel
import kotlin.jvm.internal.Ref

class CheckGiftAction(private val giftRef: Ref.ObjectRef<GiftModel?>,private val activity: LiveActivity) : () -> Unit {
            override fun invoke() {
                // The reference is read at call time, so a gift set after construction is used;
                // null does nothing.
                giftRef.element?.let { activity.checkAvailableNumSendGift(it) }
            }
        }
