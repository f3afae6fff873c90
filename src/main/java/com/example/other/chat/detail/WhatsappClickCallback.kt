/*
 * Click callback that, for event 0, asks the presenter to update this message's status under the
 * girl's author id.
 */
package com.example.other.chat.detail

import com.example.config.ViewUtils
import com.example.config.model.ChatItem

internal class WhatsappClickCallback(private val chatFragment: ChatFragment, private val msg: ChatItem) :
    ViewUtils.ClickCallBack {

    override fun enoughClick(eventID: Int) {
        // Does nothing without both a girl and a presenter; other event ids are ignored.
        chatFragment.girl?.let { girl ->
            chatFragment.presenter?.let { presenter ->
                when (eventID) {
                    0 -> {
                        presenter.updateMsgStatus(girl.authorId.toString(), msg)
                    }
                }
            }
        }
    }

}
