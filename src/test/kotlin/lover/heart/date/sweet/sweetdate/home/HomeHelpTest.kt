/*
 * Drives the home page under Robolectric and checks what the user sees and which screen opens
 * next. Each test starts from home(), which launches landing, login and home in order, each from
 * the intent the previous screen started. Server pushes go through command(), which pauses the
 * choreographer and clears the notifier's throttle before handing the JSON to a new event handler.
 * The tests then move the main looper clock themselves through waitWithClock() and shown().
 * Assertions read visible texts across windows, the latest toast, the next started intent, and the
 * backend's stored chat fetched over HTTP.
 */
package lover.heart.date.sweet.sweetdate.home

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.ZegoEventHandlerImpl
import com.example.config.config.ConfigKeys
import com.example.config.config.LikeTabKeys
import com.brasabex.video.live.live.LiveActivity
import com.example.config.coin.AddActivity
import com.example.config.model.Girl
import com.example.config.stats.ApiManager
import com.example.other.LikeActivity
import com.example.other.VideoCallNotifier
import com.example.other.chat.detail.ChatDetailActivity
import im.zego.zegoexpress.entity.ZegoUser
import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.net.URL
import java.time.Duration

/**
 * The home page's offers of help (the returning user's free coins, the support chat's questions) and what the
 * server's commands bring up there: a notice, the update popup, an incoming call, the message and like banners.
 */
@RunWith(RobolectricTestRunner::class)
class HomeHelpTest : AppTest() {

    /** The start of a user who went through the guide before: the landing screen, login (closed), then home. */
    private fun home(): HomePageActivity {
        SpUtils.getInstance().putBoolean(ConfigKeys.guideShown, true)
        // Removing the key, rather than setting it false, leaves no stored answer at all for the
        // new-user check.
        SpUtils.getInstance().remove(ConfigKeys.User.newUser()) // no earlier init answer called the user new
        launch(LandingActivity::class.java)
        // Later steps need the loaded config, so this blocks until CommonConfig holds it.
        waitFor("the server config") { CommonConfig.instance.configData != null }
        // Four seconds of looper time let the landing screen's posted work run, so nextStarted()
        // on the next line returns the login intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // Closing login makes it start HomeActivity, whose intent the next line launches.
        launch(SelectLoginActivity::class.java, nextStarted()!!).findViewById<View>(R.id.login_close).performClick()
        launch(HomeActivity::class.java, nextStarted()!!)
        // HomeActivity in turn starts the home page, and that activity is the one the tests
        // inspect.
        return launch(HomePageActivity::class.java, nextStarted()!!)
    }

    @Test
    fun aReturningUserClaimsTheFreeCoinsTheServerOffers() {
        // The command is delivered before home(), so the offer is already pending when the home
        // page opens.
        ZegoEventHandlerImpl().onIMRecvCustomCommand("room", ZegoUser("server", "server"),
            """{"type":"userBackGetFreeCoins","data":{"title":"Welcome back","desc":"A gift for your return","freeCoins":30}}""")
        val before = balance()
        home()
        // One second of looper time lets the pending offer's popup come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only the window whose texts include the offer's title is used, so other dialogs open at
        // the time are skipped.
        windows().first { "Welcome back" in texts(it) }.findViewById<View>(R.id.confirm_tv).performClick()

        waitFor("the reward") { ShadowToast.getTextOfLatestToast() == "Return reward received successfully" }
        // The balance must rise by exactly freeCoins: with 100 before, 130 after.
        assertEquals(before + 30, balance())
    }

    @Test
    fun theSupportChatWalksItsQuestionsAndSendsTheOnesPicked() {
        val page = home()
        // The feedback button is clicked only once the config holds the feedback nodes.
        waitFor("the config") { CommonConfig.instance.getFeedbackNodes() != null }
        page.findViewById<View>(R.id.feedback_iv).performClick()
        val chat = launch(ChatDetailActivity::class.java, nextStarted()!!)

        val faq = chat.findViewById<RecyclerView>(com.example.other.R.id.faq_tip_recycler_view)
        // The FAQ strip holds the top-level questions in the order given.
        assertEquals(listOf("A payment did not arrive", "A video call failed"), texts(faq))
        row(faq, "A video call failed")!!.performClick()
        val list = chat.findViewById<View>(com.example.other.R.id.chat_list)
        waitFor("the next question") { "What went wrong in the call?" in texts(list) }
        row(list, "No picture")!!.performClick()
        waitFor("the answer") { texts(list).last().startsWith("Allow the camera") }

        // The chat the backend stored is read back over HTTP from the base URL in the system
        // property; both picked nodes' ids must appear in it.
        val sent = URL(System.getProperty(ApiManager.BASE_URL_PROPERTY) + "chat/load?anotherId=support").readText()
        assertTrue(sent.contains("\"feedbackNodeId\":\"3\"") && sent.contains("\"feedbackNodeId\":\"4\""))
    }

    /** The server's command as the device receives it in the user's room; popups stay up for their time. */
    private fun command(json: String) {
        // With the choreographer paused, frames and timed dismissals do not run on their own, only
        // as the test advances the looper.
        ShadowChoreographer.setPaused(true)
        // setLong(null, ...) works because the field is static; reflection throws if the field is
        // renamed.
        VideoCallNotifier::class.java.getDeclaredField("lastNotifyTime").apply { isAccessible = true }
            .setLong(null, 0L) // the ten seconds the notifier leaves between two popups have passed
        ZegoEventHandlerImpl().onIMRecvCustomCommand("room", ZegoUser("server", "server"), json)
    }

    /** Waits for [done] while the clock moves on about as fast as real time. */
    private fun waitWithClock(what: String, done: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    /** The view showing [text] once it is up, in the newest window. */
    private fun shown(text: String): View {
        // Depth-first search that returns the first visible TextView whose whole text equals text.
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Each poll advances the clock 20 ms, so a popup posted with a delay can appear.
        waitWithClock(text) { windows().any { find(it) != null } }
        // Reversed order makes the newest window win when several show the same text.
        return windows().asReversed().firstNotNullOf { find(it) }
    }

    @Test
    fun theServersNoticeUpdateAndPhoneRequestShowTheirWordsAndOpenTheirLinks() {
        home()
        // The notice's uri decides the screen that opens after OK.
        command("""{"type":"notification","data":{"message":"Coins are half price today","uri":"app://home/coin"}}""")
        shown("Coins are half price today")
        tap("OK")
        val store = nextStarted()!!
        // The intent is kept so the coin store can be launched from it later in this test.
        assertEquals(AddActivity::class.java.name, store.component!!.className)

        command("""{"type":"updateApp","data":{"desc":"Calls in HD","bundleId":"com.example.next"}}""")
        shown("Calls in HD")
        tap("Update")
        assertEquals("market://details?id=com.example.next", nextStarted()!!.data.toString())

        command("""{"type":"enterPhoneNo","data":{"message":"Leave your WhatsApp for 20 coins"}}""")
        shown("Leave your WhatsApp for 20 coins")
        tap("Square")
        command("""{"type":"momentActionMessage","data":{"noViewMessageCount":3}}""")
        shown("3") // the moments' unread count

        // The coin count is read from the store launched with the kept intent.
        val coins = launch(AddActivity::class.java, store).findViewById<TextView>(R.id.coin_num)
        command("""{"type":"refreshCoins","data":{"coins":600}}""") // a purchase went through
        // The label must change to the pushed value, 600, without any other action.
        waitWithClock("the new balance") { coins.text.toString() == "600" }
    }

    @Test
    fun aCallTheServerOffersRingsAndIsAnswered() {
        home()
        command("""{"type":"videoCall","data":{"girlId":"g1"}}""")
        // The popup is found through its Decline button, and its root view holds the whole call
        // popup.
        val popup = shown("Decline").rootView
        assertTrue("Anna" in texts(popup))
        popup.findViewById<View>(com.example.other.R.id.video_call).performClick()
        // The call screen receives the offered girl as a serialized Girl, and the nickname in it
        // must be the one shown.
        assertEquals("Anna", (nextStarted()!!.getSerializableExtra(LiveActivity.KEY_GIRL) as Girl).nickname)
    }

    @Test
    fun aMessageAndALikeShowTheirBannersWhichOpenTheChatAndWhoLikedMe() {
        home()
        command("""{"type":"message","data":{"anotherId":"g2","chatId":7,"message":"Are you there?"}}""")
        // The banner's sender name is looked for beside the message text, in the same parent view.
        assertTrue("Bella" in texts(shown("Are you there?").parent as View))
        tap("Are you there?")
        assertEquals("g2", nextStarted()!!.getStringExtra(ChatDetailActivity.argParam1))

        command("""{"type":"likeMe","data":{"girlId":"g3"}}""")
        assertTrue("Chloe" in texts(shown("She liked you, come and chat with her").parent as View))
        tap("She liked you, come and chat with her")
        // The like banner opens the liked-me page, chosen by the pageType extra.
        assertEquals(LikeTabKeys.likeMePage, nextStarted()!!.getStringExtra(LikeActivity.pageType))
    }

    /** Lies whole on the device's screen: drawn() looks only inside the view's window, which may lie off the screen. */
    private fun View.onScreen() = drawn() && IntArray(2).also { getLocationOnScreen(it) }.let { it[1] >= 0 && it[1] + height <= resources.displayMetrics.heightPixels }

    @Test
    fun backOnTheHomePageAsksBeforeLeavingCancelStaysExitLeaves() {
        val page = home()
        // Both down and up are sent, as an activity acts on Back only once the key comes up after
        // a tracked down.
        fun back() = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { page.window.decorView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        back()
        val cancel = shown("Cancel")
        assertTrue("the exit popup on the screen", "Leave the app?" in texts(cancel.rootView) && cancel.onScreen())
        // A real touch, not performClick, so the button must actually be on screen to receive it.
        touch(cancel)
        assertFalse(page.isFinishing)
        back()
        touch(shown("Exit").also { assertTrue("Exit on the screen", it.onScreen()) })
        assertTrue(page.isFinishing)
    }

    @Test
    fun aTouchBesideTheMessageBannerReachesTheScreenUnderIt() {
        val page = home()
        command("""{"type":"message","data":{"anotherId":"g2","chatId":7,"message":"Are you there?"}}""")
        shown("Are you there?")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // slid in
        // The touch lands on a tab beside the banner, not on the banner itself.
        touch(shown("Square"))
        // No started intent means the banner took no click.
        assertNull(nextStarted()) // not her chat, through the banner
        // The tab's page content shows up in the home page, proving the touch passed through.
        assertTrue("My moments" in texts(page.window.decorView))
    }
}
