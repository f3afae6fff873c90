/*
 * On a tap, looks up the gift named by the content's askGiftId and passes it with the message to
 * the listener's onGiftCancel.
 */
package com.example.other.chat

import android.widget.TextView
import com.example.config.GiftResources
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import kotlin.jvm.internal.Ref

class AskGiftClickHandler(
        private val ref: Ref.ObjectRef<ChatContentModel>,
        private val adapter: ChatAdapter,
        private val item: ChatItem
) {
    fun onAskGiftClick(view: TextView) {
        val gift = GiftResources.findGiftById(ref.element.askGiftId.toLong())
        // An id with no known gift makes the tap do nothing.
        if (gift != null) {
            adapter.listener?.onGiftCancel(item, gift)
        }
    }
}
