/*
 * Holds the conversation list as the server sends it. Each ItemList row keeps the newest message's
 * id, index, type, content, translation and send time, plus the unread count, the pin flag and the
 * other user. The JvmName-renamed setters let Java update a row's message fields and its user in
 * place.
 */
package com.example.config.model

import java.io.Serializable

/**
 * The conversation list: one row per chat with its newest message and the other user.
 */
data class MsgList(
    var itemList: ArrayList<ItemList> = arrayListOf()
) : Serializable {

    /** One conversation: its newest message, unread count and the user on the other side. */
    data class ItemList(
        var chatId: Int = 0,
        var msgId: Long = 0L,
        var index: Int = 0,
        var type: String? = null,
        var content: String = "",
        var translateStr: String? = null,
        var lastMsgFromUid: String? = null,
        var sendTime: Long = 0L,
        var unread: Int = 0,
        var needTop: Boolean = false,
        var user: User = User()
    ) : Serializable {
        /**
         * Renamed to avoid the setters the var properties already generate. Java's index(5) or
         * unread(0) write the same fields as setIndex and setUnread.
         */
        @JvmName("index") fun setIndex(index: Int) { this.index = index }
        @JvmName("msgId") fun setMsgId(msgId: Long) { this.msgId = msgId }
        @JvmName("lastMsgFromUid") fun setLastMsgFromUid(lastMsgFromUid: String?) { this.lastMsgFromUid = lastMsgFromUid }
        @JvmName("sendTime") fun setSendTime(sendTime: Long) { this.sendTime = sendTime }
        @JvmName("type") fun setType(type: String?) { this.type = type }
        @JvmName("unread") fun setUnread(unread: Int) { this.unread = unread }
        @JvmName("translateStr") fun setTranslateStr(translateStr: String?) { this.translateStr = translateStr }
        /**
         * user defaults to an empty User rather than null, so a row's user() never needs a null
         * check. The User's own fields may still be null.
         */
        @JvmName("user") fun getUser(): User = user
        @JvmName("user") fun setUser(user: User) { this.user = user }

        /** The user on the other side of the conversation. */
        data class User(
            var id: String? = null,
            var udid: String? = null,
            var nickname: String? = null,
            var avatar: String? = null,
            var avatarList: ArrayList<Girl.AvatarBean>? = null,
            var age: Int = 0,
            var gender: String? = null,
            var locale: String? = null,
            var type: String? = null,
            var description: String? = null,
            var isvAccount: Boolean = false,
            var girlOnlineStatus: String? = null
        ) : Serializable {
            @JvmName("id") fun getId(): String? = id
            @JvmName("udid") fun getUdid(): String? = udid
            @JvmName("nickname") fun getNickname(): String? = nickname
            @JvmName("gender") fun getGender(): String? = gender
            /**
             * setLocale reaches Java as locale(...). The getAvatarList below returns a new empty
             * list when avatarList is null without storing it, so items added to that list are
             * lost.
             */
            @JvmName("locale") fun setLocale(locale: String?) { this.locale = locale }
            /** The avatars, or an empty list when there are none. */
            @JvmName("avatarListOrEmpty") fun getAvatarList(): ArrayList<Girl.AvatarBean> = avatarList ?: arrayListOf()
        }
    }
}
