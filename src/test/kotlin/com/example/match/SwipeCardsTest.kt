package com.example.match

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.config.CommonConfig
import com.example.config.config.TabNames
import com.example.config.config.VideoKeys
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** The swipe cards of the call tab: a skip moves on without a like, a like reaches her and its match popup counts down. */
@RunWith(RobolectricTestRunner::class)
class SwipeCardsTest : AppTest() {

    @After
    fun defaultTabsAgain() {
        CommonConfig.instance.setGirlsChangeCost(null)
        CommonConfig.instance.defaultTags = null
    }

    @Test
    fun aSkippedCardIsNotLikedAndALikedOneIs() {
        CommonConfig.instance.setGirlsChangeCost(listOf(TabNames.square(), TabNames.call()))
        CommonConfig.instance.defaultTags = listOf(VideoKeys.getSwipe())
        val home = launch(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java))
        home.findViewById<ViewPager>(lover.heart.date.sweet.sweetdate.R.id.view_pager).currentItem = 1
        fun name(): String = home.findViewById<TextView?>(R.id.author)?.text?.toString().orEmpty()
        waitFor("the first card") { name().isNotEmpty() }
        val first = name()

        home.findViewById<View>(R.id.tv_skip).performClick()
        waitFor("the next card") { name().isNotEmpty() && name() != first }
        val second = name()
        home.findViewById<View>(R.id.iv_swipe_like).performClick()

        waitFor("the like") { api.getILike(0, 10).blockingFirst().itemList.isNotEmpty() }
        assertEquals(listOf(second), api.getILike(0, 10).blockingFirst().itemList.map { it.nickname })

        fun countdown() = windows().firstNotNullOfOrNull { it.findViewById<TextView?>(R.id.progress_tv) }?.text?.toString()
        waitFor("the match popup's countdown") { countdown() == "4s" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("3s", countdown())
    }
}
