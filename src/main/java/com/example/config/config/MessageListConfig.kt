/*
 * Many members share a string, so a receiver cannot tell which name a sender used: twelve return
 * "messageList", five "likeMe", two "iLike" and two "match".
 */
package com.example.config.config

/**
 * Payloads of SHOW_MSG_LIST, the event that opens the message list: each value
 * names the list or the home tab it selects (HomeFragment.showTab, HomePageActivity.showTab,
 * LkmeFragment.switchTab).
 */
object MessageListConfig {
    val LKME: String get() = "likeMe"
    val MATCH: String get() = "match"
    val defaultList: String get() = "messageList"
    val likeTab: String get() = "likeMe"
    val showMsgListEvent: String get() = "messageList"
    fun callPushTab(): String = "callPush"
    fun callTab(): String = "call"
    fun chatListTab(): String = "messageList"
    fun chatListType(): String = "messageList"
    fun defaultTab(): String = "messageList"
    /**
     * "iLike" and "likeMe" are distinct, so getLikeList() and getWhoLikeMeList() select different
     * lists.
     */
    fun getLikeList(): String = "iLike"
    fun getMessageTab(): String = "messageList"
    fun getMsgListArgs(): String = "messageList"
    fun getWhoLikeMeList(): String = "likeMe"
    fun likeListType(): String = "iLike"
    fun likeMeListType(): String = "likeMe"
    fun likeMeTab(): String = "likeMe"
    fun matchTab(): String = "match"
    fun messageList(): String = "messageList"
    fun messageListTag(): String = "messageList"
    fun messagePush(): String = "messagePush"
    fun msgListEvent(): String = "messageList"
    fun profileTab(): String = "profile"
    fun pushChat(): String = "pushChat"
    fun pushNotice(): String = "pushNotice"
    fun showMsgListParam(): String = "messageList"
    fun showMsgListPayload(): String = "messageList"
    fun unreadTab(): String = "unread"

    @JvmField
    val instance: MessageListConfig = this

    /**
     * Delegates to messageList(), so the page key stays "messageList" and follows any change made
     * there.
     */
    fun getPageKey(): String = messageList()
}
