/*
 * Declares the actions a chat-list view can ask of its presenter: loading, opening, pinning and
 * removing chats.
 */
package com.example.other.chat.list

import com.example.config.model.MsgList

interface ChatListPresenter {
    fun loadChatList()
    fun openChat(item: MsgList.ItemList)
    fun pinChat(item: MsgList.ItemList, isPinned: Boolean)
    fun removeChatAt(pos: Int)
}
