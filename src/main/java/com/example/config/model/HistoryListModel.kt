package com.example.config.model

/**
 * A page of chat history with one author: the messages, the free messages left, the greeting
 * state and the conversation row as it now stands.
 */
data class HistoryListModel(
    val code: Int = 0,
    val msg: String? = null,
    val itemList: ArrayList<ChatItem> = arrayListOf(),
    val index: Int = 0,
    val remainingMsgNum: Int = 0,
    val sayHello: Boolean? = null,
    val latestContent: MsgList.ItemList? = null
) {
    @JvmName("itemList") fun getItemList(): ArrayList<ChatItem> = itemList
    @JvmName("index") fun getIndex(): Int = index
    @JvmName("remainingMsgNum") fun getRemainingMsgNum(): Int = remainingMsgNum
    @JvmName("latestContent") fun getLatestContent(): MsgList.ItemList? = latestContent
}
