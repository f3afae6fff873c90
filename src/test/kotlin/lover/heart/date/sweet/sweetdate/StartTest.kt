package lover.heart.date.sweet.sweetdate

import android.content.Intent
import android.os.Looper
import android.view.View
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.StartNames
import lover.heart.date.sweet.sweetdate.guide.GuideStartActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** The start: App, the landing screen's wait and its routing, the terms, and the home page's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @After
    fun forgetTheStart() {
        SpUtils.getInstance().run { remove(ConfigKeys.guideShown); remove(ConfigKeys.birthday) }
    }

    private fun landAndWait(): Intent? {
        launch(LandingActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return nextStarted()
    }

    @Test
    fun aFirstStartShowsTheTermsAndAgreeingLeadsToLogin() {
        assertEquals(App::class.java, app.javaClass)
        val terms = landAndWait()!!
        assertEquals(GuideStartActivity::class.java.name, terms.component?.className)

        launch(GuideStartActivity::class.java, terms).findViewById<View>(R.id.agree).performClick()
        val login = nextStarted()!!
        assertEquals(SelectLoginActivity::class.java.name, login.component?.className)
        assertEquals(StartNames.defaultStart(), login.getStringExtra("STARTNAME"))
    }

    @Test
    fun onceTheGuideWasShownTheStartGoesHomeWithTheDefaultTabs() {
        SpUtils.getInstance().putBoolean(ConfigKeys.guideShown, true)
        val home = landAndWait()!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)

        launch(HomeActivity::class.java, home)
        val page = nextStarted()!!
        assertEquals(HomePageActivity::class.java.name, page.component?.className)
        val homePage = launch(HomePageActivity::class.java, page)
        waitFor("the tab bar") { texts(homePage.findViewById(R.id.love_bar)).isNotEmpty() }
        assertEquals(listOf("Call", "Meet", "Message", "Profile"), texts(homePage.findViewById(R.id.love_bar)))
    }

    @Test
    fun anUnderageBirthdayHoldsTheStartAtItsNotice() {
        SpUtils.getInstance().putString(ConfigKeys.birthday, "2015-06-01")
        assertNull(landAndWait())
    }
}
