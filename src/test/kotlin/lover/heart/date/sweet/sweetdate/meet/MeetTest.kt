package lover.heart.date.sweet.sweetdate.meet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** The Meet tab: its hot girls, fewer once a hobby or an area is chosen, and on its second page the girls I like. */
@RunWith(RobolectricTestRunner::class)
class MeetTest : AppTest() {

    @Test
    fun anAreaNarrowsTheHotGirlsAndTheSecondPageListsTheGirlsILike() {
        val home = launch(HomePageActivity::class.java)
        listOf("g1", "g3").forEach { assertEquals(0, api.likeGirl(it).blockingFirst().code) }
        tap("Meet")
        val tabs = home.findViewById<ViewPager>(R.id.view_pager)
        val meet = (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { it.findViewById<View?>(R.id.recommend_tab) != null }
        val pages = meet.findViewById<ViewPager>(R.id.viewpager)
        fun lists() = (0 until pages.childCount).map { texts(pages.getChildAt(it).findViewById<RecyclerView>(R.id.recommend_rv)) }
        fun hot() = lists().first()
        waitFor("the hot girls") { "Bella" in hot() }

        fun filter(tag: String) {
            Thread.sleep(500) // the button drops a tap within 500 ms (real time) of the last
            touch(meet.findViewById(R.id.area_ll))
            waitFor("the filters") { windows().any { tag in texts(it) } }
            tap(tag)
            windows().last().findViewById<View>(R.id.div_iv).performClick()
        }
        filter("Movies")
        waitFor("the girls who like movies") { "Dana" in hot() && "Bella" !in hot() }
        // Dana is offline: her card, bound again where Bella's (living) was, shows no status
        assertFalse("Living" in texts(row(pages.getChildAt(0), "Dana")!!))

        filter("Europe")
        waitFor("the girls of Europe") { "Chloe" in hot() && "Dana" !in hot() }
        filter("Asia")
        waitFor("the girls of Asia who like movies") { "Dana" in hot() && "Chloe" !in hot() }
        // a hobby picked alone keeps the area the sheet shows chosen
        filter("Music")
        waitFor("the girls of Asia who like music") { "Eva" in hot() && "Dana" !in hot() }
        assertFalse("Bella" in hot())

        pages.currentItem = 1
        waitFor("the girls I like") { lists().any { it.containsAll(listOf("Anna", "Chloe")) } }
    }
}
