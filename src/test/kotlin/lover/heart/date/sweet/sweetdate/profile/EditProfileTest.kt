package lover.heart.date.sweet.sweetdate.profile

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.config.CommonConfig
import com.example.config.DirectoryHelper
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import com.example.config.UdidUtils
import com.example.other.author.AuthorDetailActivity
import com.example.other.chat.detail.ChatDetailActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.guide.GirlEnterActivity
import lover.heart.date.sweet.sweetdate.guide.VideoRecordActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import testing.AppTest
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration

/**
 * Editing my profile: a new nickname, saved, reaches the backend and the screen closes; the age, named and saved from my
 * page, shows there. My own page: hobby tags added and removed, two photos and a video uploaded and listed. Applying as a
 * host: a selfie video recorded and sent for review, then support asked from the review notice how to withdraw.
 * The device's media decoder is Robolectric's: a test tells it the frame and size a recorded or picked video holds.
 */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest : AppTest() {

    @Test
    fun aSavedNicknameReachesTheBackend() {
        val screen = launch(EditProfileActivity::class.java)
        screen.findViewById<EditText>(R.id.et_nickname).setText("Zoe")
        touch(screen.findViewById(R.id.save))

        waitFor("the screen to close") { screen.isFinishing }
        assertEquals("Zoe", api.profile.blockingFirst().data?.nickname)
    }

    private fun decodes(path: String) {
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888))
        mapOf(METADATA_KEY_VIDEO_WIDTH to "48", METADATA_KEY_VIDEO_HEIGHT to "64", METADATA_KEY_DURATION to "8000")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(path, key, value) }
    }

    /** My own page, opened from the profile tab's picture, as the app's start reaches it. */
    private fun myPage(): AuthorDetailActivity {
        launch(LandingActivity::class.java)
        waitFor("the server config") { CommonConfig.instance.configData != null }
        val home = launch(HomePageActivity::class.java)
        home.findViewById<ViewPager>(R.id.view_pager).currentItem = 3
        waitFor("the profile tab") { home.findViewById<View?>(R.id.icon) != null }
        home.findViewById<View>(R.id.icon).performClick()
        return launch(AuthorDetailActivity::class.java, nextStarted()!!)
    }

    @Test
    fun theAgeSavedFromMyPageShowsThere() {
        val me = myPage()
        waitFor("my page") { me.findViewById<View?>(R.id.edit_iv)?.visibility == View.VISIBLE }
        touch(me.findViewById(R.id.edit_iv))
        val screen = launch(EditProfileActivity::class.java, nextStarted()!!)
        val (name, age) = listOf(R.id.et_nickname, R.id.et_age).map { screen.findViewById<EditText>(it) }
        assertEquals(listOf("Name", "Age"), listOf(name, age).map { it.hint?.toString() })
        age.setText("31")
        touch(screen.findViewById(R.id.save))
        waitFor("my age on my page") { me.findViewById<TextView>(R.id.age).text.toString() == "31" }
    }

    @Test
    fun myPageSavesHobbyTagsTwoPhotosAndAVideo() {
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val me = myPage()
        val tags = me.findViewById<RecyclerView>(R.id.user_tag_customize_rv)
        waitFor("my page") { "+ Add" in texts(tags) }

        touch(row(tags, "+ Add")!!.findViewById(R.id.add_cl)) // where my page draws it
        listOf("Music", "Travel", "Save(2/10)").forEach { tap(it) }
        waitFor("two tags") { texts(tags) == listOf("Music", "Travel", "+ Add") }
        listOf("+ Add", "Music", "Save(1/10)").forEach { tap(it) }
        waitFor("one tag") { texts(tags) == listOf("Travel", "+ Add") }
        assertEquals(listOf("Travel"), api.userDetail(UdidUtils.udid).blockingFirst().hobbyList?.map { it.showName })

        val media = me.findViewById<RecyclerView>(R.id.private_list)
        val copies = File(DirectoryHelper.getDirectory("IMAGESRC"))
        fun pick(uri: String, bytes: ByteArray) {
            shadowOf(app.contentResolver).registerInputStream(Uri.parse(uri), ByteArrayInputStream(bytes))
            val add = media.adapter!!.itemCount - 1 // the last cell, past the photos shown
            media.scrollToPosition(add)
            // the scroll lays the list out on the next frame, which only a step of the clock brings
            waitFor("the add cell") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); media.findViewHolderForAdapterPosition(add) != null }
            touch(media.findViewHolderForAdapterPosition(add)!!.itemView.findViewById(R.id.thumb_two))
            shadowOf(me).receiveResult(shadowOf(me).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        }
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)
        for (photo in 1..2) {
            pick("content://media/external/images/media/$photo", png)
            waitFor("photo $photo listed") { media.adapter!!.itemCount == photo + 1 }
        }
        // The page copies the picked video twice (for its path, then off the main thread to read it); the decoder learns
        // both copies before the main thread goes on (copies made in one millisecond share a name).
        val earlier = copies.list()!!.toSet()
        fun copied() = copies.list()!!.filter { it !in earlier }
        pick("content://media/external/video/media/3", ByteArray(64))
        val end = System.currentTimeMillis() + 1000
        while (copied().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        copied().forEach { decodes(DirectoryHelper.getDirectory("IMAGESRC") + File.separator + it) }
        waitFor("the video listed") { media.adapter!!.itemCount == 4 }
        assertEquals(listOf("picture", "picture", "video"), api.userDetail(UdidUtils.udid).blockingFirst().resourceList?.map { it.type })
    }

    /** Her host application, recorded and sent from its screen, up to the notice that it was sent. */
    private fun applyAsHost() {
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO)
        CommonConfig.instance.initZegoEngine() // as the app's start (the landing screen) does
        loadConfigThroughTheGuide() // support's account comes with it
        val enter = launch(GirlEnterActivity::class.java)
        enter.findViewById<View>(R.id.video_enter_iv).performClick()
        val record = shadowOf(enter).nextStartedActivityForResult
        val recorder = launch(VideoRecordActivity::class.java, record.intent)
        recorder.findViewById<View>(R.id.control_iv).performClick()
        decodes(recorder.filePath!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        recorder.findViewById<View>(R.id.ok_iv).performClick()

        shadowOf(enter).receiveResult(record.intent, shadowOf(recorder).resultCode, shadowOf(recorder).resultIntent)
        waitFor("the review notice") { windows().any { "Your application was sent for review" in texts(it) } }
    }

    @Test
    fun aHostApplicationVideoIsRecordedAndSentForReview() {
        applyAsHost()
        tap("Ask us how to withdraw")
        launch(ChatDetailActivity::class.java, nextStarted()!!)
        waitFor("the question to reach support") {
            api.getLatestMsg(0, 20, 0, 0L, "support").blockingFirst().itemList.any { "how to withdraw" in it.content.orEmpty() }
        }
        SpUtils.getInstance().remove(ConfigKeys.girlEnterDoneKey()) // closing the notice marked the application done
    }

    @Test
    fun theNoticeOfAHostApplicationGetsTheHostAppFromTheStoreTheConfigNames() {
        val store = ComponentName("com.android.vending", "Store") // the device's store, which takes market: links
        shadowOf(app.packageManager).run {
            addActivityIfNotPresent(store)
            addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
        }
        applyAsHost()
        touch(windows().last { it.findViewById<View?>(R.id.go_tv) != null }.findViewById(R.id.go_tv))
        assertTrue(generateSequence { nextStarted() }.any { it.dataString == "market://details?id=com.example.host" })
        SpUtils.getInstance().remove(ConfigKeys.girlEnterDoneKey()) // getting the app marked the application done
    }
}
