package com.example.other.chat.detail

import com.example.config.ViewUtils

internal class WhatsappClickCallback(private val fragment: ChatFragment) : ViewUtils.ClickCallBack {
    override fun enoughClick(type: Int) {
        // Only type 0 with a known girl requests WhatsApp; all other cases do nothing.
        if (type != 0 || fragment.getGirl() == null) return
        fragment.getPresenter()?.getWhatsapp(fragment.getGirl()!!.authorId.toString())
    }
}
