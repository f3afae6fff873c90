/*
 * Robolectric tests of the chat screens, run against a backend reached through `api` and the
 * device's local chat store read through `dao`. Each test seeds messages, coins or stored rows on
 * the server or in the store, drives the real activities by clicks and touches, and checks three
 * places: the views on screen, the local store and what the server answers (`sentTo`, `reported`,
 * `balance`). `home()` must come before any check that needs the server config, because it runs
 * the landing screen and waits for the config. After each `sendMsg` from another sender,
 * `balance()` is called so that later calls again come from this device. Every landing and home
 * controller built here goes into `homes`, and `closeHomes` closes them after each test.
 */
package com.example.other.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.config.CommonConfig
import com.example.config.SystemUtil
import com.example.config.UdidUtils
import com.example.config.config.SendStatusTypes
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.example.other.ChatImageActivity
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.chat.list.ChatListFragment
import com.example.other.chat.list.StrangerChatListActivity
import lover.heart.date.sweet.sweetdate.home.HomeFragment
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.io.File
import java.time.Duration

/**
 * Chat with a girl: what is typed, photos and videos go to the backend once, are stored and shown (a photo as soon as it
 * is sent; a text without coins offers coins for the message); a gift is paid and
 * shown; stored messages come back; an unlocked photo stays unlocked; the support chat
 * offers its questions and is free; the assistant's chat opens from its icon (with the red dot of its new message), its
 * Message row (with a picture) and its profile row; the chat's menu blocks
 * and reports her; a deleted chat stays deleted and strangers (not the assistant) are listed apart, by name, each opening
 * her own chat; rows and avatars fit the screen.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTest() {

    /**
     * This is a getter, so each use fetches the chat-item DAO from the GreenDao session again.
     * Inserts and queries through it reach the same store that the chat screen reads.
     */
    private val dao get() = GreenDaoManager.getInstance().getmDaoSession().chatItemDao

    /**
     * Opens the chat screen directly by intent. The author id varies, but the name "Anna" and the
     * type "chatGirl" are passed for every author, including "g3", "g4" and "42".
     */
    private fun openChat(authorId: String) = launch(
        ChatDetailActivity::class.java,
        Intent(app, ChatDetailActivity::class.java)
            .putExtra(ChatDetailActivity.argParam1, authorId)
            .putExtra(ChatDetailActivity.argParam2, "Anna")
            .putExtra(ChatDetailActivity.argParam11, "chatGirl")
    )

    /**
     * Returns every stored row whose DbAuthorId matches `author`. The query sets no order, so
     * callers check with `any` and never by position.
     */
    private fun stored(author: String) =
        dao.queryBuilder().where(ChatItemDao.Properties.DbAuthorId.eq(author)).list()

    /**
     * A typed message is sent with the send button and then checked in three places: on screen, in
     * the local store and in the server's history for "g1".
     */
    @Test
    fun aTypedMessageIsSentStoredAndShown() {
        val chat = openChat("g1")
        chat.findViewById<EditText>(R.id.edit_msg).setText("hello there")
        chat.findViewById<View>(R.id.send).performClick()

        val list = chat.findViewById<View>(R.id.chat_list)
        waitFor("the message on screen") { "hello there" in texts(list) }
        // The check uses `contains` rather than equality, because content stored as serialized
        // JSON (as `message()` below builds it) still contains the typed text.
        waitFor("the message in the store") { stored("g1").any { it.content.orEmpty().contains("hello there") } }
        val history = api.getLatestMsg(0, 20, 0, 0L, "g1").blockingFirst().itemList
        assertTrue(history.any { it.content.orEmpty().contains("hello there") })
    }

    @Test
    fun aMessageThatFailsOnTheNetworkIsMarkedFailedAndItsRetrySendsIt() {
        // With 100 coins credited, the only thing that can make this message fail is the network.
        // The coins offer tested next cannot be the cause.
        api.updateNum(UdidUtils.udid, 100, 0, "increase", "", "chat").blockingFirst() // coins for a message
        CommonConfig.instance.loadCoinBalance() // the app reads the server's balance, as at its start
        waitFor("the device's balance") { CommonConfig.instance.pageIndex >= 100 }
        val chat = openChat("g1")
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        // `alert()` scrolls to the row and looks it up again on every call. The RecyclerView may
        // have rebound its views since the last lookup, so a held reference could point at another
        // message.
        fun alert() = scrollTo(list, "anyone there?").findViewById<View>(R.id.iv_chat_alert)
        // Every request made after this line fails until the base URL is set back below.
        ApiManager.resetApi("http://127.0.0.1:1/") // no server answers
        try {
            chat.findViewById<EditText>(R.id.edit_msg).setText("anyone there?")
            chat.findViewById<View>(R.id.send).performClick()
            waitFor("the failed mark") { alert().drawn() }
        } finally {
            // The base URL is restored in `finally`, so later tests in the class reach the server
            // even when the wait above throws. The `!!` fails the test if the system property is
            // not set.
            ApiManager.resetApi(System.getProperty(ApiManager.BASE_URL_PROPERTY)!!)
        }
        // The retry is touched only after the base URL is restored, so it is checked by reading
        // the server's messages for "g1".
        touch(alert())
        waitFor("the message on the stand-in") { sentTo("g1").any { it.content.orEmpty().contains("anyone there?") } }
    }

    @Test
    fun aMessageWithoutCoinsOffersCoinsForTheMessageNotForAGift() {
        // `coins` is the whole current balance. Taking it away and then adding it back leaves the
        // balance where it started. For example, 120 coins go to 0 and then back to 120. The wait
        // for `coins` after "increase" holds only because the balance was exactly 0 before it.
        val coins = balance().toInt()
        fun spend(action: String) {
            api.updateNum(UdidUtils.udid, coins, 0, action, "", "chat").blockingFirst()
            CommonConfig.instance.loadCoinBalance() // the app reads the server's balance, as at its start
            waitFor("the device's balance") { CommonConfig.instance.pageIndex == (if (action == "decrease") 0 else coins) }
        }
        spend("decrease")
        try {
            val chat = openChat("g2")
            chat.findViewById<EditText>(R.id.edit_msg).setText("hi")
            chat.findViewById<View>(R.id.send).performClick()
            // Both offers are checked: the message's offer must appear, and the gift's offer must
            // not. This tells the two popups apart.
            waitFor("the coins offer") { windows().any { "Not enough coins, top up to continue" in texts(it) } }
            assertTrue(windows().none { "Not enough coins to send a gift" in texts(it) })
        } finally {
            spend("increase")
        }
    }

    @Test
    fun aGiftFromTheServersListIsPaidAndShown() {
        // The config is loaded before the chat opens, because the gift menu below is expected to
        // hold an item titled "Kiss (50)".
        loadConfigThroughTheGuide()
        val before = balance()
        val chat = openChat("g3")
        chat.findViewById<View>(R.id.gift_iv).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // Finds the menu item by its exact title and fires its id. If no item has that title,
        // `first` throws and the test fails.
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "Kiss (50)" }.itemId, 0)

        waitFor("the gift on screen") { "Kiss" in texts(chat.findViewById(R.id.chat_list)) }
        // The charge checked here is the 50 shown in the item's title.
        assertEquals(before - 50, balance())
        // Running the main looper's pending tasks lets any failure toast be posted before the
        // check below.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast("Send gift failed"))
    }

    /**
     * Rows are written straight into the local store, with no server, to see which of them the
     * chat screen shows and in what order.
     */
    @Test
    fun theChatShowsOneAuthorsStoredMessagesInOrderWithoutExcludedOnes() {
        // Builds one text row whose content is the JSON of a ChatContentModel. Its status defaults
        // to 0 and its sendTime is the moment it is built.
        fun message(id: Long, author: String, text: String, status: Int = 0) = ChatItem().apply {
            this.id = id
            dbAuthorId = author
            fromId = author
            msgType = "text"
            content = CommonConfig.instance.gson!!.toJson(ChatContentModel(type = "text", text = text))
            sendStatus = status
            sendTime = System.currentTimeMillis()
        }
        // The rows are inserted out of id order on purpose. Row 3 goes in first, so its sendTime
        // is earlier than or equal to that of the rows after it.
        dao.insertOrReplace(message(3, "42", "third"))
        dao.insertOrReplace(message(1, "42", "first"))
        // Row 2 carries the excluded status and must not be shown. Row 4 belongs to another
        // author, "7".
        dao.insertOrReplace(message(2, "42", "dropped", SendStatusTypes.excluded))
        dao.insertOrReplace(message(4, "7", "other author"))
        // This uses the same id 1 as before, so `insertOrReplace` overwrites the earlier row. Only
        // "first, edited" should remain for id 1.
        dao.insertOrReplace(message(1, "42", "first, edited"))

        val list = openChat("42").findViewById<View>(R.id.chat_list)
        waitFor("the stored messages") { "third" in texts(list) }
        // The list's texts are filtered down to the test's own strings, so other text in the rows
        // does not count. The expected order "first, edited" then "third" follows ids 1 and 3, not
        // the insertion order.
        assertEquals(listOf("first, edited", "third"), texts(list).filter { it in setOf("first", "first, edited", "third", "dropped", "other author") })
    }

    /**
     * `!!` fails if CommonConfig has not yet set its gson.
     */
    private val gson get() = CommonConfig.instance.gson!!

    /**
     * Returns the server's latest messages for that author in a single blocking call. The media
     * test below shows that they come newest first.
     */
    private fun sentTo(author: String) = api.getLatestMsg(0, 20, 0, 0L, author).blockingFirst().itemList

    private fun waitSeconds(seconds: Long) {
        // Moves the main looper's clock forward, which runs every timer due in that span, such as
        // the chat's polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // One pass of `waitFor`, with a 300 ms sleep and an answer of true, gives work off the
        // main thread time to land before the next check.
        waitFor("the answers") { Thread.sleep(300); true }
    }

    /** The chat rows that show a photo or a video. */
    /** The lock on the one media row of [chat]. */
    private fun lock(chat: Activity) = mediaRows(chat).singleOrNull()?.findViewById<View>(R.id.lock)?.visibility

    /** Her locked [media], as the server holds it, seen in her chat once the app has my balance. */
    private fun openLocked(girl: String, media: ChatContentModel): Activity {
        // The girl sends the media to this device through the server. `type!!` means the media
        // passed in must carry a type.
        api.sendMsg(girl, UdidUtils.udid, media.type!!, gson.toJson(media), "", "", "").blockingFirst()
        val before = balance()
        // The test waits until the app's own balance equals the server's before opening the chat.
        // This way a later charge is measured from a known value.
        waitFor("my balance") { CommonConfig.instance.pageIndex.toLong() == before }
        // `lock()` uses `singleOrNull`, so this wait also needs exactly one media row. With zero
        // rows or two or more, it gives null and keeps waiting.
        return openChat(girl).also { chat -> waitFor("her locked ${media.type}") { lock(chat) == View.VISIBLE } }
    }

    /**
     * Only the children currently attached to the RecyclerView are counted, so rows scrolled off
     * screen are missed. A row counts as media when its `img` is visible.
     */
    private fun mediaRows(chat: Activity): List<View> {
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View?>(R.id.img)?.visibility == View.VISIBLE }
    }

    /** Her chat as a user reaches it: the Meet tab, her card, her profile and its Message button. */
    private fun chatFromHerProfile(name: String): Activity {
        // The pager is set to page 1 directly, without tapping a tab.
        val tabs = home().findViewById<ViewPager>(R.id.view_pager).apply { currentItem = 1 }
        // her card on the Meet tab, not her chat's row on the Message tab
        fun card() = (0 until tabs.childCount).map { tabs.getChildAt(it) }.filter { it.findViewById<View?>(R.id.recommend_tab) != null }
            .firstNotNullOfOrNull { row(it, name) }
        // `card()` searches again after the wait. The `!!` only guards against the card going away
        // between the two searches.
        waitFor("her card") { card() != null }
        card()!!.performClick()
        // Goes through the started intents until one names `type`. The sequence ends when
        // `nextStarted()` gives null, so `first` throws if no match was queued.
        fun started(type: Class<*>) = generateSequence { nextStarted() }.first { it.component?.className == type.name }
        val profile = launch(AuthorDetailActivity::class.java, started(AuthorDetailActivity::class.java))
        // Waits until the profile's presenter holds the girl before pressing Message. `single()`
        // fails unless exactly one AuthorFragment exists.
        waitFor("her profile") { profile.supportFragmentManager.fragments.filterIsInstance<AuthorFragment>().single().presenter.girl != null }
        profile.findViewById<View>(R.id.message).performClick()
        return launch(ChatDetailActivity::class.java, started(ChatDetailActivity::class.java))
    }

    /**
     * Each of the three files is picked through the photo button, and the test checks that the
     * server gets each one exactly once.
     */
    @Test
    fun twoPhotosAndAVideoPickedInHerChatOpenedFromHerProfileGoOutOnceEachAndStayShown() {
        val chat = chatFromHerProfile("Bella")
        for (name in listOf("a.jpg", "b.jpg", "c.mp4")) {
            // Each file is 2048 zero bytes. Only the names, and so the extensions, differ between
            // the three.
            val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(2048)) }
            chat.findViewById<View>(R.id.photo).performClick()
            // Answers the picker that the chat started for result, as the system would. The answer
            // is RESULT_OK with a content uri built through the FileProvider authority.
            shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(FileProvider.getUriForFile(app, "lover.heart.date.sweet.sweetdate.fileprovider", file)))
        }
        waitFor("the photos and the video sent") { sentTo("g2").size == 3 }
        waitSeconds(12) // the chat asks the server for news again

        val sent = sentTo("g2").map { it.msgType to gson.fromJson(it.content, ChatContentModel::class.java) }
        // The expected order is video, image, image. This is the reverse of the sending order,
        // because the server lists the newest message first.
        assertEquals(listOf("video", "image", "image"), sent.map { it.first })
        // The video's cover and play URL and each image's URL must be http: URLs on the server,
        // not local paths. `!!` throws if any of them is missing.
        assertTrue(listOf(sent[0].second.cover, sent[0].second.playUrl, sent[1].second.imageUrl, sent[2].second.imageUrl).all { it!!.startsWith("http:") })
        // After the 12-second poll there are still exactly three media rows, so the poll added no
        // duplicate rows.
        assertEquals(3, mediaRows(chat).size)
    }

    @Test
    fun aPhotoISendShowsInTheOpenChatAsSoonAsSent() {
        val chat = openChat("g1")
        // Real picture bytes are read from a path relative to the working directory, so decoding
        // can give a bitmap.
        val file = File(app.cacheDir, "mine.png").apply { writeBytes(File("stubs/backend/picture.png").readBytes()) }
        chat.findViewById<View>(R.id.photo).performClick()
        // This answer uses a plain file uri, where the test above used a FileProvider one.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // its row is drawn while it uploads
        // A BitmapDrawable in the row means the photo was actually decoded. `single()` also needs
        // exactly one media row.
        waitFor("my photo in its row") { mediaRows(chat).single().findViewById<ImageView>(R.id.img).drawable is BitmapDrawable }
    }

    @Test
    fun anUnlockedPhotoIsChargedOnceAndStaysOpenWhenHerChatIsOpenedAgain() {
        // The balance is read before the locked photo arrives. The charge is checked against this
        // value.
        val before = balance()
        val chat = openLocked("g3", ChatContentModel(type = "image", imageUrl = "http://127.0.0.1/p.jpg", isLocked = true))
        mediaRows(chat)[0].findViewById<View>(R.id.img).performClick()
        // The expected charge is the config's `coinsPerUnlockPhoto`.
        waitFor("the unlock charged") { balance() == before - CommonConfig.instance.coinsPerUnlockPhoto }
        // Finishing the chat means the next open builds a new screen from the stored and polled
        // messages.
        chat.finish()

        val again = openChat("g3")
        waitFor("her photo") { lock(again) != null } // her stored chat loads in the background
        waitSeconds(12)
        // A 12-second poll from the server must not lock the photo again.
        assertEquals(View.GONE, lock(again))
        // Empties the queue of started intents, so the check below sees only what this tap starts.
        while (nextStarted() != null) continue
        mediaRows(again)[0].findViewById<View>(R.id.img).performClick()
        // Opening the unlocked photo starts the image viewer and leaves the single charge checked
        // above unchanged.
        assertEquals(ChatImageActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(before - CommonConfig.instance.coinsPerUnlockPhoto, balance())
    }

    @Test
    fun aLockedVideoIsPreviewedUnlockedAtItsPriceAndStaysOpenWhenHerChatIsOpenedAgain() {
        loadConfigThroughTheGuide()
        CommonConfig.instance.lastContinuePayTime = 0L // a popup closed by hand may ask her to stay
        val before = balance()
        val chat = openLocked("g6", ChatContentModel(type = "video", cover = "http://127.0.0.1/c.jpg", playUrl = "http://127.0.0.1/v.mp4", isLocked = true))
        val row = mediaRows(chat)[0]
        // `at(id)` gives a view's visible rectangle in screen coordinates, so the four marks can
        // be compared with the picture.
        fun at(id: Int) = Rect().also { row.findViewById<View>(id).getGlobalVisibleRect(it) }
        // Each of the mask, play, lock and locked_tip marks must be drawn and must lie inside the
        // visible rectangle of the video's picture.
        assertTrue(listOf(R.id.mask, R.id.play, R.id.lock, R.id.locked_tip).all { row.findViewById<View>(it).drawn() && at(R.id.img).contains(at(it)) })
        touch(row.findViewById(R.id.lock)) // the marks lie over her video's picture, which takes the touch
        // The intent that the chat started for result is kept, so the player's result can be given
        // back to the chat below.
        val started = shadowOf(chat).nextStartedActivityForResult
        // Storage permissions are granted before the viewer is launched.
        shadowOf(app).grantPermissions(*SystemUtil.getStoragePermissions())
        val player = launch(ChatImageActivity::class.java, started.intent)
        waitSeconds(11) // the free preview plays
        val screen = player.findViewById<View>(android.R.id.content)
        // The player view's size must equal the size of the screen's content view.
        assertEquals(screen.width to screen.height, player.findViewById<View>(R.id.player).let { it.width to it.height }) // in a viewer filling the screen
        tap("Unlock")
        waitFor("the unlock charged") { balance() == before - CommonConfig.instance.coinsPerUnlockVideo }
        api.updateNum(UdidUtils.udid, CommonConfig.instance.coinsPerUnlockVideo, 0, "increase", "", "chat").blockingFirst() // for the class's other charges, even if a check below fails
        // After the unlock there must be no buy popup and no popup asking to leave.
        assertTrue(windows().none { it.findViewById<View?>(R.id.buy_btn) != null || "Your offer is still waiting. Are you sure to leave?" in texts(it) })
        // Gives the player's result code and intent back to the chat, as the system does when the
        // viewer closes.
        shadowOf(chat).receiveResult(started.intent, shadowOf(player).resultCode, shadowOf(player).resultIntent)
        chat.finish()

        val again = openChat("g6")
        waitFor("her video") { lock(again) != null }
        waitSeconds(12)
        assertEquals(View.GONE, lock(again))
    }

    @Test
    fun aLockedVideoWaitingForItsUnlockIsNotPlayedAndOfferedAgainWhenItsScreenReturnsToTheFront() {
        loadConfigThroughTheGuide()
        CommonConfig.instance.lastContinuePayTime = 0L
        val chat = openLocked("g7", ChatContentModel(type = "video", cover = "http://127.0.0.1/c.jpg", playUrl = "http://127.0.0.1/v.mp4", isLocked = true))
        touch(mediaRows(chat)[0].findViewById(R.id.lock))
        val started = shadowOf(chat).nextStartedActivityForResult
        shadowOf(app).grantPermissions(*SystemUtil.getStoragePermissions())
        // The viewer is built here with its controller kept, so its lifecycle can be driven by
        // hand below.
        val player = Robolectric.buildActivity(ChatImageActivity::class.java, started.intent).setup()
        // Counts the open windows that hold a buy button.
        fun offers() = windows().count { it.findViewById<View?>(R.id.buy_btn) != null }
        waitSeconds(11) // the free preview plays, then the unlock is offered
        assertEquals(1, offers())

        player.pause().stop().resume() // another screen (buying coins) covered it, and it returns
        waitSeconds(11)
        // The count is still 1 after the screen returns, so returning to the front did not stack a
        // second offer.
        assertEquals(1, offers())
    }

    @Test
    fun theSupportChatFromTheHomeScreenTakesNoCoins() {
        val before = balance()
        val home = home()
        // The test waits for the feedback nodes from the config before tapping the support icon.
        waitFor("the config") { CommonConfig.instance.getFeedbackNodes() != null }
        home.findViewById<View>(R.id.feedback_iv).performClick()
        // Goes through the started intents up to the chat screen that the icon opened.
        val chat = launch(ChatDetailActivity::class.java, generateSequence { nextStarted() }
            .first { it.component?.className == ChatDetailActivity::class.java.name })
        // `row` gives null when no chip has that text, and then `!!` fails the test.
        touch(row(chat.findViewById(R.id.faq_tip_recycler_view), "A payment did not arrive")!!) // its question chips show at once
        repeat(5) {
            chat.findViewById<EditText>(R.id.edit_msg).setText("help $it")
            touch(chat.findViewById(R.id.send))
        }
        // The server should hold six messages for "support": the chip's question and the five
        // typed messages.
        waitFor("the question and the messages to support") { sentTo("support").size == 6 }
        waitSeconds(2)
        // After two seconds more, the balance must still be what it was before the support chat.
        assertEquals(before, balance())
    }

    @Test
    fun theAssistantsIconWithTheRedDotOfItsNewMessageAndItsProfileRowOpenItsChatWhereItsRepliesArrive() {
        // The message is sent as the assistant to this device through the server.
        fun write(text: String) {
            api.sendMsg("assistant", UdidUtils.udid, "text", gson.toJson(ChatContentModel(type = "text", text = text)), "", "", "").blockingFirst()
            balance() // this device is the caller again
        }
        write("Need help?")
        val home = home()
        // Climbs from the tab's text up through its parents to the first view with a click
        // listener, and clicks it. `first` throws if no such view exists.
        fun tab(name: String) = generateSequence(findText(home.findViewById(R.id.love_bar), name)) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        // Each call takes started intents off the queue until it finds a chat opened for
        // "assistant". Intents it skips are gone, and it gives null once the queue is empty.
        fun assistantChat() = generateSequence { nextStarted() }
            .firstOrNull { it.component?.className == ChatDetailActivity::class.java.name && it.getStringExtra(ChatDetailActivity.argParam1) == "assistant" }

        tab("Message")
        // The chat list is the first ChatListFragment among the child fragments of the home's
        // fragments. `requireView` throws if that fragment has no view.
        val chats = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChatListFragment>().first().requireView()
        val icon = chats.findViewById<View>(R.id.iv_assistant)
        val dot = chats.findViewById<View>(R.id.iv_red_dot)
        val anim = chats.findViewById<View>(R.id.svga_assistant) // its coin guide waits: the user has not written to it
        waitFor("the assistant, its animation and the dot of its new message") { icon.isShown && dot.isShown && anim.isShown }
        icon.performClick()
        var opened: Intent? = null
        waitFor("the assistant's chat") { assistantChat()?.also { opened = it } != null }
        // Opening the chat from its icon must hide both the red dot and the animation.
        assertFalse(dot.isShown || anim.isShown)
        val chat = launch(ChatDetailActivity::class.java, opened!!)
        for (reply in listOf("Your id, please", "Thanks, 100 coins are on their way")) { // each reaches the open chat
            write(reply)
            waitFor("the reply \"$reply\"", 12000) { reply in texts(chat.findViewById(R.id.chat_list)) }
        }
        chat.finish()

        // `scrollTo` gives back the row view that shows "AI girl".
        val row = scrollTo(chats.findViewById(R.id.list), "AI girl") // its Message row: its picture and the same chat
        waitFor("its picture") { row.findViewById<ImageView>(R.id.icon).drawable != null }
        touch(row)
        // The row must start a chat for "assistant", and that chat must show the earlier reply.
        val fromRow = launch(ChatDetailActivity::class.java, assistantChat() ?: throw AssertionError("its row opened no assistant chat"))
        waitFor("its messages") { "Your id, please" in texts(fromRow.findViewById(R.id.chat_list)) }
        fromRow.finish()

        tab("Profile")
        val rows = home.findViewById<RecyclerView>(R.id.profile_list)
        // The Profile tab's row "Assistant" must open the same chat.
        scrollTo(rows, "Assistant").performClick()
        waitFor("the assistant's chat from its row") { assistantChat() != null }
    }

    @Test
    fun herChatMenuBlocksAndReportsHerAndWritingToHerUnblocksHer() {
        val chat = openChat("g4")
        fun pick(title: String) {
            chat.findViewById<View>(R.id.iv_more).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu().menu
            menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }.itemId, 0)
        }
        // Checks whether "g4" is on the first page of the server's block list.
        fun blocked() = api.getBlocklist(0, 20).blockingFirst().itemList.any { it.udid == "g4" }

        pick("Block")
        waitFor("her blocked") { blocked() }
        chat.findViewById<EditText>(R.id.edit_msg).setText("sorry")
        chat.findViewById<View>(R.id.send).performClick()
        // Writing to her after blocking her removes her from the block list on the server.
        waitFor("her unblocked") { !blocked() }

        pick("Report")
        // The report dialog is the newest window that holds a `fake` view.
        val report = windows().last { it.findViewById<View?>(R.id.fake) != null }
        report.findViewById<View>(R.id.fake).performClick()
        report.findViewById<View>(R.id.report).performClick()
        // The server must have a report with her id and the reason "fake".
        waitFor("the report") { reported("report").any { it["authorId"] == "g4" && it["reason"] == "fake" } }
        // Sending the report finishes her chat screen.
        assertTrue(chat.isFinishing)
    }

    @Test
    fun aDeletedChatStaysDeletedAndStrangersAreListedApart() {
        fun text(t: String) = gson.toJson(ChatContentModel(type = "text", text = t))
        // `home()` comes first so the server config is loaded before anything else.
        home()
        api.sendMsg(UdidUtils.udid, "g1", "text", text("hi Anna"), "", "", "").blockingFirst()
        api.sendMsg("g5", UdidUtils.udid, "text", text("hello stranger"), "", "", "").blockingFirst()
        api.sendMsg("assistant", UdidUtils.udid, "text", text("Need help?"), "", "", "").blockingFirst() // it writes first
        balance() // this device is the caller again
        waitFor("the assistant's chat") { CommonConfig.instance.zegoRoomId != null }
        // Each call builds a new home screen, adds it to `homes` for cleanup and waits until its
        // list shows the Strangers row. A later call therefore reads a freshly loaded list.
        fun messageTab(): RecyclerView = messageTab(Robolectric.buildActivity(HomePageActivity::class.java).setup().also { homes += it }.get())
            .also { list -> waitFor("the strangers' row") { row(list, "Strangers") != null } }

        val chats = messageTab()
        val rows = (0 until chats.childCount).map { texts(chats.getChildAt(it)) }
        // `single` means exactly one row shows the stranger's message, and that row must be the
        // Strangers row.
        assertTrue("Strangers" in rows.single { "hello stranger" in it })
        // The row with the assistant's message must be labelled "AI girl".
        assertTrue("AI girl" in rows.single { "Need help?" in it })
        assertTrue(chats.childCount >= 3) // the rows laid out: on screen at once
        assertAvatarSize(row(chats, "hi Anna")!!)
        row(chats, "Strangers")!!.performClick()
        val strangers = launch(StrangerChatListActivity::class.java, nextStarted()!!).findViewById<RecyclerView>(R.id.list)
        waitFor("the strangers") { row(strangers, "hello stranger") != null }
        assertEquals(null, row(strangers, "hi Anna"))
        waitFor("her name on her row") { "Eva" in texts(row(strangers, "hello stranger")!!) }
        assertEquals(null, row(strangers, "Need help?")) // the assistant is no stranger

        row(chats, "hi Anna")!!.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Climbs from the menu's "Delete" text to its AdapterView and clicks the item at position
        // 1. It clicks whatever item is second, without checking that it is "Delete".
        windows().last { findText(it, "Delete") != null }.let { menu -> generateSequence(findText(menu, "Delete")) { it.parent as? View }
            .firstNotNullOf { it.parent as? android.widget.AdapterView<*> }.let { it.performItemClick(it.getChildAt(1), 1, 1) } }
        // The second "Delete" is in the newest window, which is the dialog that confirms the
        // deletion.
        findText(windows().last(), "Delete")!!.performClick()
        waitSeconds(1)
        // A freshly built home list must still have no row for "g1".
        assertEquals(null, row(messageTab(), "hi Anna"))

        row(strangers, "hello stranger")!!.performClick() // her own chat: a reply reaches her
        val chat = launch(ChatDetailActivity::class.java, nextStarted()!!)
        chat.findViewById<EditText>(R.id.edit_msg).setText("Hi Eva, yes I am!")
        chat.findViewById<View>(R.id.send).performClick()
        waitFor("the reply on the stand-in") {
            api.getLatestMsg(0, 20, 0, 0L, "g5").blockingFirst().itemList.any { it.content.orEmpty().contains("Hi Eva, yes I am!") }
        }
        val talk = chat.findViewById<RecyclerView>(R.id.chat_list)
        // Her message and my reply must be on the same chat screen at the same time.
        waitFor("her message and my reply on screen at once") { row(talk, "hello stranger") != null && row(talk, "Hi Eva, yes I am!") != null }
        assertAvatarSize(row(talk, "hello stranger")!!)
    }

    @Test
    fun herChatOnADeviceThatHoldsNoneOfItShowsMyEarlierMessagesToo() {
        fun text(t: String) = gson.toJson(ChatContentModel(type = "text", text = t))
        api.sendMsg(UdidUtils.udid, "g4", "text", text("written before"), "", "", "").blockingFirst()
        api.sendMsg("g4", UdidUtils.udid, "text", text("welcome back"), "", "", "").blockingFirst()
        balance() // this device is the caller again
        // as after a new install: the server holds her chat, this device stores none of it
        dao.queryBuilder().where(ChatItemDao.Properties.DbAuthorId.eq("g4")).buildDelete().executeDeleteWithoutDetachingEntities()

        val list = openChat("g4").findViewById<View>(R.id.chat_list)
        waitFor("her message") { "welcome back" in texts(list) }
        assertTrue("written before" in texts(list))
    }

    @Test
    fun aPinnedChatShowsItsPinMarkAtOnceAndAfterAReloadAndUnpinnedLosesIt() {
        api.sendMsg(UdidUtils.udid, "g4", "text", gson.toJson(ChatContentModel(type = "text", text = "hi Dana")), "", "", "").blockingFirst()
        val chats = messageTab(home())
        // Scrolls to her row and looks up its pin mark again each time, because the list may
        // rebind its rows.
        fun pin() = scrollTo(chats, "hi Dana").findViewById<View>(R.id.item_top)
        // Long-clicks her row, runs the main looper so the menu appears, then touches the item in
        // the newest window. `!!` fails if that item is missing.
        fun pick(item: String) {
            scrollTo(chats, "hi Dana").performLongClick()
            shadowOf(Looper.getMainLooper()).idle()
            touch(findText(windows().last(), item)!!)
        }
        pick("Pin")
        waitFor("her pin mark") { pin().drawn() }
        // `homes.last()` is the home built by `home()` above. Pausing and resuming it makes the
        // list load again.
        homes.last().pause().resume() // the list loads again
        waitSeconds(1)
        assertTrue(pin().drawn())
        pick("Unpin")
        // The check uses `isShown` rather than `drawn`, so the mark must be hidden, not just off
        // screen.
        waitFor("no pin mark") { !pin().isShown }
    }

    @Test
    fun herChatOpenedByAPushWithHerIdAloneShowsHerNameAndPictureAndTheMessageTabKeepsHerName() {
        api.sendMsg(UdidUtils.udid, "g3", "text", gson.toJson(ChatContentModel(type = "text", text = "hi Chloe")), "", "", "").blockingFirst()
        api.sendMsg("g3", UdidUtils.udid, "text", gson.toJson(ChatContentModel(type = "text", text = "Are you there?")), "", "", "").blockingFirst()
        balance() // this device is the caller again
        // The push intent carries only her id and the chat path. Her name and picture must come
        // from somewhere else.
        val home = home(Intent(app, HomePageActivity::class.java).putExtra(HomeFragment.getPathKey(), "/chat").putExtra(HomeFragment.getAuthorKey(), "g3"))
        // The home screen itself starts her chat, and its intent is taken off the started queue.
        val chat = launch(ChatDetailActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == ChatDetailActivity::class.java.name })
        val title = chat.findViewById<TextView>(R.id.title_tv)
        waitFor("her name as the title") { title.text.toString() == "Chloe" && title.drawn() }
        waitFor("her picture beside her message") {
            row(chat.findViewById(R.id.chat_list), "Are you there?")?.findViewById<ImageView>(R.id.icon)?.let { it.drawn() && it.drawable is BitmapDrawable } == true
        }
        chat.finish()
        // Her row on the same home screen's Message tab must show her name after the chat closes.
        waitFor("her name on her row") { "Chloe" in texts(scrollTo(messageTab(home), "Are you there?")) }
    }

    /** The Message tab of [home], touched in its tab bar, and its list once it shows chats. */
    private fun messageTab(home: HomePageActivity): RecyclerView {
        // Touches the clickable ancestor of the tab's "Message" text.
        touch(generateSequence(findText(home.findViewById(R.id.love_bar), "Message")) { it.parent as? View }.first { it.hasOnClickListeners() })
        var list: RecyclerView? = null
        waitFor("the chats") {
            home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ChatListFragment>()
                .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.list).also { list = it }?.childCount ?: 0 > 0
        }
        // The `!!` holds, because the wait above ends only once the list was found with rows in
        // it.
        return list!!
    }

    /**
     * Turns the avatar's pixel height into dp and requires 40 to 48 dp. For example, 132 px at
     * density 3.0 is 44 dp, which passes.
     */
    private fun assertAvatarSize(row: View) =
        assertTrue(row.findViewById<View>(R.id.icon).height / app.resources.displayMetrics.density in 40f..48f)

    /**
     * Holds every landing and home controller built in a test, so `closeHomes` can close each of
     * them.
     */
    private val homes = mutableListOf<ActivityController<*>>()

    /** The home page, after the landing screen loaded the server config; closed after the test, so its timers stop. */
    private fun home(intent: Intent = Intent(app, HomePageActivity::class.java)): HomePageActivity {
        // The landing screen is kept in `homes` too, so it is closed after the test.
        homes += Robolectric.buildActivity(LandingActivity::class.java).setup()
        waitFor("the server config") { CommonConfig.instance.configData != null }
        return Robolectric.buildActivity(HomePageActivity::class.java, intent).setup().also { homes += it }.get()
    }

    /**
     * `runCatching` keeps an exception from one controller from stopping the rest from closing.
     */
    @After
    fun closeHomes() = homes.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Searches depth first for the first TextView whose whole text equals `t`. It returns null
     * when there is none.
     */
    private fun findText(v: View, t: String): View? = if (v is TextView && v.text.toString() == t) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findText(g.getChildAt(it), t) } }
}
