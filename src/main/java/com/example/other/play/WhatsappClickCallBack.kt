/*
 * Click callback that asks the presenter to fetch WhatsApp for the current girl.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.ViewUtils

// WhatsApp 点击回调
class WhatsappClickCallBack internal constructor(private val activity: LiveActivity) : ViewUtils.ClickCallBack {
        override fun enoughClick(buttonid: Int) {
            when (buttonid) {
                // Only button id 0 acts, and nothing happens if currentData, girlId or presenter
                // is null.
                0 -> activity.currentData?.girlId?.let { activity.presenter?.getWhatsapp(it) }
            }
        }
    }
