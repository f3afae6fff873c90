package testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.example.config.UdidUtils
import backend.BackendStub
import com.example.config.stats.ApiManager
import com.example.config.model.util.GreenDaoManager
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.guide.GuideSevenActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.net.URI
import java.time.Duration

/**
 * What every test of a job shares: the backend stand-in on 127.0.0.1, with the app pointed at it
 * (api.base.url before ApiManager is first touched, resetApi for each test), and ways to run the app's
 * screens and wait for their answers. The App of the manifest starts as Android starts it.
 */
abstract class AppTest {

    companion object {
        private var backend: BackendStub? = null

        /**
         * Each class's stand-in takes the port of the last, so the app's start (before @Before) reaches it. The first
         * takes a free port below the system's ephemeral ports (32768 on), which no connection opened meanwhile takes.
         */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            val port = System.getProperty(ApiManager.BASE_URL_PROPERTY)?.let { URI(it).port }
            backend = (port?.let { BackendStub.start(it) }
                ?: (20000 until 32768).shuffled().firstNotNullOf { runCatching { BackendStub.start(it) }.getOrNull() })
                .also { System.setProperty(ApiManager.BASE_URL_PROPERTY, it.url()) }
            // the app's local store (chats by her id, with their chat ids) is as new as the stand-in's
            GreenDaoManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
        }
    }

    val app get() = RuntimeEnvironment.getApplication()
    val api get() = ApiManager.api

    /**
     * Told when the balance read of the app's start (CommonConfig.loadCoinBalance) has landed; balance posts of the
     * previous test's requests that land now (a chat charge...) don't count. Told as posted, on the main thread.
     */
    private val start = object {
        var balanceLoaded = false

        @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.TRAMPOLINE)
        fun balance(coins: String) {
            if (Throwable().stackTrace.any { it.methodName.startsWith("loadCoinBalance") }) balanceLoaded = true
        }
    }

    /** Points the app at the stand-in and lets what the app loads at its start (balance, products) land. */
    @Before
    fun pointAtBackend() {
        ApiManager.resetApi(System.getProperty(ApiManager.BASE_URL_PROPERTY)!!)
        RxBus.get().register(start)
        waitFor("the app's start") { start.balanceLoaded && CommonConfig.instance.chatProducts != null }
        RxBus.get().unregister(start)
    }

    /** Runs the main looper, letting the app's background requests answer, until [done] holds. */
    fun waitFor(what: String, millis: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The screen the app asked Android to start last, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** This device's coin balance on the backend stand-in (a change of 0 answers with it and changes nothing). */
    fun balance() = api.updateNum(UdidUtils.udid, 0, 0, "decrease", "", "chat").blockingFirst().data!!

    /** The guide's last step, where the app loads the server config (gifts, call tab pages, rank tabs), as a new user reaches it. */
    fun loadConfigThroughTheGuide() {
        launch(GuideSevenActivity::class.java)
        waitFor("the server config") { CommonConfig.instance.configData?.giftList != null }
    }

    /** Taps Google on [login] and answers from the account chooser, as the device does, with an account holding [idToken]. */
    fun chooseGoogleAccount(login: SelectLoginActivity, idToken: String) {
        login.findViewById<View>(R.id.google_login).performClick()
        var chooser: Intent? = null // the one started for a result: a plain start of this screen may be listed before it
        waitFor("the account chooser") {
            chooser = shadowOf(login).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }?.intent
            chooser != null
        }
        val account = GoogleSignInAccount.zaa("g-1001", idToken, "mia@example.com", "Mia Rossi", "Mia", "Rossi", null,
            Long.MAX_VALUE / 1000, "g-1001", emptySet())
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
    }

    /** What the app reported to the backend stand-in under [kind] ("push", "report", …). */
    fun reported(kind: String) = backend!!.records(kind)

    /** The root views of every open window: activities, popups and dialogs, oldest first. */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.mapNotNull { wm.getRootView(it) } }

    /** The list row that shows [text] under [view]. */
    fun row(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.parent is RecyclerView }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
        else -> null
    }

    /** The row of [rows] showing [text], once its rows have loaded, the list scrolled down to it as a finger scrolls. */
    fun scrollTo(rows: RecyclerView, text: String): View {
        var found: View? = null
        waitFor("\"$text\" in the list") { found = row(rows, text); found != null || false.also { rows.scrollBy(0, rows.height / 2) } }
        return found!!
    }

    /** Taps [text] in the newest window showing it (or the clickable view holding it), then lets the app's tap debounce pass. */
    fun tap(text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val view = windows().asReversed().firstNotNullOfOrNull { find(it) } ?: throw AssertionError("no \"$text\" on screen")
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /**
     * Taps [view] where it is drawn, as a finger does: scrolled into sight, then a touch at its centre given to its
     * window, so a view of no size, or one that another covers, isn't reached.
     */
    fun touch(view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (view.width == 0 || view.height == 0) throw AssertionError("$view is drawn at no size")
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Drags a finger over [view], from [fromY] below its top by [dy] (up when negative), as a swipe does. */
    fun drag(view: View, fromY: Float, dy: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + fromY
        val t = SystemClock.uptimeMillis()
        val root = view.rootView
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..12) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, MotionEvent.ACTION_MOVE, x, y + i * dy / 12, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 13 * 16L, MotionEvent.ACTION_UP, x, y + dy, 0))
    }

    /** Pulls [list] down from its top, as a finger does for a refresh. */
    fun pullDown(list: View) {
        drag(list, 2f, 360f)
        // The frames a device draws, each at its time, run the spinner's animation, whose end starts the refresh.
        val root = list.rootView
        val frame = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        repeat(3) {
            ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
            root.draw(frame)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    /** Drawn whole on the screen, at a size. */
    fun View.drawn() = Rect().let { getGlobalVisibleRect(it) && it.width() == width && it.height() == height && height > 0 }

    /** The visible texts under [view], in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
