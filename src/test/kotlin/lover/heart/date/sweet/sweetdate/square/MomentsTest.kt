package lover.heart.date.sweet.sweetdate.square

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.example.config.CommonConfig
import com.example.config.config.TabNames
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.AppTest

/** The moments tab of the home page: the list of moments, and a like on one of them (a tall screen holds both rows). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MomentsTest : AppTest() {

    @After
    fun defaultTabsAgain() {
        CommonConfig.instance.setGirlsChangeCost(null)
    }

    @Test
    fun theMomentsTabListsMomentsAndALikeIsCounted() {
        CommonConfig.instance.setGirlsChangeCost(listOf(TabNames.square()))
        val home = launch(HomePageActivity::class.java, Intent(app, HomePageActivity::class.java))
        val rows = home.findViewById<PullLoadMoreRecyclerView>(R.id.square_list).recyclerView
        fun row(): View? = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { "Good morning!" in texts(it) }
        waitFor("the moments") { row() != null }
        assertEquals("0", row()!!.findViewById<TextView>(R.id.item_like_num).text.toString())

        row()!!.findViewById<View>(R.id.like_ll).performClick()
        waitFor("the like on screen") { row()?.findViewById<TextView>(R.id.item_like_num)?.text.toString() == "1" }
        assertEquals(true, api.getSquareDetail("m1").blockingFirst().data?.liked)
    }
}
