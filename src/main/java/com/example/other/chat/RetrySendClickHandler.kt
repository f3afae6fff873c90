/*
 * On a tap, passes the message to the adapter listener's onSendAlertClick, but only when its
 * sendStatus equals CountConstants.countTwo; otherwise nothing happens.
 */
package com.example.other.chat

import androidx.appcompat.widget.AppCompatTextView
import com.example.config.config.CountConstants
import com.example.config.model.ChatItem

class RetrySendClickHandler(
        private val item: ChatItem,
        private val adapter: ChatAdapter
) {
    fun onRetryClick(view: AppCompatTextView) {
        if(item.sendStatus== CountConstants.countTwo) {
            adapter.listener.onSendAlertClick(item)
        }
    }
}
