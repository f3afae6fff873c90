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

/**
 * A video call to a girl from her profile or chat: after her price is confirmed the call connects to her and charges her
 * rate each minute until it is hung up; a balance short of her rate ends the call at the first charge and offers coins.
 */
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

    /** Whether the backend was told that the call with her ended (stopVideoCall). */
    private fun ended(her: String) = reported("call:" + UdidUtils.udid).any { it["authorId"] == her && "endTime" in it }

    private fun callStarted() = generateSequence { nextStarted() }.first { it.component?.className == LiveActivity::class.java.name }

    @Test
    fun aCallFromHerProfileChargesHerRateUntilItIsHungUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        val before = balance()
        CommonConfig.instance.loadCoinBalance() // the app reads the topped-up balance itself, as after a reward
        waitFor("my balance") { CommonConfig.instance.pageIndex.toLong() == before }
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
        val call = launch(LiveActivity::class.java, callStarted())
        popupPrice()
        ok.performClick()
        var called: Girl? = null
        waitFor("the call to start") {
            called = api.getCallHistory(0, 30).blockingFirst().itemList.firstOrNull { it.udid == "g3" }
            called != null
        }
        assertEquals("g3", called!!.udid)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the first minute's charge") { balance() == before - called!!.coinsPerMin!! }

        call.onBackPressed()
        windows().last { it.findViewById<View?>(R.id.exit) != null }.findViewById<TextView>(R.id.exit).run {
            assertEquals("Hang up", text.toString())
            performClick()
        }
        waitFor("the call ended") { ended("g3") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        assertEquals(before - called!!.coinsPerMin!!, balance())
    }

    @Test
    fun aCallFromHerChatWithTooFewCoinsEndsAtTheFirstChargeAndOffersCoins() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        api.updateNum(UdidUtils.udid, (balance() - 20).toInt(), 0, "decrease", "", "test").blockingFirst()
        CommonConfig.instance.loadCoinBalance()
        waitFor("my balance") { CommonConfig.instance.pageIndex == 20 }
        val chat = launch(
            ChatDetailActivity::class.java,
            Intent(app, ChatDetailActivity::class.java).putExtra(ChatDetailActivity.argParam1, "g1")
                .putExtra(ChatDetailActivity.argParam2, "Anna").putExtra(ChatDetailActivity.argParam11, "chatGirl")
        )
        chat.findViewById<View>(R.id.video_call).performClick()
        val intent = callStarted()
        assertEquals("g1", intent.getStringExtra(LiveActivity.KEY_UDID))
        launch(LiveActivity::class.java, intent)
        assertTrue(popupPrice().startsWith("60"))
        ok.performClick()
        // Connected before the clock moves: a minute's jump ahead of the call's answer would pass its 30 s connect timeout.
        waitFor("the call to start") { api.getCallHistory(0, 30).blockingFirst().itemList.any { it.udid == "g1" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the call ended") { ended("g1") }
        waitFor("the coins offer") { windows().any { "Not enough coins" in texts(it) } }
        assertEquals(20L, balance())
    }
}
