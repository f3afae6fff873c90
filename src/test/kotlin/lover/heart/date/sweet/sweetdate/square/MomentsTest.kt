package lover.heart.date.sweet.sweetdate.square

import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.DEFAULT_CLICK_INTERVAL
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.my.MySquareActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The moments tab of the home page: the list of moments (no "Square empty" over them, two drawn whole at once), a like touched on one of them, a girl followed from her moment and unfollowed in its detail, my moment in My moments and deleted, my comment in a moment's detail with my reply to it, both drawn whole, a pull to refresh while the next page loads (on the tab and in My moments), and the app left right after my moment is deleted. */
@RunWith(RobolectricTestRunner::class)
class MomentsTest : AppTest() {

    /**
     * Runs after each test, since the reply test signs in and that sign-in would otherwise carry
     * into the next test.
     */
    @After
    fun signOut() {
        CommonConfig.getInstance().isFirstPay = false // a guest again (the sign-in stays in the app's store)
    }

    /** The home page with the tabs of the server's config, on its moments tab. */
    private fun momentsTab(): HomePageActivity {
        // The bottom bar's tabs come from the server config, so it has to be loaded before the
        // home page is launched.
        loadConfigThroughTheGuide()
        val home = launch(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java))
        // This picks the first bar item whose visible texts contain "Square", and first throws if
        // no item does.
        home.findViewById<ViewGroup>(R.id.love_bar).children.first { "Square" in texts(it) }.performClick()
        return home
    }

    /** The row of [rows] showing [text], the list scrolled to it as a user scrolls. */
    private fun shown(rows: RecyclerView, text: String): View? = (0 until (rows.adapter?.itemCount ?: 0)).firstNotNullOfOrNull {
        // For each adapter position, the row is first looked up among the rows already laid out;
        // otherwise the list jumps to that position and idles 20 ms so layout runs before the
        // second try. With a null adapter the range is empty and the result is null.
        row(rows, text) ?: rows.scrollToPosition(it).let { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); row(rows, text) }
    }

    @Test
    fun theMomentsTabListsMomentsAndALikeIsCounted() {
        val home = momentsTab()
        val rows = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list).recyclerView
        fun row(): View? = shown(rows, "Good morning!")
        // row() searches again on each call, because a recycled list can show the moment in a
        // different view after any layout.
        waitFor("the moments") { row() != null }
        assertFalse("Square empty" in texts(home.window.decorView))
        assertEquals("0", row()!!.findViewById<TextView>(R.id.item_like_num).text.toString())
        // two moments whole at once, with their like, comment count, Details and menu in the row
        waitFor("two moments whole") { listOf("Good morning!", "A rainy day in Paris").all { row(rows, it)?.drawn() == true } }
        // This is the first image of the moment's image list, which must be drawn whole, not
        // clipped.
        assertTrue(row()!!.findViewById<RecyclerView>(R.id.rv_image_list).getChildAt(0).findViewById<View>(R.id.girl_img).drawn()) // her picture

        touch(row()!!.findViewById(R.id.like_ll))
        // A row not found yields the text "null", which keeps the wait going rather than failing.
        waitFor("the like on screen") { row()?.findViewById<TextView>(R.id.item_like_num)?.text.toString() == "1" }
        // The server must agree as well as the screen.
        assertEquals(true, api.getSquareDetail("m1").blockingFirst().data?.liked)
    }

    @Test
    fun aGirlFollowedFromHerMomentIsFollowingInItsDetailAndUnfollowedAndFollowedAgainThere() {
        val home = momentsTab()
        val rows = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list).recyclerView
        fun liked() = api.getILike(0, 20).blockingFirst().itemList.map { it.nickname }
        waitFor("the moments") { shown(rows, "Good morning!") != null }
        touch(row(rows, "Good morning!")!!.findViewById(R.id.follow_ll))
        waitFor("Anna followed") { "Anna" in liked() }
        // Clicking the row only records the detail's intent; it is launched by hand below.
        row(rows, "Good morning!")!!.performClick()
        val opened = nextStarted()!!
        fun follow(details: SquareDetailsActivity) = details.findViewById<TextView>(R.id.item_follow_tv)
        val details = launch(SquareDetailsActivity::class.java, opened)
        waitFor("Following in her moment's detail") { follow(details).text.toString() == "Following" }
        touch(details.findViewById(R.id.item_follow_ll))
        waitFor("Anna unfollowed") { "Anna" !in liked() && follow(details).text.toString() == "Follow" }
        // Without this pause, the next tap falls inside the click interval and is taken as the
        // same tap.
        Thread.sleep(DEFAULT_CLICK_INTERVAL)
        touch(details.findViewById(R.id.item_follow_ll))
        waitFor("Anna followed again") { "Anna" in liked() && follow(details).text.toString() == "Following" }
        Thread.sleep(DEFAULT_CLICK_INTERVAL)
        touch(details.findViewById(R.id.item_follow_ll))
        waitFor("Anna unfollowed again") { "Anna" !in liked() }
        // A new detail from the same intent reads the follow state afresh, so it must match the
        // server.
        val again = launch(SquareDetailsActivity::class.java, opened)
        waitFor("Follow when it opens again") { follow(again).text.toString() == "Follow" }
    }

    @Test
    fun myMomentIsListedInMyMomentsAndDeletedOnTheServerOnceItsPopupIsConfirmed() {
        // The moment is posted before the tab opens, so the tab's first load already lists it.
        api.momentAdd(RequestBody.create(MediaType.parse("application/json"), """{"content":"My day at the lake"}""")).blockingFirst()
        val home = momentsTab()
        val rows = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list).recyclerView
        waitFor("my moment") { row(rows, "My day at the lake") != null }
        touch(home.findViewById(R.id.my_moments))
        // Started intents are drained until My moments shows up, and earlier ones are dropped; if
        // none matches, first throws.
        val mine = launch(MySquareActivity::class.java,
            generateSequence { nextStarted() }.first { it.component?.className == MySquareActivity::class.java.name })
        waitFor("my moments") { row(mine.window.decorView, "My day at the lake") != null }
        assertFalse("Square empty" in texts(mine.window.decorView))
        // The delete is started from the row on the home tab's list, not from My moments.
        row(rows, "My day at the lake")!!.findViewById<View>(R.id.square_report).performClick()
        // The newest window is the delete popup, and its texts must appear in exactly this order.
        assertEquals(listOf("Delete moment", "Delete this moment?", "Cancel", "Confirm"), texts(windows().last()))
        tap("Confirm")
        // Only the first 20 moments on the server are checked.
        waitFor("my moment gone") { api.getMoments("all", 0, 20).blockingFirst().itemList.none { it.content == "My day at the lake" } }
    }

    @Test
    fun myCommentInAMomentIsLikedRepliedToAndDeletedOnTheServer() {
        val home = momentsTab()
        api.commentAdd(RequestBody.create(MediaType.parse("application/json"), """{"momentId":"m1","content":"Nice!"}""")).blockingFirst()
        // This is the first comment the server lists for m1, or null once there is none.
        fun onServer() = api.getComments("m1", "0", 0, 10).blockingFirst().itemList.firstOrNull()
        val rows = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list).recyclerView
        waitFor("the moments") { shown(rows, "Good morning!") != null }
        row(rows, "Good morning!")!!.performClick()

        val opened = nextStarted()!!
        val details = launch(SquareDetailsActivity::class.java, opened)
        val comments = details.findViewById<ViewGroup>(R.id.details_comment_list)
        // This matches any comment whose visible texts contain text anywhere, so the reply "Thank
        // you" is found apart from "Nice!".
        fun comment(text: String): View? = (0 until comments.childCount).map { comments.getChildAt(it) }.firstOrNull { texts(it).any { text in it } }
        fun mine() = comment("Nice!")
        waitFor("my comment") { mine() != null }
        touch(mine()!!.findViewById(R.id.group_like_ll))
        waitFor("the like on the server") { onServer()?.liked == true }

        // my reply to it, sent once I have signed in: the comment and the reply drawn whole
        touch(mine()!!)
        details.findViewById<EditText>(R.id.details_edit).setText("Thank you")
        // As a guest, Send opens the sign-in screen, which is the next started intent.
        touch(details.findViewById(R.id.details_send))
        // The Google id token is built from three dot-joined parts, with these claims, encoded
        // URL-safe on one line, as the middle part.
        val claims = Base64.encodeToString("""{"sub":"g-1001","name":"Mia Rossi"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        chooseGoogleAccount(launch(SelectLoginActivity::class.java, nextStarted()!!), "e30.$claims.sig")
        waitFor("the sign-in") { CommonConfig.getInstance().isFirstPay }
        Thread.sleep(2000) // Send takes one tap in 2 s
        // The reply is sent again, now signed in.
        touch(details.findViewById(R.id.details_send))
        waitFor("my reply") { comment("Thank you") != null }
        assertTrue("my comment and my reply drawn whole", mine()!!.drawn() && comment("Thank you")!!.drawn())
        // A fresh detail loads its comments from the server, so the reply must have been stored
        // there.
        val again = launch(SquareDetailsActivity::class.java, opened).findViewById<ViewGroup>(R.id.details_comment_list)
        waitFor("my reply when the moment is opened again") { (0 until again.childCount).any { i -> texts(again.getChildAt(i)).any { "Thank you" in it } } }

        // tap searches the newest window first, so the second Delete reaches whatever newer window
        // the first tap opened.
        mine()!!.performLongClick()
        tap("Delete")
        tap("Delete")
        waitFor("the comment gone") { onServer() == null && mine() == null }
    }

    /** Posts [contents] as my moments, runs [job], then deletes on the server those still there. */
    private fun withMyMoments(contents: List<String>, job: () -> Unit) {
        // Each post blocks, so all the moments exist before job starts.
        contents.forEach { api.momentAdd(RequestBody.create(MediaType.parse("application/json"), """{"content":"$it"}""")).blockingFirst() }
        try {
            job()
        } finally {
            // The cleanup runs in finally, so the moments are removed even when job fails; only
            // the first 50 moments are searched.
            api.getMoments("all", 0, 50).blockingFirst().itemList.filter { it.content in contents }.forEach { api.squareDel(it.id).blockingFirst() }
        }
    }

    /**
     * Runs [job] on a slow network: the requests it sends reach the server only once it has ended, in the order sent.
     */
    private fun onASlowNetwork(job: () -> Unit) {
        // The list is synchronized because RxJava may hand it work from any thread.
        val sent = Collections.synchronizedList(mutableListOf<Runnable>())
        // While job runs, anything scheduled on Schedulers.io() is only recorded here and not run.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(Executor { sent += it }) }
        try {
            job()
        } finally {
            // The handler is reset first, so requests sent during the replay and afterwards run
            // normally.
            RxJavaPlugins.setIoSchedulerHandler(null)
            // One thread runs the held work in the order it was sent, for example the next-page
            // load and then the refresh. The lock is needed to iterate a synchronized list.
            // shutdown lets the queued work finish.
            Executors.newSingleThreadExecutor().let { network -> synchronized(sent) { sent.forEach { network.execute(it) } }; network.shutdown() }
        }
    }

    /** Scrolls [list] to its end as a finger does, which asks for the next page, then back to its top. */
    private fun scrollToTheEndAndBack(list: PullLoadMoreRecyclerView) {
        // Each of the 20 steps idles 20 ms, so layout and the list's scroll listeners run between
        // steps. With an 800 px list, each pass moves 20 × 400 = 8000 px.
        fun scroll(by: Int) = repeat(20) { list.recyclerView.scrollBy(0, by); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        // At the top, this first pass upward moves nothing.
        scroll(-list.height / 2)
        scroll(list.height / 2)
        scroll(-list.height / 2)
    }

    @Test
    fun aPullToRefreshWhileTheNextPageLoadsListsTheMomentsAgain() = withMyMoments((1..6).map { "Note $it of my week" }) {
        val home = momentsTab()
        val list = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)
        waitFor("the moments") { shown(list.recyclerView, "Good morning!") != null }
        // The load-more sent by the scroll and the refresh sent by the pull are both held until
        // after the pull, then released in that order.
        onASlowNetwork {
            scrollToTheEndAndBack(list)
            pullDown(list)
        }
        // Both checks are needed: refreshing must have ended and the moment must be listed again.
        waitFor("the moments after the refresh") { !list.isRefreshing && shown(list.recyclerView, "Good morning!") != null }
        assertFalse("Square empty" in texts(home.window.decorView))
    }

    @Test
    fun aPullToRefreshInMyMomentsWhileTheNextPageLoadsListsMyMomentsAgain() = withMyMoments((1..8).map { "Page $it of my diary" }) {
        val home = momentsTab()
        touch(home.findViewById(R.id.my_moments))
        val mine = launch(MySquareActivity::class.java,
            generateSequence { nextStarted() }.first { it.component?.className == MySquareActivity::class.java.name })
        val list = mine.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)
        waitFor("my moments") { shown(list.recyclerView, "Page 1 of my diary") != null }
        onASlowNetwork {
            scrollToTheEndAndBack(list)
            pullDown(list)
        }
        // A hidden list would hold its rows without showing them, so visibility is checked too.
        waitFor("my moments after the refresh") { !list.isRefreshing && list.visibility == View.VISIBLE && shown(list.recyclerView, "Page 8 of my diary") != null }
        assertFalse("Square empty" in texts(mine.window.decorView))
    }

    @Test
    fun leavingTheAppRightAfterDeletingMyMomentClosesItWithoutACrash() {
        api.momentAdd(RequestBody.create(MediaType.parse("application/json"), """{"content":"Sunset by the sea"}""")).blockingFirst()
        loadConfigThroughTheGuide()
        // The controller is kept so the activity can be paused, stopped and destroyed later, which
        // launch does not allow.
        val opened = Robolectric.buildActivity(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java)).setup()
        val home = opened.get()
        home.findViewById<ViewGroup>(R.id.love_bar).children.first { "Square" in texts(it) }.performClick()
        val rows = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list).recyclerView
        waitFor("my moment") { shown(rows, "Sunset by the sea") != null }
        row(rows, "Sunset by the sea")!!.findViewById<View>(R.id.square_report).performClick()
        tap("Confirm")
        waitFor("Moment deleted") { "Moment deleted" in texts(home.window.decorView) }
        // Back asks whether to exit, and tapping Exit finishes the home page.
        home.onBackPressed()
        tap("Exit")
        assertTrue(home.isFinishing)
        opened.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the hint's 2 s
        // The delete must have reached the server before the app closed.
        assertTrue(api.getMoments("all", 0, 20).blockingFirst().itemList.none { it.content == "Sunset by the sea" })
    }
}
