package com.example.other.call

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brasabex.video.live.live.LiveActivity
import com.example.config.CommonConfig
import com.example.config.UdidUtils
import com.example.config.model.Girl
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** A video call to a girl from her profile or chat: after her price is confirmed the call connects to her and charges her rate each minute. */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest : AppTest() {

    private lateinit var ok: View

    /** The price shown on the open confirm popup; [ok] is its button. */
    private fun popupPrice(): String {
        var popup: View? = null
        waitFor("the price popup") {
            popup = windows()
                .lastOrNull { it.findViewById<View?>(R.id.price) != null && it.findViewById<View?>(R.id.ok) != null }
            popup != null
        }
        ok = popup!!.findViewById(R.id.ok)
        return popup!!.findViewById<TextView>(R.id.price).text.toString()
    }

    private fun callStarted() = generateSequence { nextStarted() }.first { it.component?.className == LiveActivity::class.java.name }

    @Test
    fun aCallFromHerProfileConnectsToHerAndChargesHerRate() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        val before = balance()
        CommonConfig.instance.pageIndex = before.toInt()
        val girl = Girl().apply { authorId = "g3"; udid = "g3"; nickname = "Chloe"; type = "chatGirl" }
        val profile = launch(
            AuthorDetailActivity::class.java,
            Intent(app, AuthorDetailActivity::class.java)
                .putExtra(AuthorFragment.ARG_AUTHOR_ID, "g3")
                .putExtra(AuthorFragment.ARG_AUTHOR_UDID, "g3")
                .putExtra(AuthorFragment.ARG_AUTHOR_TYPE, "chatGirl")
                .putExtra(AuthorFragment.ARG_DATA, girl)
        )
        waitFor("her rate") { profile.findViewById<TextView>(R.id.girl_coin_peer_minute).text.startsWith("60") }
        profile.findViewById<View>(R.id.video_call).performClick()
        assertTrue(popupPrice().startsWith("60"))
        ok.performClick()
        launch(LiveActivity::class.java, callStarted())
        popupPrice()
        ok.performClick()
        var called: Girl? = null
        waitFor("the call to start") {
            called = api.getCallHistory(0, 30).blockingFirst().itemList.firstOrNull()
            called != null
        }
        assertEquals("g3", called!!.udid)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the first minute's charge") { balance() == before - called!!.coinsPerMin!! }
    }

    @Test
    fun aCallFromHerChatCallsHer() {
        val chat = launch(
            ChatDetailActivity::class.java,
            Intent(app, ChatDetailActivity::class.java).putExtra(ChatDetailActivity.argParam1, "g1")
                .putExtra(ChatDetailActivity.argParam2, "Anna").putExtra(ChatDetailActivity.argParam11, "chatGirl")
        )
        chat.findViewById<View>(R.id.video_call).performClick()
        assertEquals("g1", callStarted().getStringExtra(LiveActivity.KEY_UDID))
    }
}
