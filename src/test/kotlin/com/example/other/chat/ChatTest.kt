package com.example.other.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.example.config.CommonConfig
import com.example.config.config.SendStatusTypes
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.util.GreenDaoManager
import com.example.other.R
import com.example.other.chat.detail.ChatDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** Chat with a girl: what is typed goes to the backend, is stored and shown; a gift is paid and shown; stored messages come back. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTest() {

    private val dao get() = GreenDaoManager.getInstance().getmDaoSession().chatItemDao

    private fun openChat(authorId: String) = launch(
        ChatDetailActivity::class.java,
        Intent(app, ChatDetailActivity::class.java)
            .putExtra(ChatDetailActivity.argParam1, authorId)
            .putExtra(ChatDetailActivity.argParam2, "Anna")
            .putExtra(ChatDetailActivity.argParam11, "chatGirl")
    )

    private fun stored(author: String) =
        dao.queryBuilder().where(ChatItemDao.Properties.DbAuthorId.eq(author)).list()

    @Test
    fun aTypedMessageIsSentStoredAndShown() {
        CommonConfig.instance.pageIndex = 100
        val chat = openChat("g1")
        chat.findViewById<EditText>(R.id.edit_msg).setText("hello there")
        chat.findViewById<View>(R.id.send).performClick()

        val list = chat.findViewById<View>(R.id.chat_list)
        waitFor("the message on screen") { "hello there" in texts(list) }
        waitFor("the message in the store") { stored("g1").any { it.content.orEmpty().contains("hello there") } }
        val history = api.getLatestMsg(0, 20, 0, 0L, "g1").blockingFirst().itemList
        assertTrue(history.any { it.content.orEmpty().contains("hello there") })
    }

    @Test
    fun aGiftFromTheServersListIsPaidAndShown() {
        loadConfigThroughTheGuide()
        val before = balance()
        val chat = openChat("g3")
        chat.findViewById<View>(R.id.gift_iv).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Kiss (50)" }.itemId, 0)

        waitFor("the gift on screen") { "Kiss" in texts(chat.findViewById(R.id.chat_list)) }
        assertEquals(before - 50, balance())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast("Send gift failed"))
    }

    @Test
    fun theChatShowsOneAuthorsStoredMessagesInOrderWithoutExcludedOnes() {
        fun message(id: Long, author: String, text: String, status: Int = 0) = ChatItem().apply {
            this.id = id
            dbAuthorId = author
            fromId = author
            msgType = "text"
            content = CommonConfig.instance.gson!!.toJson(ChatContentModel(type = "text", text = text))
            sendStatus = status
            sendTime = System.currentTimeMillis()
        }
        dao.insertOrReplace(message(3, "42", "third"))
        dao.insertOrReplace(message(1, "42", "first"))
        dao.insertOrReplace(message(2, "42", "dropped", SendStatusTypes.excluded))
        dao.insertOrReplace(message(4, "7", "other author"))
        dao.insertOrReplace(message(1, "42", "first, edited"))

        val list = openChat("42").findViewById<View>(R.id.chat_list)
        waitFor("the stored messages") { "third" in texts(list) }
        assertEquals(listOf("first, edited", "third"), texts(list).filter { it in setOf("first", "first, edited", "third", "dropped", "other author") })
    }
}
