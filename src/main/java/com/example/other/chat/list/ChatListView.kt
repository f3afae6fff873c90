/*
 * Declares the callbacks that drive a chat-list screen, along with access to the screen's
 * CompositeDisposable; StrangerChatListFragment below implements it.
 */
package com.example.other.chat.list

import com.example.config.base.PresenterView
import com.example.config.model.MsgList

import io.reactivex.disposables.CompositeDisposable

interface ChatListView : PresenterView<ChatListPresenter> {
    fun getmCompositeDisposable(): CompositeDisposable?
    fun hideRefresh()
    fun updateMsgList(listItem: List<MsgList.ItemList>)
    fun updateLikeMeIcon(likeIconStr: String)
    fun updatePinChat(chat: MsgList.ItemList, isPinned: Boolean)
    fun deleteChat(item: MsgList.ItemList)
    fun showNoData()
}
