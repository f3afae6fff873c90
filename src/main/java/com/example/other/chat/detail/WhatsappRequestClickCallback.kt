/*
 * Click callback that requests the girl's WhatsApp through the presenter for event 0, keyed by her
 * author id.
 */
package com.example.other.chat.detail

import com.example.config.ViewUtils

/**
 * 点击请求WhatsApp时的回调
 */
internal class WhatsappRequestClickCallback(
    private val chatFragment: ChatFragment
) :
    ViewUtils.ClickCallBack {

    override fun enoughClick(eventID: Int) {
        // Without a girl and a presenter, or for another event, nothing happens.
        chatFragment.girl?.let { girl ->
            chatFragment.presenter?.let { presenter ->
                when (eventID) {
                    0 -> {
                        presenter.getWhatsapp(girl.authorId.toString())
                    }
                }
            }
        }
    }

}
