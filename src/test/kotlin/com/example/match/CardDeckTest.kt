package com.example.match

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.example.config.UdidUtils
import com.example.match.hunt.MatchActivity
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testing.AppTest
import java.time.Duration

/** The video match card deck, opened from its home tab: its cards show, a skip moves on without a like, the heart likes her. */
@RunWith(RobolectricTestRunner::class)
class CardDeckTest : AppTest() {

    /** The deck's screen as the home page starts it. */
    private fun deckOpenedFromTheLoveTab(): Intent {
        // The deck is reached signed in: the backend knows this device's user before it opens.
        api.updateNum(UdidUtils.udid, 0, 0, "decrease", "", "chat").blockingFirst()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The home page's tab the server config names "Love" (MatchStartFragment) opens the deck.
        loadConfigThroughTheGuide()
        launch(HomePageActivity::class.java)
        tap("Love")
        tap("Start matching")
        return generateSequence { nextStarted() }.first { it.component?.className == MatchActivity::class.java.name }
    }

    @Test
    fun aSkippedCardIsNotLikedAndALikedOneIs() {
        val opened = deckOpenedFromTheLoveTab()
        // Frames wait for the clock: a card with media shows them for its play time, not an instant.
        ShadowChoreographer.setPaused(true)
        val deck = launch(MatchActivity::class.java, opened).fragment
        fun card(): View? = deck.mSlideLayoutManager?.getCurrentView()
        fun name(): String = card()?.findViewById<TextView>(R.id.author)?.text?.toString().orEmpty()
        // The intro count runs on animations: the clock moves on about as fast as real time.
        fun waitWithClock(what: String, done: () -> Boolean) =
            waitFor(what, 15000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

        waitWithClock("the first card") { name().isNotEmpty() }
        val first = name()
        touch(card()!!.findViewById(R.id.next_btn))
        waitWithClock("the next card") { name().isNotEmpty() && name() != first }
        val second = name()
        assertTrue(api.getILike(0, 10).blockingFirst().itemList.isNullOrEmpty())

        touch(card()!!.findViewById(R.id.heart))
        waitWithClock("the like") { api.getILike(0, 10).blockingFirst().itemList.orEmpty().isNotEmpty() }
        assertEquals(listOf(second), api.getILike(0, 10).blockingFirst().itemList.map { it.nickname })
    }

    @Test
    fun aDeckTurnedWithTheDeviceStillAsksBeforeLeaving() {
        val opened = deckOpenedFromTheLoveTab()
        val deck = Robolectric.buildActivity(MatchActivity::class.java, opened).setup()
        // The device turns: Android makes the screen anew from its saved state, which brings back its deck.
        deck.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        deck.get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        tap("Exit")
        waitFor("the deck to close") { deck.get().isFinishing }
    }
}
