/*
 * Click callback for a locked image: on event 0 it records the unlock through the consume manager
 * with the per-photo coin price, updates the message and opens its image detail.
 */
package com.example.other.chat.detail

import com.example.config.CommonConfig
import com.example.config.ViewUtils
import com.example.config.config.PropKeys
import com.example.config.consume.ConsumeManager
import com.example.config.model.ChatItem
import com.example.config.model.ConsumeLogModel

//  点击未解锁的图片时的回调
internal class UnlockImageClickCallback(private val msg: ChatItem, private val chatFragment: ChatFragment) :
    ViewUtils.ClickCallBack {

    override fun enoughClick(eventId: Int) {
        if (eventId == 0) {
            // Stamps the message with the girl's locale, empty when the girl is null.
            msg.locale = chatFragment.girl?.locale ?: ""
            val consumeLogModel = ConsumeLogModel().apply {
                girlUdid = chatFragment.authorId
                girlCountry = chatFragment.girl?.locale ?: ""
                cgLibrary = chatFragment.girl?.cgLibrary ?: ""
            }
            chatFragment.apply {
                // The unread count falls back to -1 when there is no presenter.
                ConsumeManager.updateNumWithChatId(
                    CommonConfig.instance.coinsPerUnlockPhoto,
                    PropKeys.unlockMsgPhoto,
                    presenter?.unreadCount ?: -1,
                    authorId,
                    msg.id.toLong(),
                    consumeLogModel
                )
                // The locked state is updated first, then the image detail is shown for the same
                // message.
                updateLockedMsg(msg)
                showImageDetail(msg)
            }
        }
    }
}
