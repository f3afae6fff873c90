package lover.heart.date.sweet.sweetdate.home

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.ZegoEventHandlerImpl
import com.example.config.config.ConfigKeys
import com.example.config.stats.ApiManager
import com.example.other.chat.detail.ChatDetailActivity
import im.zego.zegoexpress.entity.ZegoUser
import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.net.URL
import java.time.Duration

/** The home page's offers of help: the returning user's free coins and the support chat's questions. */
@RunWith(RobolectricTestRunner::class)
class HomeHelpTest : AppTest() {

    /** The start of a user who went through the guide before: the landing screen, login (closed), then home. */
    private fun home(): HomePageActivity {
        SpUtils.getInstance().putBoolean(ConfigKeys.guideShown, true)
        SpUtils.getInstance().remove(ConfigKeys.User.newUser()) // no earlier init answer called the user new
        launch(LandingActivity::class.java)
        waitFor("the server config") { CommonConfig.instance.configData != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        launch(SelectLoginActivity::class.java, nextStarted()!!).findViewById<View>(R.id.login_close).performClick()
        launch(HomeActivity::class.java, nextStarted()!!)
        return launch(HomePageActivity::class.java, nextStarted()!!)
    }

    @Test
    fun aReturningUserClaimsTheFreeCoinsTheServerOffers() {
        ZegoEventHandlerImpl().onIMRecvCustomCommand("room", ZegoUser("server", "server"),
            """{"type":"userBackGetFreeCoins","data":{"title":"Welcome back","desc":"A gift for your return","freeCoins":30}}""")
        val before = balance()
        home()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        windows().first { "Welcome back" in texts(it) }.findViewById<View>(R.id.confirm_tv).performClick()

        waitFor("the reward") { ShadowToast.getTextOfLatestToast() == "Return reward received successfully" }
        assertEquals(before + 30, balance())
    }

    @Test
    fun theSupportChatWalksItsQuestionsAndSendsTheOnesPicked() {
        val page = home()
        waitFor("the config") { CommonConfig.instance.getFeedbackNodes() != null }
        page.findViewById<View>(R.id.feedback_iv).performClick()
        val chat = launch(ChatDetailActivity::class.java, nextStarted()!!)

        val faq = chat.findViewById<RecyclerView>(com.example.other.R.id.faq_tip_recycler_view)
        assertEquals(listOf("A payment did not arrive", "A video call failed"), texts(faq))
        row(faq, "A video call failed")!!.performClick()
        val list = chat.findViewById<View>(com.example.other.R.id.chat_list)
        waitFor("the next question") { "What went wrong in the call?" in texts(list) }
        row(list, "No picture")!!.performClick()
        waitFor("the answer") { texts(list).last().startsWith("Allow the camera") }

        val sent = URL(System.getProperty(ApiManager.BASE_URL_PROPERTY) + "chat/load?anotherId=support").readText()
        assertTrue(sent.contains("\"feedbackNodeId\":\"3\"") && sent.contains("\"feedbackNodeId\":\"4\""))
    }
}
