package com.brasabex.video.live.live

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brasabex.video.live.R
import com.example.config.CommonConfig
import com.example.config.DEFAULT_CLICK_INTERVAL
import com.example.config.UdidUtils
import com.example.config.config.BlurActions
import com.example.config.config.EventNames
import com.example.config.dialog.gift.GiftPanTabDialog
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/**
 * Random video match: after her price is confirmed the call connects through the RTC stand-in, each minute is
 * charged at her rate, a guide points to her gift box, a message and a gift reach her (each charged its own price: a
 * message is sent from 90 coins and from 20, and at 0 offers coins) and she can be reported; the message shows in the
 * call's chat; in a call the camera hides, a game is picked from the panel's games (each drawn with its picture and
 * name) and opens and closes and a prize of the server's lucky wheel is claimed; the call tab's gender choice shows its
 * word and its start button opens the match with it, and short of coins it shows the free matches.
 */
@RunWith(RobolectricTestRunner::class)
class LiveMatchTest : AppTest() {

    /** Brings my balance on the stand-in to [coins] and lets the app read it. */
    private fun holdCoins(coins: Int) {
        api.updateNum(UdidUtils.udid, (balance() - coins).toInt(), 0, "decrease", "", "test").blockingFirst()
        CommonConfig.instance.loadCoinBalance()
        waitFor("my balance at $coins") { CommonConfig.instance.pageIndex == coins }
    }

    /** Sends [text] in the call and waits until it reaches her and its price is taken. */
    private fun say(call: LiveActivity, text: String, her: String) {
        val coins = balance()
        Thread.sleep(DEFAULT_CLICK_INTERVAL) // a second tap within it counts as the same tap
        touch(call.findViewById(R.id.edit_fake)) // opens the input
        call.findViewById<EditText>(R.id.live_input_msg).setText(text)
        touch(call.findViewById(R.id.send))
        waitFor("the message") { api.getLatestMsg(0, 20, 0, 0, her).blockingFirst().itemList.any { text in it.content.orEmpty() } }
        waitFor("the message's price") { balance() == coins - 10 && CommonConfig.instance.pageIndex.toLong() == coins - 10 }
    }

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
        touch(ok!!)
        var girl: com.example.config.model.Girl? = null
        waitFor("the call to start") {
            girl = api.getCallHistory(0, 30).blockingFirst().itemList.firstOrNull()
            girl != null
        }
        val her = girl!!.udid!!
        assertEquals(View.VISIBLE, call.findViewById<View>(R.id.report).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the first minute's charge") { balance() == before - girl!!.coinsPerMin!! }
        // Her gift box's guide, shown a while into the paid call, says what it guides to.
        assertTrue("the guide's words", windows().any { w -> ArrayList<View>().also { w.findViewsWithText(it, "Send her a gift", View.FIND_VIEWS_WITH_TEXT) }.any { it.drawn() } })

        // A message in a call needs the price of one (10 coins): sent at 90 coins and at 20, each charged; at 0 it offers coins.
        holdCoins(90)
        say(call, "hello there", her)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame draws the new row
        assertTrue(texts(call.findViewById(R.id.live_chat_list)).any { it.endsWith(": hello there") })
        holdCoins(20)
        say(call, "still here", her)
        holdCoins(0)
        Thread.sleep(DEFAULT_CLICK_INTERVAL)
        call.findViewById<EditText>(R.id.live_input_msg).setText("and now?")
        touch(call.findViewById(R.id.send))
        waitFor("the coins offer") { windows().any { "Top up coins to keep talking" in texts(it) } }
        assertEquals(0L, balance())

        holdCoins(100)
        val beforeGift = balance()
        call.findViewById<View>(R.id.live_gift_box).performClick()
        var kiss: View? = null
        waitFor("the gift panel") {
            val panel = call.supportFragmentManager.fragments.filterIsInstance<GiftPanTabDialog>().firstOrNull()?.view
            kiss = panel?.let { row(it, "Kiss") }
            kiss != null
        }
        kiss!!.performClick()
        waitFor("the gift") {
            api.getLatestMsg(0, 20, 0, 0, her).blockingFirst().itemList.any { it.msgType == "gift" && "Kiss" in it.content }
        }
        waitFor("the gift's own price taken") { balance() == beforeGift - 50 && CommonConfig.instance.pageIndex.toLong() == beforeGift - 50 }

        call.findViewById<View>(R.id.report).performClick() // the reasons the match named
        ArrayList<View>().also { windows().last().findViewsWithText(it, "Fake profile", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        tap("Report")
        waitFor("the report") { reported("report").any { it["authorId"] == her && it["reason"] == "fake" } }
    }

    @Test
    fun aFirstCallAsksForTheCameraAndMicrophoneAndStaysOpenForTheAnswer() {
        val call = launch(LiveActivity::class.java, Intent(app, LiveActivity::class.java).putExtra("data", "unlimited"))
        val asked = shadowOf(call).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        assertFalse("closed before the answer", call.isFinishing)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        call.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        assertFalse("closed when allowed", call.isFinishing)
    }

    @Test
    fun theCallTabsGenderChoiceShowsItsWordItsStartButtonOpensTheMatchWithItAndShortOfCoinsItShowsTheFreeMatches() {
        loadConfigThroughTheGuide()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val page = launch(HomePageActivity::class.java).findViewById<View>(R.id.gender_choose_layout).parent as View
        val options = page.findViewById<View>(R.id.gender_option_layout)
        page.findViewById<View>(R.id.gender_choose_layout).performClick()
        assertEquals(View.VISIBLE, options.visibility)
        page.findViewById<View>(R.id.female_layout).performClick()
        assertEquals(listOf(View.GONE, "Girls"), listOf(options.visibility, page.findViewById<TextView>(R.id.choose_gender_tv).text.toString()))
        tap("Start video chat")
        assertEquals("female", generateSequence { nextStarted() }.first { it.component?.className == LiveActivity::class.java.name }.getStringExtra("data"))

        // Short of a choice's coins, the tab shows the free matches the server config gives.
        api.updateNum(UdidUtils.udid, balance().toInt() - 10, 0, "decrease", "", "test").blockingFirst()
        CommonConfig.instance.loadCoinBalance() // the app reads the server's balance, as at its start
        val free = page.findViewById<View>(R.id.free_match_layout)
        waitFor("the free matches") { free.visibility == View.VISIBLE }
        assertEquals(listOf("3 days left", "5 free matches"), texts(free))
    }

    @Test
    fun inACallTheCameraHidesAGameOpensAndClosesAndAWheelPrizeIsClaimed() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        val call = launch(LiveActivity::class.java, Intent(app, LiveActivity::class.java).putExtra("data", "unlimited"))
        waitFor("her price") { windows().any { it.findViewById<View?>(R.id.price) != null } }
        touch(windows().first { it.findViewById<View?>(R.id.price) != null }.findViewById(R.id.ok))
        waitFor("the call's room") { CommonConfig.instance.getLiveRoomId().let { it != null && it == call.currentData?.roomInfo?.roomId } }
        val room = call.currentData!!.roomInfo!!

        call.findViewById<View>(R.id.hide_camera).performClick()
        waitFor("the camera hidden") { reported("videoCallblur").isNotEmpty() }
        assertEquals(listOf(room.roomId, room.streamId, BlurActions.blurOn()),
            reported("videoCallblur").single().let { listOf(it["roomId"], it["streamId"], it["action"]) })

        call.findViewById<View>(R.id.iv_game).performClick()
        val games = call.currentData!!.gameList!!
        val game = games.first { it.text == "Ludo" }
        waitFor("the games") { windows().any { row(it, game.text!!) != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // a frame lays the panel out
        for (g in games) windows().firstNotNullOf { row(it, g.text!!) }.let { // each shows its picture and name
            assertTrue(g.text, it.findViewById<View>(R.id.image).drawn() && it.findViewById<View>(R.id.name_tv).drawn())
        }
        touch(windows().firstNotNullOf { row(it, game.text!!) })
        waitFor("the game") { call.findViewById<ViewGroup>(com.example.other.R.id.fl_game_sud).childCount > 0 }
        call.findViewById<View>(com.example.other.R.id.tv_game_sud_close).performClick()
        waitFor("the game left") { reported("sudGameLeave").isNotEmpty() }
        assertEquals(listOf(game.id.toString()), (reported("sudGameEnter") + reported("sudGameLeave")).map { it["mgId"] }.distinct())

        // The server starts the lucky wheel with a command in the call's room.
        CommonConfig.instance.zegoEventHandler!!.onIMRecvCustomCommand(room.roomId, null,
            """{"type":"${EventNames.tryStartSpin}","data":{"callId":"${room.callId}"}}""")
        var wheel: ViewGroup? = null
        waitFor("the wheel") { wheel = call.findViewById(R.id.lottery_game_fl); wheel?.let { "Start" in texts(it) } == true }
        (wheel!!.getChildAt(0) as ViewGroup).getChildAt(4).performClick()
        var result: View? = null
        waitFor("the prize") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the wheel's light steps on the clock
            result = windows().firstOrNull { it.findViewById<View?>(R.id.result_name_tv) != null }
            result != null
        }
        val prize = result!!.findViewById<TextView>(R.id.result_name_tv).text.toString()
        result!!.findViewById<View>(R.id.ok).performClick()
        waitFor("the prize claimed") { reported("lottery").isNotEmpty() }
        assertEquals(listOf("accept", prize), reported("lottery").single().let { listOf(it["action"], it["option"]) })
    }
}
