/*
 * Reports the message with the cancel key through the presenter, then clears the fragment's
 * blocked flag even without a presenter.
 */
package com.example.other.chat.detail

import com.example.config.config.DialogKeys

internal class UnblockGirlAction(
    private val chatFragment: ChatFragment,
    private val msgId: String
) : () -> Unit {

    override fun invoke() {
        chatFragment.presenter?.reportMsg(msgId, chatFragment.authorType, DialogKeys.cancel)
        chatFragment.blocked = false
    }
}
