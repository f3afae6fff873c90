package com.example.other.call

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasabex.video.live.live.LiveActivity
import com.example.config.CommonConfig
import com.example.config.UdidUtils
import com.example.config.model.Girl
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackActivity
import lover.heart.date.sweet.sweetdate.backpack.calls.FreeOrDiscountActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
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
 * A call with the backpack's free card (Profile tab, backpack, Use, her row) costs nothing and uses the card.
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

    /** The calls with her the backend was told of (playStart), oldest first; stopVideoCall ends one. */
    private fun calls(her: String) = reported("call:" + UdidUtils.udid).filter { it["authorId"] == her }

    /** Whether the backend was told that a call with her after the first [earlier] ended. */
    private fun ended(her: String, earlier: Int) = calls(her).drop(earlier).any { "endTime" in it }

    private fun started(screen: Class<*>) = generateSequence { nextStarted() }.first { it.component?.className == screen.name }

    private fun callStarted() = started(LiveActivity::class.java)

    @Test
    fun aCallFromHerProfileChargesHerRateUntilItIsHungUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val earlier = calls("g3").size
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
        touch(ok)
        val call = launch(LiveActivity::class.java, callStarted())
        popupPrice()
        touch(ok)
        waitFor("the call to start") { calls("g3").size > earlier }
        val called = api.getCallHistory(0, 30).blockingFirst().itemList.first { it.udid == "g3" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the first minute's charge") { balance() == before - called.coinsPerMin!! }

        call.onBackPressed()
        windows().last { it.findViewById<View?>(R.id.exit) != null }.findViewById<TextView>(R.id.exit).run {
            assertEquals("Hang up", text.toString())
            performClick()
        }
        waitFor("the call ended") { ended("g3", earlier) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        assertEquals(before - called.coinsPerMin!!, balance())
    }

    @Test
    fun aCallWithTheBackpacksFreeCardChargesNothingForItsMinuteAndUsesTheCard() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Claimed as the coin store would: its claim button shows only to a buyer (unlockNewCgTab, googlePayCount).
        assertEquals(0, api.getFreeCard().blockingFirst().code)
        api.updateNum(UdidUtils.udid, 100, 0, "increase", "", "test").blockingFirst()
        val before = balance()
        CommonConfig.instance.loadCoinBalance() // the app reads the topped-up balance itself, as after a reward
        launch(LandingActivity::class.java)
        waitFor("the server config and my balance") {
            CommonConfig.instance.configData != null && CommonConfig.instance.pageIndex.toLong() == before
        }
        val home = launch(HomePageActivity::class.java)
        tap("Profile")
        val rows = home.findViewById<RecyclerView>(R.id.profile_list)
        scrollTo(rows, "Backpack")
        tap("Backpack")
        val backpack = launch(AllBackPackActivity::class.java, started(AllBackPackActivity::class.java))
        waitFor("the card") { row(backpack.window.decorView, "Free call") != null }
        tap("Use")
        val girls = launch(FreeOrDiscountActivity::class.java, started(FreeOrDiscountActivity::class.java))
        waitFor("the girls to call with it") { row(girls.window.decorView, "Anna") != null }
        tap("Anna")
        val profile = launch(AuthorDetailActivity::class.java, started(AuthorDetailActivity::class.java))
        waitFor("her call shown free") { profile.findViewById<View?>(R.id.cl_free_root)?.let { texts(it) } == listOf("Free", "60 coins/min") }
        tap("Video call")
        popupPrice()
        touch(ok)
        launch(LiveActivity::class.java, callStarted())
        popupPrice()
        touch(ok)
        waitFor("the call to start with the card") { calls("g1").any { it["card"] != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the first minute's charge") { calls("g1").any { it["minutes"] == 1 } }
        assertEquals(before, balance())
        touch(backpack.findViewById(R.id.invalid))
        val used = launch(AllBackPackActivity::class.java, started(AllBackPackActivity::class.java))
        waitFor("the card used") { row(used.window.decorView, "Free call")?.findViewById<View>(R.id.item_used)?.isShown == true }
    }

    @Test
    fun aCallFromHerChatWithTooFewCoinsEndsAtTheFirstChargeAndOffersCoins() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val earlier = calls("g1").size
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
        touch(ok)
        // Connected before the clock moves: a minute's jump ahead of the call's answer would pass its 30 s connect timeout.
        waitFor("the call to start") { calls("g1").size > earlier }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the call ended") { ended("g1", earlier) }
        waitFor("the coins offer") { windows().any { "Not enough coins" in texts(it) } }
        assertEquals(20L, balance())
    }
}
