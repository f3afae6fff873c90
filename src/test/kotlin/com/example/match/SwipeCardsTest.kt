package com.example.match

import android.content.Intent
import android.view.View
import android.widget.TextView
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** The swipe cards, a page of the call tab as the server config names it: a skip moves on without a like, a like reaches her. */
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
}
