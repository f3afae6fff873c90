package com.example.match

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testing.AppTest
import java.time.Duration

/**
 * The swipe cards, a page of the call tab as the server config names it: a skip moves on without a like, a like
 * reaches her and brings up the match popup, which counts its seconds down.
 */
@RunWith(RobolectricTestRunner::class)
class SwipeCardsTest : AppTest() {

    @Test
    fun aSkippedCardIsNotLikedAndALikedOneMatchesWithACountdown() {
        loadConfigThroughTheGuide()
        val home = launch(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java))
        home.findViewById<View>(com.brasabex.video.live.R.id.tab2_tip).performClick()
        fun name(): String = home.findViewById<TextView?>(R.id.author)?.text?.toString().orEmpty()
        waitFor("the first card") { name().isNotEmpty() }
        // The call tab's pager slides to the cards on the frames a device draws (Robolectric draws none): one, after the slide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        home.window.decorView.draw(Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)))
        touch(home.findViewById(R.id.iv_report)) // where the card draws it: her report opens, with its reasons
        assertTrue(windows().any { "Fake" in texts(it) })
        touch(windows().last { "Fake" in texts(it) }.findViewById(R.id.close))
        val first = name()

        home.findViewById<View>(R.id.tv_skip).performClick()
        waitFor("the next card") { name().isNotEmpty() && name() != first }
        val second = name()
        ShadowChoreographer.setPaused(true) // frames wait for the clock, so the card's timer can't race past the popup
        home.findViewById<View>(R.id.iv_swipe_like).performClick()

        waitFor("the like") { api.getILike(0, 10).blockingFirst().itemList.isNotEmpty() }
        assertEquals(listOf(second), api.getILike(0, 10).blockingFirst().itemList.map { it.nickname })

        fun countdown() = windows().firstNotNullOfOrNull { it.findViewById<TextView?>(R.id.progress_tv) }?.text?.toString()
        // the like's answer, its animation, then the match popup's first tick (the clock moves as the answer comes)
        waitFor("the countdown") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); !countdown().isNullOrEmpty() }
        assertEquals("4s", countdown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("3s", countdown())
    }
}
