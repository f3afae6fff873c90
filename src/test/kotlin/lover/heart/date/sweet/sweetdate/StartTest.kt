/*
 * Walks the app's start and its home page under Robolectric, driving each screen with the intent
 * the previous one started. landAndWait opens the landing screen, waits for the server config,
 * then lets four seconds of looper time pass and returns whatever it started. Routing depends on
 * values kept in SpUtils: the newUser flag, guideShown, the birthday, the skip-login and hot-girl
 * keys. aNewInstall and forgetTheStart clear these around each test so each landing routes as on a
 * fresh install. Sign-in tests use loginScreen and chooseGoogleAccount. Network-failure tests
 * point ApiManager at an unreachable address and restore the configured base URL in finally.
 */
package lover.heart.date.sweet.sweetdate

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcelable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.SystemUtil
import com.example.config.UdidUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.StartType
import com.example.config.stats.ApiManager
import com.example.other.chat.detail.ChatDetailActivity
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import lover.heart.date.sweet.sweetdate.guide.GuideSevenActivity
import lover.heart.date.sweet.sweetdate.guide.GuideSixActivity
import lover.heart.date.sweet.sweetdate.guide.GuideStartActivity
import lover.heart.date.sweet.sweetdate.hack.MyFirebaseMessagingService
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.io.ByteArrayInputStream
import java.net.URL
import java.time.Duration
import java.util.Calendar

/**
 * The start: App, the landing screen's wait (the server config loads meanwhile) and its routing, the terms,
 * the guide's login, name, photo (which becomes the avatar) and birthday, Google and Facebook sign-in, the home page's tabs, popups and profile rows, the hot girls the
 * server recommends there, and a push message that comes while the app is in the background.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /** As after a new install: no init answer has yet said whether the user is new. */
    @Before
    fun aNewInstall() {
        // Without the stored flag, the next init answer decides whether the user counts as new.
        SpUtils.getInstance().remove(ConfigKeys.User.newUser())
    }

    @After
    fun forgetTheStart() {
        // Clears every key the tests set, so the next landing neither goes login-first, nor holds
        // at the underage notice, nor keeps a stored skip-login or hot-girl time.
        SpUtils.getInstance().run { remove(ConfigKeys.guideShown); remove(ConfigKeys.birthday); remove(ConfigKeys.skipLoginKey()); remove(ConfigKeys.hotGirlTimeKey()) }
        CommonConfig.getInstance().isFirstPay = false
    }

    /**
     * Set by landAndWait, and read only after it has run.
     */
    private lateinit var landing: LandingActivity

    private fun landAndWait(): Intent? {
        landing = launch(LandingActivity::class.java)
        waitFor("the server config") { CommonConfig.instance.configData != null }
        // The landing screen's wait runs on the main looper, so idling four seconds lets it finish
        // and start the next screen, if any.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        return nextStarted()
    }

    @Test
    fun aFirstStartShowsTheTermsAndTheGuidesLoginGoesOnToNameAndPhotoThenBirthdayAndThePhotoBecomesTheAvatar() {
        // The manifest's Application is the app's own App class.
        assertEquals(App::class.java, app.javaClass)
        val terms = landAndWait()!!
        // With guideShown unset, the first screen after landing is the terms.
        assertEquals(GuideStartActivity::class.java.name, terms.component?.className)

        launch(GuideStartActivity::class.java, terms).findViewById<View>(R.id.agree).performClick()
        val login = nextStarted()!!
        assertEquals(SelectLoginActivity::class.java.name, login.component?.className)
        // The STARTNAME extra tells the login screen it was opened from the guide.
        assertEquals(StartType.getGuide(), login.getStringExtra("STARTNAME"))

        launch(SelectLoginActivity::class.java, login).findViewById<View>(R.id.guest_ll).performClick()
        // A content Uri that the shadow content resolver answers with the PNG bytes, so the picked
        // photo can be read.
        val photo = Uri.parse("content://media/external/images/media/1")
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))
        // Storage permissions are granted so the guide can read the photo without asking.
        shadowOf(app).grantPermissions(*SystemUtil.storagePermissions)
        launch(GuideSixActivity::class.java, nextStarted()!!).run {
            findViewById<View>(R.id.user_icon_layout).performClick()
            // The photo picker's request is answered at once with RESULT_OK and the registered
            // Uri.
            shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
            // The tip text changes only once the photo has been read.
            waitFor("the photo set") { findViewById<TextView>(R.id.tip_tv).text.toString() == "Your photo is set" }
            findViewById<EditText>(R.id.user_name).setText("Sam")
            // The terms checkbox must be ticked before continue moves on.
            findViewById<View>(R.id.terms_cb).performClick()
            findViewById<View>(R.id.tv_continue).performClick()
        }
        // The name-and-photo screen may start more than one screen, so started intents are drained
        // until the birthday screen. If none is found, birthday stays null and !! fails.
        val birthday = generateSequence { nextStarted() }.firstOrNull { it.component?.className == GuideSevenActivity::class.java.name }
        launch(GuideSevenActivity::class.java, birthday!!).run {
            findViewById<View>(R.id.age_tv).performClick()
            val picker = windows().last()
            (picker.findViewById<ViewGroup>(R.id.date_wheel).getChildAt(0) as NumberPicker).value = Calendar.getInstance().get(Calendar.YEAR) - 25
            picker.findViewById<View>(R.id.confirm_tv).performClick()
            findViewById<View>(R.id.tv_continue).performClick()
        }
        // Kept outside the wait so the assertion after it reads the last URL polled.
        var avatar: String? = null
        waitFor("the photo as the profile's avatar") {
            // Polls the server's profile until its first avatar URL is set and equals the session
            // id held in CommonConfig.
            avatar = api.profile.blockingFirst().data?.avatarList?.firstOrNull()?.url
            avatar != null && avatar == CommonConfig.instance.sessionId
        }
        assertTrue(avatar!!.startsWith("http") && URL(avatar).readBytes().isNotEmpty()) // the upload's URL, which serves the photo
    }

    @Test
    fun onceTheGuideWasShownTheStartGoesToLoginFirstThenHomeWithTheServersTabsAndTheHotGirlsItRecommends() {
        // With the guide marked as shown, landing goes to login first, with STARTNAME set for
        // home.
        SpUtils.getInstance().putBoolean(ConfigKeys.guideShown, true)
        val login = landAndWait()!!
        assertEquals(StartType.getHome(), login.getStringExtra("STARTNAME"))
        // Closing the login screen goes to HomeActivity, which in turn starts HomePageActivity.
        launch(SelectLoginActivity::class.java, login).findViewById<View>(R.id.login_close).performClick()
        val home = nextStarted()!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)

        launch(HomeActivity::class.java, home)
        val page = nextStarted()!!
        assertEquals(HomePageActivity::class.java.name, page.component?.className)
        val homePage = launch(HomePageActivity::class.java, page)
        waitFor("the tab bar") { texts(homePage.findViewById(R.id.love_bar)).isNotEmpty() }
        // The tab bar shows the server config's tabs in this exact order.
        assertEquals(listOf("Call", "Meet", "Message", "Profile", "Square", "Spin", "Love"), texts(homePage.findViewById(R.id.love_bar)))

        // The server's command in the user's room: the hot-girls popup lists them, and its confirm opens a chat.
        CommonConfig.instance.zegoHandler!!.onIMRecvCustomCommand(CommonConfig.instance.logoutRoomId, null, """{"type":"recHotGirl"}""")
        // The popup appears later in a window of its own, so each call searches every window for
        // its list.
        fun girls() = windows().firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.rv_hot_girl_list) }
        waitFor("the hot girls") { (girls()?.childCount ?: 0) > 0 }
        assertEquals(listOf("Anna", "Call", "Message"), texts(girls()!!.getChildAt(0)))
        assertEquals(girls()!!.width, girls()!!.getChildAt(0).findViewById<View>(R.id.player).width) // her video: her row's width
        tap("Chat with them")
        // Drains the started intents until a chat screen is among them.
        waitFor("a chat") { generateSequence { nextStarted() }.any { it.component?.className == ChatDetailActivity::class.java.name } }
    }

    @Test
    fun eachHotGirlPlaysHerOwnVideoAsTheListIsSwipedThrough() {
        val girls = hotGirls()
        // Maps each nickname to the first play URL of her first resource. For a repeated nickname,
        // associate keeps the last one.
        val videos = api.loadHotGirlList().blockingFirst().itemList!!.associate { it.nickname to it.resourceList!![0].playUrlList!![0] }
        // The player's URL is private, so it is read by reflection from GSYBaseVideoPlayer's
        // mOriginUrl field.
        val playing = GSYBaseVideoPlayer::class.java.getDeclaredField("mOriginUrl").apply { isAccessible = true }
        val seen = mutableSetOf<String>()
        // One pass per girl. Each pass checks every attached row's player against that row's
        // nickname, then swipes one list width on.
        repeat(videos.size) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the shown girl's video plays
            girls.children.forEach { row ->
                val name = row.findViewById<TextView>(R.id.tv_name).text.toString()
                assertEquals(name, videos[name], playing.get(row.findViewById(R.id.player)))
                seen += name
            }
            girls.scrollBy(girls.width, 0) // a swipe on to the next girl
        }
        // Every girl in the server's list must have had her row shown.
        assertEquals(videos.keys, seen)
    }

    @Test
    fun aHotGirlsChatThatCannotReachTheServerAsksToTryAgain() {
        hotGirls()
        // Port 1 on the local host is used because no server answers there.
        ApiManager.resetApi("http://127.0.0.1:1/") // no server answers
        try {
            tap("Chat with them")
            waitFor("the network error") { ShadowToast.getTextOfLatestToast() == "Network error, please try again" }
        } finally {
            // Restored in finally so later tests reach the configured backend; !! fails if the
            // property is unset.
            ApiManager.resetApi(System.getProperty(ApiManager.BASE_URL_PROPERTY)!!)
        }
    }

    /** The hot-girls popup's list, as the server's command in the user's room opens it on the home page. */
    private fun hotGirls(): RecyclerView {
        // Same as the home test's hot-girls steps, but HomePageActivity is launched directly,
        // without going through login.
        landAndWait()
        val home = launch(HomePageActivity::class.java)
        waitFor("the tab bar") { texts(home.findViewById(R.id.love_bar)).isNotEmpty() }
        CommonConfig.instance.zegoHandler!!.onIMRecvCustomCommand(CommonConfig.instance.logoutRoomId, null, """{"type":"recHotGirl"}""")
        fun girls() = windows().firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.rv_hot_girl_list) }
        waitFor("the hot girls") { (girls()?.childCount ?: 0) > 0 }
        return girls()!!
    }

    @Test
    fun anUnderageBirthdayHoldsTheStartAtItsNoticeWhichQuitsAsTheConfigSays() {
        SpUtils.getInstance().putString(ConfigKeys.birthday, "2015-06-01")
        // A 2015 birthday is underage, so landing starts no screen and holds at its notice.
        assertNull(landAndWait())
        // single requires exactly one Quit view in the newest window.
        ArrayList<View>().also { windows().last().findViewsWithText(it, "Quit", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertTrue(landing.isFinishing)
    }

    /** The login-first screen, as the landing screen opens it. */
    private fun loginScreen() = launch(SelectLoginActivity::class.java,
        Intent(app, SelectLoginActivity::class.java).putExtra(SelectLoginActivity.STARTNAME, StartType.getHome()))

    /**
     * The restart dialog's texts, or null while it is not shown.
     */
    private fun restartOffer(login: SelectLoginActivity) =
        login.supportFragmentManager.findFragmentByTag("ReStartDialog")?.view?.let { texts(it) }

    @Test
    fun aFirstSignInTakesTheDevicesAccountHomeAndAnotherAccountOffersARestart() {
        val claims = """{"sub":"g-1001","name":"Mia Rossi","picture":"https://example.com/mia.jpg"}"""
        // Builds an ID token of three dot-separated segments. The claims JSON goes in the middle
        // as URL-safe Base64 without line wraps.
        val idToken = "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".sig"
        // The device's udid before any sign-in, compared after each sign-in.
        val device = UdidUtils.udid
        chooseGoogleAccount(loginScreen(), idToken)

        // The first account on this device is the device's own: the app goes on home.
        waitFor("home") { generateSequence { nextStarted() }.any { it.component?.className == HomeActivity::class.java.name } }
        // The first account keeps the device's udid, and the server takes its nickname from the
        // token's claims.
        assertEquals(device, UdidUtils.udid)
        assertEquals("Mia Rossi", api.userDetail(device).blockingFirst().nickname)

        // Another account, by Facebook's login page, has a udid of its own: the app takes it and offers a restart.
        val login = loginScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // laid out: Google is marked as used last
        // Google's last-used mark must be shown and laid out with a width, Facebook's not.
        assertEquals(listOf(true, false), listOf(R.id.google_login_last, R.id.fb_login_last).map { login.findViewById<View>(it).run { isShown && width > 0 } })
        login.findViewById<View>(R.id.fb_login).performClick()
        // Facebook's button starts FacebookActivity for a result.
        val page = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, page.component?.className)
        // The login page's result: the token of user fb-2002 for the request it was given.
        val request = page.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")
        val token = AccessToken("fb-token", "fb_not_configured", "fb-2002", listOf("email"), null, null, AccessTokenSource.WEB_VIEW, null, null, null)
        // createTokenResult is looked up by name on LoginClient's Result class and made
        // accessible, then wraps the token into the parcel the login fragment reads back.
        val result = Class.forName("com.facebook.login.LoginClient\$Result").declaredMethods
            .first { it.name == "createTokenResult" }.apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        shadowOf(login).receiveResult(page, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))

        // The restart offer arrives asynchronously after the login result, so the wait polls until
        // its dialog is shown.
        waitFor("the restart offer") { restartOffer(login) != null }
        assertEquals(listOf("You are signed in to your account. Open the app again to go on.", "OK"), restartOffer(login))
        // The second account brings a udid of its own, the one the server's facebookLogin answers
        // for that user.
        assertNotEquals(device, UdidUtils.udid)
        assertEquals(UdidUtils.udid, api.facebookLogin("fb-2002", "", "", "").blockingFirst().data!!.udid)
    }

    @Test
    fun aRefusedSignInClosesTheLoadingDialog() {
        val login = loginScreen()
        chooseGoogleAccount(login, "not-an-id-token")
        // While loading is null the comparison is false, so the wait keeps polling until a dialog
        // exists and has closed.
        waitFor("the loading dialog to close") { login.loading?.isShowing == false }
    }

    @Test
    fun aSignInWhileTheServerIsUnreachableClosesTheLoadingDialog() {
        val login = loginScreen()
        // Only the API base URL is changed, after the login screen has opened.
        ApiManager.resetApi("http://127.0.0.1:1/") // no server answers
        try {
            val claims = """{"sub":"g-1003","name":"Eva Stone"}"""
            chooseGoogleAccount(login, "e30." + Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) + ".sig")
            waitFor("the loading dialog to close") { login.loading?.isShowing == false }
        } finally {
            ApiManager.resetApi(System.getProperty(ApiManager.BASE_URL_PROPERTY)!!) // the next start reaches the stand-in again
        }
    }

    @Test
    fun theHomePopupsAndProfileRowsShowTheirWords() {
        landAndWait()
        val home = launch(HomePageActivity::class.java)
        waitFor("the tab bar") { texts(home.findViewById(R.id.love_bar)).isNotEmpty() }
        // Back on the home page asks before leaving.
        home.onBackPressed()
        assertEquals(listOf("Leave the app?", "Cancel", "Exit"), texts(windows().last()))
        // The rate-us popup is called up directly rather than waited for.
        CommonConfig.getInstance().checkRateUsPrompt()
        waitFor("the rate-us popup") { "Enjoying the app?" in texts(windows().last()) }
        // dropLast leaves the popup's last text out of the comparison.
        assertEquals(listOf("Maybe later", "OK", "Rate us five stars on Google Play"), texts(windows().last()).dropLast(1))

        // Opens the Profile tab by clicking the bar child whose texts include Profile.
        home.findViewById<ViewGroup>(R.id.love_bar).children.first { "Profile" in texts(it) }.performClick()
        val rows = home.findViewById<RecyclerView>(R.id.profile_list)
        val words = mutableSetOf<String>() // the rows taller than the tab are scrolled to, as a finger does
        // Each poll adds the visible rows' texts and scrolls half the list's height, so rows that
        // scrolled away still count. Polling stops once Daily check-in has been seen.
        waitFor("the profile rows") { words += texts(rows); rows.scrollBy(0, rows.height / 2); "Daily check-in" in words }
        assertTrue(words.containsAll(listOf("Backpack", "Your cards and gifts", "Privacy", "Check in every day for rewards")))
    }

    @Test
    fun aTabTheStoredConfigNamesTwiceOrDoesNotKnowGetsNoEntryAndTheLastTabOpensItsPage() {
        landAndWait()
        // the config's tab list, as stored for the home page, with Meet named twice and a tab this version lacks
        SpUtils.instance().putList(ConfigKeys.homeTabs(), listOf("Call", "Meet", "Message", "Meet", "Party", "Profile"))
        CommonConfig.instance.setGirlsChangeCost(null)
        try {
            val home = launch(HomePageActivity::class.java)
            waitFor("the tab bar") { texts(home.findViewById(R.id.love_bar)).isNotEmpty() }
            // The second Meet and the unknown Party are dropped, leaving four tabs.
            assertEquals(listOf("Call", "Meet", "Message", "Profile"), texts(home.findViewById(R.id.love_bar)))
            // The last tab, Profile, must show the profile rows.
            home.findViewById<ViewGroup>(R.id.love_bar).children.last().performClick()
            waitFor("the profile rows") { home.findViewById<RecyclerView?>(R.id.profile_list)?.isShown == true }
        } finally {
            CommonConfig.instance.setGirlsChangeCost(null)
            // Puts back the config's own tab list; if configData is null, null is stored.
            SpUtils.instance().putList(ConfigKeys.homeTabs(), CommonConfig.instance.configData?.homeTabs)
        }
    }

    @Test
    fun aPushDataMessageInTheBackgroundShowsItsNotificationIsReportedAndItsTapOpensHerChat() {
        landAndWait()
        launch(HomePageActivity::class.java) // the home page runs, then the app goes to the background
        // The app's only process is reported as cached, so the app counts as in the background.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            RunningAppProcessInfo(app.packageName, 1, null).apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        // Firebase's receiver hands the message on to the app's messaging service, which it binds.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Binding the messaging service returns this service's binder, so Firebase's receiver can
        // hand the message to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MyFirebaseMessagingService::class.java),
            service.onBind(Intent("com.google.firebase.MESSAGING_EVENT")))
        // The data message carries a uri with the author and the unique id, plus the
        // notification's title and text.
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("google.message_id", "m1").putExtra("uri", "/chat?authorId=g1&uniqueId=push-7")
            .putExtra("title", "Anna sent you a message").putExtra("desc", "Are you there?"))

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        assertEquals("Anna sent you a message", notifications.allNotifications[0].extras.getString(Notification.EXTRA_TITLE))
        // The app must report receiving the message, matched by its unique id.
        waitFor("the report") { reported("push").any { it["uniqueId"] == "push-7" && it["action"] == "receive" } }

        // Tapping the notification starts HomePageActivity, which in turn opens the chat.
        notifications.allNotifications[0].contentIntent.send()
        launch(HomePageActivity::class.java, nextStarted()!!)
        val chat = nextStarted()!!
        assertEquals(ChatDetailActivity::class.java.name, chat.component?.className)
        // The chat opens on the author named in the message's uri.
        assertEquals("g1", chat.getStringExtra(ChatDetailActivity.argParam1))
    }
}
