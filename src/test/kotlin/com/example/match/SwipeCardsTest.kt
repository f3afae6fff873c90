package com.example.match

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.popup.PopupDialogs
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/**
 * The swipe cards, a page of the call tab as the server config names it: a skip moves on without a like, a like
 * reaches her, and the match popup counts its seconds down.
 */
@RunWith(RobolectricTestRunner::class)
class SwipeCardsTest : AppTest() {

    @Test
    fun aSkippedCardIsNotLikedAndALikedOneIs() {
        loadConfigThroughTheGuide()
        val home = launch(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java))
        home.findViewById<View>(com.brasabex.video.live.R.id.tab2_tip).performClick()
        fun name(): String = home.findViewById<TextView?>(R.id.author)?.text?.toString().orEmpty()
        waitFor("the first card") { name().isNotEmpty() }
        val first = name()

        home.findViewById<View>(R.id.tv_skip).performClick()
        waitFor("the next card") { name().isNotEmpty() && name() != first }
        val second = name()
        home.findViewById<View>(R.id.iv_swipe_like).performClick()

        waitFor("the like") { api.getILike(0, 10).blockingFirst().itemList.isNotEmpty() }
        assertEquals(listOf(second), api.getILike(0, 10).blockingFirst().itemList.map { it.nickname })
    }

    @Test
    fun theMatchPopupCountsItsSecondsDown() {
        PopupDialogs.showSwipeMatchResultPopup(launch(HomePageActivity::class.java), "", {})
        fun countdown() = windows().firstNotNullOfOrNull { it.findViewById<TextView?>(R.id.progress_tv) }?.text?.toString()
        waitFor("the match popup") { !countdown().isNullOrEmpty() }
        assertEquals("4s", countdown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("3s", countdown())
    }
}
