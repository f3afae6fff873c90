package lover.heart.date.sweet.sweetdate.meet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.AppTest

/** The Meet tab: its hot girls, fewer once an area is chosen, and on its second page the girls I like (a tall screen holds the lists). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MeetTest : AppTest() {

    @Test
    fun anAreaNarrowsTheHotGirlsAndTheSecondPageListsTheGirlsILike() {
        val home = launch(HomePageActivity::class.java)
        listOf("g1", "g3").forEach { assertEquals(0, api.likeGirl(it).blockingFirst().code) }
        val tabs = home.findViewById<ViewPager>(R.id.view_pager).apply { currentItem = 1 }
        val meet = (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { it.findViewById<View?>(R.id.recommend_tab) != null }
        val pages = meet.findViewById<ViewPager>(R.id.viewpager)
        fun lists() = (0 until pages.childCount).map { texts(pages.getChildAt(it).findViewById<RecyclerView>(R.id.recommend_rv)) }
        fun hot() = lists().first()
        waitFor("the hot girls") { "Bella" in hot() }

        meet.findViewById<View>(R.id.area_ll).performClick()
        waitFor("the areas") { windows().any { "Europe" in texts(it) } }
        tap("Europe")
        windows().last().findViewById<View>(R.id.div_iv).performClick()
        waitFor("the girls of Europe") { "Chloe" in hot() && "Bella" !in hot() }

        pages.currentItem = 1
        waitFor("the girls I like") { lists().any { it.containsAll(listOf("Anna", "Chloe")) } }
    }
}
