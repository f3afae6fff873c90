/*
 * Routes chat-list item events to the live activity: gift cancellation goes to its presenter,
 * translation replaces the message text in place, and taps on image messages open the image
 * detail.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.widget.TextView
import com.example.config.TranslateUtils
import com.example.config.model.ChatItem
import com.example.config.model.gift.GiftModel

/**
 * 聊天消息项点击/取消礼物/翻译监听
 */
class ChatItemListener(
    private val activity: LiveActivity,
) : PlayChatAdapter.PlayChatListener {

    override fun tryCancelGift(item: ChatItem, giftModel: GiftModel): Boolean {
        // Returns false when the activity has no presenter.
        return activity.presenter?.cancelGift(item, giftModel) ?: false
    }

    override fun onTranslateClick(msgView: TextView, msg: ChatItem) {
        // Empty text is never sent for translation, and an empty result leaves the original text
        // shown.
        if (msgView.text.isNotEmpty()) {
            TranslateUtils.translateMsgMainLaunch(msg, { t ->
                if (t.isNotEmpty()) {
                    msgView.text = t
                }
            })
        }
    }

    override fun onItemClick(msg: ChatItem) {
        if ("image" == msg.msgType) {
            activity.showImageDetail(msg)
        }
    }
}
