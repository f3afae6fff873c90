package lover.heart.date.sweet.sweetdate.square

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.DEFAULT_CLICK_INTERVAL
import com.example.config.SystemUtil
import com.example.config.stats.ApiManager
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.io.ByteArrayInputStream

/**
 * Posting a moment from the Square tab's pen (a guest signs in first): a picked photo fills its tile; a text under ten
 * characters is refused with the rule; a longer one is posted and shows in the moments list; others' likes and
 * comments on it show as notifications, which open it (no follow button on one's own moment). A photo whose upload
 * failed is uploaded again when the moment is sent again. A moment's detail shows its text, and its translation once
 * Translate is tapped.
 */
@RunWith(RobolectricTestRunner::class)
class SquareSendTest : AppTest() {

    @After
    fun signOut() {
        CommonConfig.getInstance().isFirstPay = false
    }

    /** Signs in on [login] with a Google account, as the account chooser answers. */
    private fun signInWithGoogle(login: SelectLoginActivity) {
        val claims = Base64.encodeToString("""{"sub":"g-1001","name":"Mia Rossi"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        chooseGoogleAccount(login, "e30.$claims.sig")
        waitFor("the sign-in") { CommonConfig.getInstance().isFirstPay }
    }

    @Test
    fun aMomentPostedFromTheSquareTabsPenReachesTheMomentsAndItsLikeAndCommentTheNotifications() {
        val short = launch(SquareSendActivity::class.java)
        val tiles = pickAPhoto(short, 1)
        fun picture() = tiles.getChildAt(0).findViewById<ImageView>(R.id.resource)
        waitFor("the photo") { tiles.childCount == 2 && picture().drawable is BitmapDrawable }
        assertEquals(List(4) { tiles.getChildAt(0).width }, picture().run { listOf(width, height, drawable.intrinsicWidth, drawable.intrinsicHeight) })
        short.findViewById<EditText>(R.id.et_content).setText("Hi")
        short.findViewById<View>(R.id.tv_send).performClick()
        waitFor("the rule for a moment's text") { ShadowToast.getTextOfLatestToast() == "Write at least 10 characters" }

        CommonConfig.getInstance().isFirstPay = false // a guest (another test's sign-in stays in the app's store)
        val screen = composerFromThePen()
        screen.findViewById<EditText>(R.id.et_content).setText("A sunny day at the sea")
        screen.findViewById<View>(R.id.tv_send).performClick()

        waitFor("the result") { screen.findViewById<View>(R.id.cl_send_result).visibility == View.VISIBLE }
        assertEquals("Posted", screen.findViewById<TextView>(R.id.tv_result).text.toString())
        val moment = api.getMoments("all", 0, 20).blockingFirst().itemList.firstOrNull { it.content == "A sunny day at the sea" }
        assertEquals(true, moment != null)

        api.postInit("fan-1", 0, 0, "Fan", "", "male").blockingFirst() // another user likes and comments on it
        api.squareLike(moment!!.id!!).blockingFirst()
        api.commentAdd(RequestBody.create(MediaType.parse("application/json"), """{"momentId":"${moment.id}","content":"Lovely!"}""")).blockingFirst()
        balance()
        val notices = launch(SquareNotificationActivity::class.java)
        waitFor("the like and the comment") { texts(notices.window.decorView).let { it.count { t -> t == "Fan" } == 2 && "Lovely!" in it } }

        row(notices.window.decorView, "Lovely!")!!.findViewById<View>(R.id.more_tv).performClick() // the comment's notice opens my moment
        val details = launch(SquareDetailsActivity::class.java, nextStarted()!!)
        waitFor("my moment") { api.profile.blockingFirst().data?.nickname in texts(details.window.decorView) }
        assertFalse("Follow" in texts(details.window.decorView)) // no one follows their own moment
    }

    @Test
    fun aMomentWhosePhotoFailedToUploadUploadsItAgainAndIsPostedWhenSentAgain() {
        val screen = composerFromThePen()
        val tiles = pickAPhoto(screen, 2)
        waitFor("the photo") { tiles.childCount == 2 }
        screen.findViewById<EditText>(R.id.et_content).setText("My photo of the harbour")
        fun result() = screen.findViewById<View>(R.id.cl_send_result).takeIf { it.visibility == View.VISIBLE }
            ?.let { screen.findViewById<TextView>(R.id.tv_result).text.toString() }

        val server = System.clearProperty(ApiManager.BASE_URL_PROPERTY) // the upload service can't be reached
        try {
            screen.findViewById<View>(R.id.tv_send).performClick()
            waitFor("the failed upload") { result() != null }
        } finally {
            System.setProperty(ApiManager.BASE_URL_PROPERTY, server)
        }
        assertNotEquals("Posted", result())
        touch(screen.findViewById(R.id.cl_send_result)) // closes the tip
        Thread.sleep(2000) // Send takes one tap in 2 s
        screen.findViewById<View>(R.id.tv_send).performClick()

        waitFor("the moment posted") { result() == "Posted" }
        val moment = api.getMoments("all", 0, 20).blockingFirst().itemList.first { it.content == "My photo of the harbour" }
        assertEquals(1, moment.resourceList?.size)
    }

    @Test
    fun aMomentsDetailShowsItsTextAndItsTranslationWhenTranslateIsTapped() {
        api.momentAdd(RequestBody.create(MediaType.parse("application/json"),
            """{"content":"Buongiorno dal lago","translateContent":"Good morning from the lake"}""")).blockingFirst()
        loadConfigThroughTheGuide()
        val home = launch(HomePageActivity::class.java)
        home.findViewById<ViewGroup>(R.id.love_bar).children.first { "Square" in texts(it) }.performClick()
        val rows = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list).recyclerView

        scrollTo(rows, "Buongiorno dal lago").performClick()
        val translated = launch(SquareDetailsActivity::class.java, nextStarted()!!)
        fun content() = translated.findViewById<TextView>(R.id.item_content).takeIf { it.isShown }?.text.toString()
        waitFor("its text in its detail") { content() == "Buongiorno dal lago" }
        touch(translated.findViewById(R.id.item_translate))
        assertEquals("Good morning from the lake", content())
        Thread.sleep(DEFAULT_CLICK_INTERVAL)
        touch(translated.findViewById(R.id.item_translate))
        assertEquals("Buongiorno dal lago", content())

        scrollTo(rows, "Good morning!").performClick() // a moment with no translation
        val plain = launch(SquareDetailsActivity::class.java, nextStarted()!!)
        waitFor("its text in its detail") { "Good morning!" in texts(plain.window.decorView) }
    }

    /** The composer, as the Square tab's pen opens it for a guest who signs in first. */
    private fun composerFromThePen(): SquareSendActivity {
        loadConfigThroughTheGuide()
        val home = launch(HomePageActivity::class.java)
        home.findViewById<ViewGroup>(R.id.love_bar).children.first { "Square" in texts(it) }.performClick()
        val pen = home.findViewById<View>(R.id.square_edit_image)
        waitFor("the pen") { pen.isShown }
        pen.performClick() // a guest signs in first
        signInWithGoogle(launch(SelectLoginActivity::class.java,
            generateSequence { nextStarted() }.first { it.component?.className == SelectLoginActivity::class.java.name }))
        var composer: Intent? = null
        waitFor("the composer from the pen") { // signed in, the pen opens it (it takes one tap in half a second)
            pen.performClick()
            composer = generateSequence { nextStarted() }.firstOrNull { it.component?.className == SquareSendActivity::class.java.name }
            composer != null
        }
        return launch(SquareSendActivity::class.java, composer!!)
    }

    /** Picks a one-pixel photo, the media store's [number], into [screen]'s first tile; gives the tiles. */
    private fun pickAPhoto(screen: SquareSendActivity, number: Int): RecyclerView {
        val photo = Uri.parse("content://media/external/images/media/$number")
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *SystemUtil.storagePermissions)
        val tiles = screen.findViewById<RecyclerView>(R.id.rv_image)
        touch(tiles.getChildAt(0))
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        return tiles
    }
}
