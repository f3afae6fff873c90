package com.example.other.chat.list

import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.config.StrangerKeys
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.MsgList
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.example.other.R
import io.reactivex.schedulers.Schedulers

/**
 * The conversation list: the newest messages are fetched from the server (chat/load), stored
 * with the other messages, and each peer's newest stored message makes one row. The people on
 * the rows are kept as they were last seen (saved in SpUtils; one never seen is asked of the
 * server), pinned rows come first.
 * A peer never written to, other than the official account and the assistant, is a stranger: the
 * stranger list shows those rows, the main list gathers them in one stranger row. A deleted chat
 * is remembered up to its newest message, so the next load from the server does not bring it
 * back; a newer message does.
 */
class ChatListPresenterImpl(private val view: ChatListView) : ChatListPresenter {
    private val chatItemDao: ChatItemDao =
        GreenDaoManager.getInstance().getmDaoSession().getChatItemDao()
    private val sp = SpUtils.getInstance(SP_NAME)
    private val strangers = view is StrangerChatListFragment

    init {
        view.presenter = this
    }

    override fun loadChatList() {
        val d = ApiManager.getLatestMsg(0, PAGE_SIZE, 0, 0L, "")
            .subscribe({ response ->
                response.latestContent?.let { rememberUser(it.user) }
                ThreadUtils.runInBackground {
                    response.itemList.forEach {
                        it.dbAuthorId = peerOf(it)
                        chatItemDao.load(it.id)?.let { mine -> it.translateStr = mine.translateStr ?: it.translateStr; it.switchStatus = mine.switchStatus } // the device's translation stays
                        chatItemDao.insertOrReplace(it)
                    }
                    showRows()
                }
            }, {
                it.printStackTrace()
                ThreadUtils.runInBackground { showRows() }
            })
        view.getmCompositeDisposable()?.add(d)
    }

    /** Deletes the conversation with this row's user. */
    override fun openChat(item: MsgList.ItemList) {
        val peer = item.user.id ?: return
        sp.putLong(KEY_DELETED + peer, item.msgId)
        ThreadUtils.runInBackground {
            chatItemDao.queryBuilder().where(ChatItemDao.Properties.DbAuthorId.eq(peer))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            ThreadUtils.runOnUiThread { view.deleteChat(item) }
        }
    }

    override fun pinChat(item: MsgList.ItemList, isPinned: Boolean) {
        val peer = item.user.id ?: return
        val pinned = pinnedIds()
        if (isPinned) pinned.add(peer) else pinned.remove(peer)
        sp.putString(KEY_PINNED, pinned.joinToString(","))
        item.needTop = isPinned
        view.updatePinChat(item, isPinned)
    }

    /** Reloads the list (pull to refresh, resume). */
    override fun removeChatAt(pos: Int) {
        loadChatList()
    }

    private fun pinnedIds(): MutableSet<String> =
        (sp.getString(KEY_PINNED, "") ?: "").split(",").filter { it.isNotEmpty() }.toMutableSet()

    private fun isMine(item: ChatItem) = item.fromId == DeviceId.deviceId || item.fromId == "-1"

    private fun peerOf(item: ChatItem): String = if (isMine(item)) item.toId ?: "" else item.fromId ?: ""


    private fun userOf(peer: String): MsgList.ItemList.User {
        if (peer == CommonConfig.instance.zegoRoomId) // the assistant, named and typed as its icon opens its chat (Navigator.openChat)
            return MsgList.ItemList.User(id = peer, nickname = ActivityTracker.getAppContext().getString(R.string.ai_girl), type = "chatGirl")
        val json = sp.getString(KEY_USER + peer, "") ?: ""
        val user = if (json.isEmpty()) null else try {
            CommonConfig.instance.gson!!.fromJson(json, MsgList.ItemList.User::class.java)
        } catch (e: Exception) {
            null
        }
        return user ?: MsgList.ItemList.User().apply { id = peer }.also { lookUp(peer) }
    }

    /** A peer whose chat was never opened here (a stranger) is asked of the server; her row shows her once known. */
    private fun lookUp(peer: String) {
        val d = ApiManager.api.chatGirlInfo(peer, 0, false).subscribeOn(Schedulers.io()).subscribe({ info ->
            info.girlInfo?.let {
                rememberUser(MsgList.ItemList.User(id = peer, udid = it.udid, nickname = it.nickname, avatar = it.avatar,
                    avatarList = it.avatarList, age = it.age, gender = it.gender, locale = it.locale, type = it.type,
                    description = it.description))
                showRows()
            }
        }, { it.printStackTrace() })
        view.getmCompositeDisposable()?.add(d)
    }

    private fun preview(item: ChatItem): String {
        val content = try {
            CommonConfig.instance.gson!!.fromJson(item.content, ChatContentModel::class.java)
        } catch (e: Exception) {
            null
        }
        return when (item.msgType) {
            "image", "picture" -> "[image]"
            "video" -> "[video]"
            "videoCall" -> "[video call]"
            "gift" -> "[gift]"
            else -> content?.text ?: item.content ?: ""
        }
    }

    private fun showRows() {
        val newest = LinkedHashMap<String, ChatItem>()
        val written = HashSet<String>()
        chatItemDao.queryBuilder().orderDesc(ChatItemDao.Properties.SendTime).list().forEach {
            val peer = it.dbAuthorId
            if (!peer.isNullOrEmpty() && !newest.containsKey(peer)) newest[peer] = it
            if (!peer.isNullOrEmpty() && isMine(it)) written.add(peer)
        }
        newest.entries.removeAll { (peer, msg) -> (msg.id ?: 0L) <= sp.getLong(KEY_DELETED + peer, -1L) }
        val official = CommonConfig.instance.getOfficialUdid()
        val assistant = CommonConfig.instance.zegoRoomId
        val (strange, known) = newest.entries.partition { it.key !in written && it.key != official && it.key != assistant }
        val pinned = pinnedIds()
        val rows = (if (strangers) strange else known).map { (peer, msg) ->
            MsgList.ItemList(
                chatId = msg.chatId,
                msgId = msg.id ?: 0L,
                index = msg.index ?: 0,
                type = msg.msgType,
                content = preview(msg),
                translateStr = msg.translateStr,
                lastMsgFromUid = msg.fromId,
                sendTime = msg.sendTime,
                unread = (CommonConfig.instance.unreadCounts[peer] as? Int) ?: 0,
                needTop = pinned.contains(peer),
                user = userOf(peer)
            )
        }.sortedByDescending { it.needTop }.toMutableList()
        strange.firstOrNull()?.takeIf { !strangers }?.let { (_, msg) ->
            val row = MsgList.ItemList(type = StrangerKeys.stranger, content = preview(msg), sendTime = msg.sendTime,
                user = MsgList.ItemList.User(id = StrangerKeys.stranger, nickname = "Strangers"))
            rows.add(rows.indexOfFirst { !it.needTop && it.sendTime < msg.sendTime }.let { if (it < 0) rows.size else it }, row)
        }
        ThreadUtils.runOnUiThread {
            if (rows.isEmpty()) view.showNoData() else view.updateMsgList(rows)
            view.hideRefresh()
        }
    }

    companion object {
        private const val SP_NAME = "chat_list"
        private const val KEY_PINNED = "pinned"
        private const val KEY_USER = "user_"
        private const val KEY_DELETED = "deleted_"
        private const val PAGE_SIZE = 50

        /** Keeps the person on a chat row (name, avatar) for the list; the chat screen hands it in. */
        fun rememberUser(user: MsgList.ItemList.User?) {
            val id = user?.id ?: return
            SpUtils.getInstance(SP_NAME).putString(KEY_USER + id, CommonConfig.instance.gson!!.toJson(user))
        }
    }
}
