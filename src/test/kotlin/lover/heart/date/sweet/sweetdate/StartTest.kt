package lover.heart.date.sweet.sweetdate

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.StartType
import lover.heart.date.sweet.sweetdate.guide.GuideSevenActivity
import lover.heart.date.sweet.sweetdate.guide.GuideSixActivity
import lover.heart.date.sweet.sweetdate.guide.GuideStartActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/**
 * The start: App, the landing screen's wait (the server config loads meanwhile) and its routing, the terms,
 * the guide's login, and the home page's tabs.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /** As after a new install: no init answer has yet said whether the user is new. */
    @Before
    fun aNewInstall() {
        SpUtils.getInstance().remove(ConfigKeys.User.newUser())
    }

    @After
    fun forgetTheStart() {
        SpUtils.getInstance().run { remove(ConfigKeys.guideShown); remove(ConfigKeys.birthday) }
    }

    private lateinit var landing: LandingActivity

    private fun landAndWait(): Intent? {
        landing = launch(LandingActivity::class.java)
        waitFor("the server config") { CommonConfig.instance.configData != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return nextStarted()
    }

    @Test
    fun aFirstStartShowsTheTermsAndTheGuidesLoginGoesOnToNameThenBirthday() {
        assertEquals(App::class.java, app.javaClass)
        val terms = landAndWait()!!
        assertEquals(GuideStartActivity::class.java.name, terms.component?.className)

        launch(GuideStartActivity::class.java, terms).findViewById<View>(R.id.agree).performClick()
        val login = nextStarted()!!
        assertEquals(SelectLoginActivity::class.java.name, login.component?.className)
        assertEquals(StartType.getGuide(), login.getStringExtra("STARTNAME"))

        launch(SelectLoginActivity::class.java, login).findViewById<View>(R.id.guest_ll).performClick()
        launch(GuideSixActivity::class.java, nextStarted()!!).run {
            findViewById<EditText>(R.id.user_name).setText("Sam")
            findViewById<View>(R.id.terms_cb).performClick()
            findViewById<View>(R.id.tv_continue).performClick()
        }
        assertEquals(GuideSevenActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun onceTheGuideWasShownTheStartGoesToLoginFirstThenHomeWithTheDefaultTabs() {
        SpUtils.getInstance().putBoolean(ConfigKeys.guideShown, true)
        val login = landAndWait()!!
        assertEquals(StartType.getSplash(), login.getStringExtra("STARTNAME"))
        launch(SelectLoginActivity::class.java, login).findViewById<View>(R.id.login_close).performClick()
        val home = nextStarted()!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)

        launch(HomeActivity::class.java, home)
        val page = nextStarted()!!
        assertEquals(HomePageActivity::class.java.name, page.component?.className)
        val homePage = launch(HomePageActivity::class.java, page)
        waitFor("the tab bar") { texts(homePage.findViewById(R.id.love_bar)).isNotEmpty() }
        assertEquals(listOf("Call", "Meet", "Message", "Profile"), texts(homePage.findViewById(R.id.love_bar)))
    }

    @Test
    fun anUnderageBirthdayHoldsTheStartAtItsNoticeWhichQuitsAsTheConfigSays() {
        SpUtils.getInstance().putString(ConfigKeys.birthday, "2015-06-01")
        assertNull(landAndWait())
        ArrayList<View>().also { windows().last().findViewsWithText(it, "Quit", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertTrue(landing.isFinishing)
    }
}
