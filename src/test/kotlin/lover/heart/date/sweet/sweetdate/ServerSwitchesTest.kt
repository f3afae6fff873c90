/*
 * Checks behaviour that the server's config and init answer switch on, reaching each screen the
 * way the app does. guide picks gender and birthday on the guide's last step and waits for the
 * config. home follows the started intents on to HomeActivity and HomePageActivity, and tab turns
 * the home pager. The config lives in the shared CommonConfig.instance, so forgetTheConfig clears
 * it after each test. Tests whose outcome depends on sign-in or on the activity stack reset those
 * first. Navigation is asserted by the class name of the next started activity.
 */
package lover.heart.date.sweet.sweetdate

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.config.CommonConfig
import com.example.config.UdidUtils
import com.example.config.sevendaystask.SevenDaysTaskActivity
import com.example.other.LikeActivity
import com.example.other.PrivacySetting.PrivacySettingActivity
import com.example.other.author.AuthorDetailActivity
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackActivity
import lover.heart.date.sweet.sweetdate.guide.ActivityStack
import lover.heart.date.sweet.sweetdate.guide.GirlEnterActivity
import lover.heart.date.sweet.sweetdate.guide.GuideSevenActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.party.PartyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration
import java.util.Calendar

/**
 * What the stand-in's server config and init answer switch on, reached from the app's start: the guide's
 * last step loads the config, an adult birthday goes on home, and the home page sends the init.
 */
@RunWith(RobolectricTestRunner::class)
class ServerSwitchesTest : AppTest() {

    /**
     * Runs after each test. Without it, the next guide's wait for configData would pass at once on
     * the old config.
     */
    @After
    fun forgetTheConfig() {
        CommonConfig.instance.configData = null
        CommonConfig.instance.isRefreshed = false
    }

    /**
     * Defaults to an adult aged 25; female taps the female tile first.
     */
    private fun guide(female: Boolean = false, age: Int = 25): GuideSevenActivity {
        val guide = launch(GuideSevenActivity::class.java)
        if (female) guide.findViewById<View>(R.id.female_fl).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the gender tiles take a tap after their debounce
        guide.findViewById<View>(R.id.age_tv).performClick()
        // The birthday picker opens as the newest window.
        val picker = windows().last()
        ((picker.findViewById<ViewGroup>(R.id.date_wheel)).getChildAt(0) as NumberPicker).value =
            Calendar.getInstance().get(Calendar.YEAR) - age
        picker.findViewById<View>(R.id.confirm_tv).performClick()
        // configData was cleared after the last test, so this waits for the config fetched during
        // this guide.
        waitFor("the server config") { CommonConfig.instance.configData != null }
        guide.findViewById<View>(R.id.tv_continue).performClick()
        return guide
    }

    private fun home(female: Boolean = false): HomePageActivity {
        guide(female)
        // Each screen is launched with the intent the previous one started, so its extras carry
        // over; !! fails the test when none was started.
        launch(HomeActivity::class.java, nextStarted()!!)
        return launch(HomePageActivity::class.java, nextStarted()!!)
    }

    /**
     * Turns the pager by index. The tests use 1 for the cards page, 2 for the page with
     * call_setting and 3 for the profile rows.
     */
    private fun HomePageActivity.tab(index: Int) = apply { findViewById<ViewPager>(R.id.view_pager).currentItem = index }

    /**
     * !! fails the test when no row shows that text.
     */
    private fun View.tap(text: String) = row(this, text)!!.performClick()

    /**
     * The class name of the next started activity, or null when none was started.
     */
    private fun started() = nextStarted()?.component?.className

    /**
     * first throws when no view in the tree shows that text.
     */
    private fun View.withText(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()

    @Test
    fun anUnderageBirthdayInTheGuideQuitsWhereTheConfigSaysSo() {
        ActivityStack.activities = ArrayList() // as in a new process: the adult guides before finished theirs
        val guide = guide(age = 15)
        // The underage notice's Quit, found by its text in the newest window, must finish the
        // guide.
        windows().last().withText("Quit").performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theProfileRowsShowAndOpenTheirScreensAsDoesTheMessageTabsPrivacyButton() {
        CommonConfig.instance.isFirstPay = false // not signed in (another test's sign-in stays in the app's store)
        val home = home(female = true).tab(3)
        val rows = home.findViewById<RecyclerView>(R.id.profile_list)
        // More than four rows must be bound before any is scrolled to.
        waitFor("the profile rows") { (rows.adapter?.itemCount ?: 0) > 4 }
        fun open(title: Int): String? { // a row below the tab's height is scrolled to from the top
            rows.scrollToPosition(0)
            val row = scrollTo(rows, app.getString(title))
            Thread.sleep(500) // a recycled row takes a tap only after the app's click debounce
            // Idling the main looper lets the click's start take place, and the class name of the
            // started screen is returned.
            return row.performClick().let { shadowOf(Looper.getMainLooper()).idle(); started() }
        }
        assertEquals(LikeActivity::class.java.name, open(R.string.Profile_Fragment_tv4))
        assertEquals(SevenDaysTaskActivity::class.java.name, open(R.string.Profile_Fragment_reward_title))
        assertEquals(AllBackPackActivity::class.java.name, open(R.string.Profile_Fragment_tv19))
        assertEquals(PrivacySettingActivity::class.java.name, open(R.string.Profile_Fragment_tv18))
        assertEquals(SelectLoginActivity::class.java.name, open(R.string.Profile_Fragment_tv16))
        // This row opens a popup rather than a screen, so its result is not checked.
        open(R.string.Profile_Fragment_tv11)
        assertEquals(listOf("Become a host", "Earn by chatting with users", "Go"), texts(windows().last())) // the popup says what it is
        // The popup's Go leads on to GirlEnterActivity.
        windows().last().findViewById<View>(R.id.go_tv).performClick()
        assertEquals(GirlEnterActivity::class.java.name, started())

        home.tab(2).findViewById<View>(R.id.call_setting).performClick()
        assertEquals(PrivacySettingActivity::class.java.name, started())
    }

    @Test
    fun onTheMeetTabACardOpensHerProfileAndTheTipBarThePartyRooms() {
        val home = home().tab(1)
        // The Meet tab's cards come from the server, so the wait polls until the named card's row
        // is found.
        waitFor("the cards") { row(home.window.decorView, "Anna") != null }
        home.window.decorView.tap("Anna")
        assertEquals(AuthorDetailActivity::class.java.name, started())

        val tipBar = home.findViewById<View>(R.id.tip_bar)
        // The tip bar starts hidden and is expected to show only after Recommended is tapped.
        assertEquals(View.GONE, tipBar.visibility)
        home.window.decorView.withText("Recommended").performClick()
        waitFor("the tip bar") { tipBar.visibility == View.VISIBLE }
        tipBar.performClick()
        assertEquals(PartyActivity::class.java.name, started())
    }

    @Test
    fun thePhoneRewardBannerOpensItsDialogWhichTakesAValidNumber() {
        val home = home().tab(3)
        // The safe call keeps polling while the banner's view is not yet there.
        waitFor("the phone reward banner") { home.findViewById<View>(R.id.bind_phone_cl)?.visibility == View.VISIBLE }
        home.findViewById<View>(R.id.bind_phone_cl).performClick()
        waitFor("the phone reward dialog") { windows().last().findViewById<View>(R.id.et_phone) != null }
        val dialog = windows().last()
        dialog.findViewById<EditText>(R.id.et_phone).setText("+12025550143")
        val getCode = dialog.findViewById<TextView>(R.id.tv_get_code)
        getCode.performClick()
        // The get-code button turning disabled is taken as the sign that the code was requested.
        waitFor("the code to be sent") { !getCode.isEnabled }
    }

    @Test
    fun aLaterStartGoesToLoginFirstWhereOnlyAUserWithAnAccountMayClose() {
        home()
        // The first start's init answer must mark the user as new.
        waitFor("the init answer") { CommonConfig.instance.isNewUser }
        fun login(): SelectLoginActivity {
            launch(LandingActivity::class.java)
            // Four seconds of main-looper time let the landing screen's wait run out, so it starts
            // the login screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            return launch(SelectLoginActivity::class.java, nextStarted()!!)
        }
        val first = login()
        // A new user gets no close button on the login screen.
        assertEquals(View.GONE, first.findViewById<View>(R.id.login_close).visibility)

        // Registers an account under the app's own udid; code 0 is the success answer.
        assertEquals(0, api.loginOrRegister("+12025550143", "secret1", UdidUtils.udid, true).blockingGet().code)
        launch(HomeActivity::class.java)
        launch(HomePageActivity::class.java, nextStarted()!!)
        // Opening home again sends the init again, and now the user must no longer be new.
        waitFor("the init answer") { !CommonConfig.instance.isNewUser }
        // The second login screen has a close button, and closing it goes back to HomeActivity.
        login().findViewById<View>(R.id.login_close).performClick()
        assertEquals(HomeActivity::class.java.name, started())
    }
}
