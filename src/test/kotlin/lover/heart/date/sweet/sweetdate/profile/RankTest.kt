package lover.heart.date.sweet.sweetdate.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** The rank screen: the girl who received a gift heads the daily rank, with the coins she got; my close girls, one removed. */
@RunWith(RobolectricTestRunner::class)
class RankTest : AppTest() {

    @Test
    fun theRankListShowsTheGirlWhoReceivedAGift() {
        assertEquals(0, api.playGame(2, 1, "g1").blockingFirst().code)
        val screen = launch(AloneRankActivity::class.java)
        waitFor("the first place") { screen.findViewById<TextView>(R.id.one_name)?.text?.toString() == "Anna" }
        assertEquals("50", screen.findViewById<TextView>(R.id.one_heart_num).text.toString())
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
