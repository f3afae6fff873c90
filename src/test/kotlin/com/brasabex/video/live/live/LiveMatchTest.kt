package com.brasabex.video.live.live

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.brasabex.video.live.R
import com.example.config.CommonConfig
import com.example.config.UdidUtils
import com.example.config.dialog.gift.GiftPanDialog2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/**
 * Random video match: after her price is confirmed the call connects through the RTC stand-in, each minute is
 * charged at her rate, a message and a gift reach her (the gift charged its own price) and she can be reported; the
 * message shows in the call's chat.
 */
@RunWith(RobolectricTestRunner::class)
class LiveMatchTest : AppTest() {

    @Test
    fun aMatchedCallConnectsChargesHerRateEachMinuteAndTakesAMessageAndAGift() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        loadConfigThroughTheGuide()
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        val before = balance()
        val call = launch(LiveActivity::class.java, Intent(app, LiveActivity::class.java).putExtra("data", "unlimited"))

        var ok: View? = null
        waitFor("her price") {
            ok = windows()
                .firstOrNull { it.findViewById<View?>(R.id.price) != null }?.findViewById(R.id.ok)
            ok != null
        }
        ok!!.performClick()
        var girl: com.example.config.model.Girl? = null
        waitFor("the call to start") {
            girl = api.getCallHistory(0, 30).blockingFirst().itemList.firstOrNull()
            girl != null
        }
        val her = girl!!.udid!!
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.report).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the first minute's charge") { balance() == before - girl!!.coinsPerMin!! }

        call.findViewById<EditText>(R.id.live_input_msg).setText("hello there")
        call.findViewById<View>(R.id.send).performClick()
        waitFor("the message") {
            api.getLatestMsg(0, 20, 0, 0, her).blockingFirst().itemList.any { "hello there" in it.content.orEmpty() }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame draws the new row
        assertTrue(texts(call.findViewById(R.id.live_chat_list)).any { it.endsWith(": hello there") })

        waitFor("the message's price") { balance() < before - girl!!.coinsPerMin!! && CommonConfig.instance.pageIndex.toLong() == balance() }
        val beforeGift = balance()
        call.findViewById<View>(R.id.live_gift_box).performClick()
        var kiss: View? = null
        waitFor("the gift panel") {
            val panel = call.supportFragmentManager.fragments.filterIsInstance<GiftPanDialog2>().firstOrNull()?.view
            kiss = panel?.let { row(it, "Kiss") }
            kiss != null
        }
        kiss!!.performClick()
        waitFor("the gift") {
            api.getLatestMsg(0, 20, 0, 0, her).blockingFirst().itemList.any { it.msgType == "gift" && "Kiss" in it.content }
        }
        waitFor("the gift's own price taken") { balance() == beforeGift - 50 && CommonConfig.instance.pageIndex.toLong() == beforeGift - 50 }
    }
}
