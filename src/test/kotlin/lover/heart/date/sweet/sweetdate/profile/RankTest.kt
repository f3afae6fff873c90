package lover.heart.date.sweet.sweetdate.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.config.view.titles.ClipPagerTitleViewNew
import com.example.other.author.AuthorDetailActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The rank screen, opened from the home page's rank icons, with the tabs the server config names: a gift's sender heads the boys' rank, the girl who got it the girls', the pair the CP rank; my close girls, one removed. */
@RunWith(RobolectricTestRunner::class)
class RankTest : AppTest() {

    @Test
    fun theBoysRankShowsWhoSentAGiftAndTheGirlsRankWhoReceivedIt() {
        loadConfigThroughTheGuide()
        assertEquals(0, api.playGame(2, 1, "g1").blockingFirst().code)
        // The rank icons of the home page's Call and Meet tabs, as the server config shows them, open the rankings.
        val home = launch(HomePageActivity::class.java)
        val icons = listOf(R.id.iv_rank, R.id.iv_rank_recommend).map { home.findViewById<View>(it) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), icons.map { it.visibility })
        val opened = icons.map { icon ->
            icon.performClick()
            shadowOf(Looper.getMainLooper()).idle() // the icon's event reaches the home page on the main thread
            generateSequence { nextStarted() }.firstOrNull { it.component?.className == AloneRankActivity::class.java.name }
        }
        assertTrue(opened.all { it != null })
        val screen = launch(AloneRankActivity::class.java, opened.first()!!)
        val tabs = screen.findViewById<ViewPager2>(R.id.rank_pager)
        fun page() = (tabs.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(tabs.currentItem)?.itemView
        fun first(): TextView? = page()?.findViewById(R.id.one_name)
        fun tab(name: String) = ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.first()
        val me = api.profile.blockingFirst().data?.nickname
        waitFor("the boys' first place") { first()?.text?.toString() == me }

        touch(tab("Girls"))
        waitFor("the girls' first place") { first()?.text?.toString() == "Anna" }
        assertEquals("50", (first()!!.parent as View).findViewById<TextView>(R.id.one_heart_num).text.toString())
        touch(page()!!.findViewById(R.id.rules))
        waitFor("the rank rules") { windows().any { w -> texts(w).any { it.startsWith("Ranks add up the coins") } } }
        touch(first()!!) // the first place opens her profile
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == AuthorDetailActivity::class.java.name })
        fun periods(v: View): List<String?> = (v as? ClipPagerTitleViewNew)?.let { listOf(it.text) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { periods(g.getChildAt(it)) } }.orEmpty()
        assertEquals(listOf("Daily", "Weekly"), periods(screen.window.decorView).distinct()) // not the config's tab types

        tab("CP").performClick()
        waitFor("the pair of the CP rank") { page()?.let { row(it, "Anna") }?.findViewById<TextView>(R.id.all_value)?.text?.toString() == "50" }
        assertEquals(me, row(page()!!, "Anna")!!.findViewById<TextView>(R.id.user_name).text.toString())
    }

    @Test
    fun aCloseGirlIsRemovedFromHerRow() {
        listOf("g1", "g3").forEach { assertEquals(0, api.likeGirl(it).blockingFirst().code) }
        val screen = launch(CloseGirlActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rank_list)
        waitFor("my close girls") { row(list, "Anna") != null }
        screen.findViewById<View>(R.id.delete_iv).performClick()
        waitFor("the remove icons") { row(list, "Anna")!!.findViewById<View>(R.id.modify_icon).visibility == View.VISIBLE }

        row(list, "Anna")!!.findViewById<View>(R.id.modify_icon).performClick()
        tap("OK")
        waitFor("her row gone") { row(list, "Anna") == null }
        assertEquals(listOf("Chloe"), api.getRelationList(0, 20, 0).blockingFirst().itemList.map { it.nickname })
    }
}
