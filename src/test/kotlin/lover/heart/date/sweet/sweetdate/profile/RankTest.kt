package lover.heart.date.sweet.sweetdate.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.config.UdidUtils
import com.example.config.view.titles.ClipPagerTitleViewNew
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** The rank screen, opened from the home page's rank icons, with the tabs the server config names: a gift's sender heads the boys' rank (no call button on its empty places), the girl who got it the girls', the pair the CP rank, several rows and the rules drawn at once; her senders' rank from her profile, a row under its podium; my close girls (the empty tip only while there are none), one removed; the girls' and CP ranks and my close girls pulled down for a refresh, showing only who is on them now. */
@RunWith(RobolectricTestRunner::class)
class RankTest : AppTest() {

    @Test
    fun theBoysRankShowsWhoSentAGiftAndTheGirlsRankWhoReceivedIt() {
        loadConfigThroughTheGuide()
        assertEquals(0, api.playGame(2, 1, "g1").blockingFirst().code)
        listOf("g2", "g3", "g4", "g5").forEach { assertEquals(0, api.playGame(1, 1, it).blockingFirst().code) } // 4th and 5th places: list rows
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
        assertTrue(listOf(R.id.two_video_call, R.id.three_video_call).none { page()!!.findViewById<View>(it).isShown }) // no call on an empty place
        assertTrue(page()!!.findViewById<View>(R.id.empty_tip).drawn()) // the tip under no rows has words

        touch(tab("Girls"))
        waitFor("the girls' first place") { first()?.text?.toString() == "Anna" }
        assertEquals("50", (first()!!.parent as View).findViewById<TextView>(R.id.one_heart_num).text.toString())
        touch(page()!!.findViewById(R.id.rules))
        waitFor("the rank rules drawn") { windows().any { w -> w.findViewById<TextView>(R.id.content)?.takeIf { it.text.startsWith("Ranks add up") }?.drawn() == true } }
        touch(first()!!) // the first place opens her profile
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == AuthorDetailActivity::class.java.name })
        val rows = page()!!.findViewById<RecyclerView>(R.id.rank_list) // her rank, score and name, both rows at once
        waitFor("the 4th and 5th places") { rows.childCount == 2 }
        val fifth = (0..1).map { rows.getChildAt(it) }.onEach { row ->
            assertTrue(listOf(R.id.rank_num, R.id.score, R.id.tv_nickname).all { row.findViewById<View>(it).drawn() })
        }.last()
        assertEquals("5", fifth.findViewById<TextView>(R.id.rank_num).text.toString())
        touch(fifth.findViewById(R.id.tv_nickname))
        val her = generateSequence { nextStarted() }.first { it.component?.className == AuthorDetailActivity::class.java.name }
        fun periods(v: View): List<String?> = (v as? ClipPagerTitleViewNew)?.let { listOf(it.text) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { periods(g.getChildAt(it)) } }.orEmpty()
        assertEquals(listOf("Daily", "Weekly"), periods(screen.window.decorView).distinct()) // not the config's tab types

        tab("CP").performClick()
        waitFor("the pair of the CP rank") { page()?.let { row(it, "Anna") }?.findViewById<TextView>(R.id.all_value)?.text?.toString() == "50" }
        assertEquals(me, row(page()!!, "Anna")!!.findViewById<TextView>(R.id.user_name).text.toString())
        val pairs = page()!!.findViewById<RecyclerView>(R.id.rank_list)
        waitFor("the five pairs") { pairs.adapter?.itemCount == 5 }
        assertTrue((0..2).all { pairs.getChildAt(it)?.findViewById<View>(R.id.girl_name)?.drawn() == true }) // three pairs at once
        touch(row(page()!!, "Anna")!!.findViewById(R.id.iv_head_girl)) // her picture opens her profile
        assertTrue(generateSequence { nextStarted() }.any { it.component?.className == AuthorDetailActivity::class.java.name })

        // Her profile's rank icon opens who sent her gifts, with its rules; three more senders put a 4th in a row under the podium.
        val herId = her.getStringExtra(AuthorFragment.ARG_AUTHOR_UDID)!!
        val others = listOf("s1", "s2", "s3")
        others.forEach { asUser(it) { assertEquals(0, api.playGame(1, 1, herId).blockingFirst().code) } }
        try {
            val profile = launch(AuthorDetailActivity::class.java, her)
            waitFor("her profile") { profile.findViewById<View>(R.id.profile_rank)?.isShown == true }
            touch(profile.findViewById(R.id.profile_rank))
            val senders = launch(ChargeRankActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == ChargeRankActivity::class.java.name })
            val daily = firstPage(senders.findViewById(R.id.pager))
            waitFor("her senders' rank") { daily.findViewById<View>(R.id.rules).isShown }
            val rows = daily.findViewById<RecyclerView>(R.id.rank_list)
            waitFor("her 4th sender") { rows.adapter?.itemCount == 1 }
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(rows.getChildAt(0)?.drawn() == true) // under the podium, in sight
            touch(daily.findViewById(R.id.rules))
            assertTrue(windows().last().findViewById<TextView>(R.id.content).let { it.text.startsWith("Ranks add up") && it.drawn() })
        } finally {
            others.forEach { asUser(it) { cancelGifts(herId) } }
        }
    }

    @Test
    fun aCloseGirlIsRemovedFromHerRow() {
        val none = launch(CloseGirlActivity::class.java) // no close girl yet: the empty tip and its Match button
        waitFor("the empty tip") { none.findViewById<View>(R.id.match_btn).drawn() }
        listOf("g1", "g3").forEach { assertEquals(0, api.likeGirl(it).blockingFirst().code) }
        val screen = launch(CloseGirlActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rank_list)
        waitFor("my close girls, both rows at once") { listOf("Anna", "Chloe").all { row(list, it)?.findViewById<View>(R.id.name_tv)?.drawn() == true } }
        assertFalse(screen.findViewById<View>(R.id.match_btn).isShown) // the tip only when the list is empty
        touch(screen.findViewById(R.id.delete_iv))
        waitFor("the remove icons") { row(list, "Anna")!!.findViewById<View>(R.id.modify_icon).visibility == View.VISIBLE }

        touch(row(list, "Anna")!!.findViewById(R.id.modify_icon))
        tap("OK")
        waitFor("her row gone") { row(list, "Anna") == null }
        assertEquals(listOf("Chloe"), api.getRelationList(0, 20, 0).blockingFirst().itemList.map { it.nickname })
    }

    @Test
    fun aRankPulledDownAfterGiftsWereTakenBackShowsOnlyWhoIsLeft() {
        loadConfigThroughTheGuide()
        cancelGifts("g1", "g2", "g3", "g4", "g5") // today's ranks start empty, whatever ran before
        api.updateNum(UdidUtils.udid, 100, 0, "increase", "", "test").blockingFirst()
        listOf("g1", "g2", "g3", "g4", "g5").forEach { assertEquals(0, api.playGame(1, 1, it).blockingFirst().code) }
        val screen = openRanks()
        touch(tab(screen, "Girls"))
        fun daily() = firstPage(page(screen)!!.findViewById(R.id.pager))
        val rows = daily().findViewById<RecyclerView>(R.id.rank_list)
        waitFor("the 4th and 5th places") { rows.adapter?.itemCount == 2 }

        // All but Anna's gifts are taken back: she is alone on the rank, in no row and with no one beside her.
        cancelGifts("g2", "g3", "g4", "g5")
        pullDown(rows)
        waitFor("Anna alone") { rows.adapter?.itemCount == 0 }
        assertEquals("Anna", daily().findViewById<TextView>(R.id.one_name).text.toString())
        assertTrue(listOf(R.id.top_two, R.id.top_three).none { daily().findViewById<View>(it).isShown })
        // Gifts to two more girls give them the places beside her again.
        listOf("g2", "g3").forEach { assertEquals(0, api.playGame(1, 1, it).blockingFirst().code) }
        pullDown(rows)
        waitFor("the 2nd and 3rd places again") { listOf(R.id.top_two, R.id.top_three).all { daily().findViewById<View>(it).isShown } }

        // Every gift taken back: no one is left on the rank.
        cancelGifts("g1", "g2", "g3")
        pullDown(rows)
        waitFor("no one on the rank") { listOf(R.id.top_one, R.id.top_two, R.id.top_three).none { daily().findViewById<View>(it).isShown } }
        assertTrue(daily().findViewById<View>(R.id.empty_tip).drawn())
    }

    @Test
    fun theCpRankPulledDownListsEachPairOnce() {
        loadConfigThroughTheGuide()
        cancelGifts("g1", "g2", "g3", "g4", "g5")
        api.updateNum(UdidUtils.udid, 100, 0, "increase", "", "test").blockingFirst()
        listOf("g1", "g2").forEach { assertEquals(0, api.playGame(1, 1, it).blockingFirst().code) }
        val screen = openRanks()
        touch(tab(screen, "CP"))
        fun daily() = firstPage(page(screen)!!.findViewById(R.id.pager))
        val pairs = daily().findViewById<RecyclerView>(R.id.rank_list)
        waitFor("the two pairs") { pairs.adapter?.itemCount == 2 }

        assertEquals(0, api.playGame(1, 1, "g3").blockingFirst().code)
        pullDown(pairs)
        waitFor("the three pairs") { pairs.adapter?.itemCount == 3 }
        cancelGifts("g1", "g2", "g3")
        pullDown(pairs)
        waitFor("no pair left") { pairs.adapter?.itemCount == 0 && daily().findViewById<View>(R.id.empty_tip).isShown }
    }

    @Test
    fun myCloseGirlsPulledDownShowOnlyTheGirlsStillClose() {
        listOf("g1", "g2", "g3", "g4", "g5").forEach { api.removeRelationById(it).blockingFirst() } // whatever ran before
        listOf("g1", "g3").forEach { assertEquals(0, api.likeGirl(it).blockingFirst().code) }
        val screen = launch(CloseGirlActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rank_list)
        waitFor("my close girls") { listOf("Anna", "Chloe").all { row(list, it) != null } }

        // Both are passed on elsewhere (their cards): the list pulled down holds no one, only the tip.
        listOf("g1", "g3").forEach { assertEquals(0, api.dislikeGirl(it).blockingFirst().code) }
        pullDown(list)
        waitFor("the empty tip") { screen.findViewById<View>(R.id.match_btn).drawn() }
        assertEquals(0, list.adapter?.itemCount)
    }

    /** The rank screen, as the home page's rank icon opens it. */
    private fun openRanks(): AloneRankActivity {
        val home = launch(HomePageActivity::class.java)
        home.findViewById<View>(R.id.iv_rank).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return launch(AloneRankActivity::class.java, generateSequence { nextStarted() }.first { it.component?.className == AloneRankActivity::class.java.name })
    }

    private fun page(screen: AloneRankActivity) = screen.findViewById<ViewPager2>(R.id.rank_pager).let { tabs ->
        (tabs.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(tabs.currentItem)?.itemView
    }

    /** A rank's first period page (Daily). */
    private fun firstPage(periods: ViewPager2) = (periods.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView

    private fun tab(screen: AloneRankActivity, name: String) =
        ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.first()

    /** Takes back every gift sent to [girls], as a gift's cancel does. */
    private fun cancelGifts(vararg girls: String) = girls.forEach { girl ->
        api.getLatestMsg(0, 100, 0, 0, girl).blockingFirst().itemList.filter { it.msgType == "gift" }
            .forEach { assertEquals(0, api.cancelGift("${it.id}", girl, "", "${it.chatId}").blockingFirst().code) }
    }

    /** Runs [job] as another user of the stand-in (it takes the udid a request names as who calls), then as this device again. */
    private fun asUser(udid: String, job: () -> Unit) {
        api.updateNum(udid, 0, 0, "increase", "", "test").blockingFirst()
        job()
        balance()
    }
}
