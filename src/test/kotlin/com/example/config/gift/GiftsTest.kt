/*
 * Robolectric tests of the gift screens. Each test sets up state through api calls or the config
 * guide, launches GiftWallActivity as a host or as the subject, and polls with waitFor until the
 * views show what the backend holds. One GiftPanTabDialog instance is shown, dismissed and shown
 * again, and the wall tests read the list's adapter and rows after gifts are sent with playGame.
 */
package com.example.config.gift

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import com.example.config.UdidUtils
import com.example.config.config.LuckyKeys
import com.example.config.dialog.gift.GiftPanTabDialog
import com.example.config.giftwall.GiftWallActivity
import com.example.config.luckygift.LuckyGirlRankBottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/** Gifts: the gift panel (shown again once closed), the lucky gift's rules and the gift wall (its rows at once, with the counts sent). */
@RunWith(RobolectricTestRunner::class)
class GiftsTest : AppTest() {

    @Test
    fun theGiftPanelListsTheServersGiftsAndTheBalance() {
        // Loads the config first, so the panel has gifts to list.
        loadConfigThroughTheGuide()
        val screen = launch(GiftWallActivity::class.java)
        val panel = GiftPanTabDialog.newInstance()
        panel.show(screen.supportFragmentManager, "gifts")

        waitFor("the gifts") { panel.view?.let { texts(it).containsAll(listOf("Rose", "Kiss", "Crown")) } == true }
        // The panel's coin count must read exactly the number balance() reports.
        assertEquals("${balance()}", panel.requireView().findViewById<TextView>(R.id.coin_num).text.toString())

        // A call or profile shows the same panel again after it was closed.
        panel.dismiss()
        // dismiss only commits a removal, so running it now lets the second show add the same
        // instance again instead of racing that pending removal.
        screen.supportFragmentManager.executePendingTransactions()
        panel.show(screen.supportFragmentManager, "gifts")
        waitFor("the gifts again") { panel.view?.let { texts(it).containsAll(listOf("Rose", "Kiss", "Crown")) } == true }
    }

    @Test
    fun theLuckyGiftRulesShowTheServersRuleText() {
        val screen = launch(GiftWallActivity::class.java)
        val dialog = LuckyGirlRankBottomSheetDialog.newInstance(LuckyKeys.getLuckyRule())
        dialog.show(screen.supportFragmentManager, "rules")

        // Only a phrase of the server's rule text is matched, in any text view of the dialog.
        waitFor("the rules") { dialog.view?.let { v -> texts(v).any { "never does" in it } } == true }
    }

    @Test
    fun theGiftWallShowsWhoSentAGiftToWhom() {
        // The counts "3" and "2" checked below match the second argument of these two playGame
        // calls.
        assertEquals(0, api.playGame(1, 3, "g1").blockingFirst().code)
        assertEquals(0, api.playGame(1, 2, "g3").blockingFirst().code)
        val wall = launch(GiftWallActivity::class.java)
        val list = wall.findViewById<RecyclerView>(R.id.list_rv)

        // Both rows must be drawn in the same poll, not just each at some point.
        waitFor("the gift wall, both rows at once") { listOf("Anna", "Chloe").all { row(list, it)?.drawn() == true } }
        assertEquals(listOf("3", "2"), listOf("Anna", "Chloe").map { row(list, it)!!.findViewById<TextView>(R.id.gift_count_tv).text.toString() })
    }

    @Test
    fun theGiftWallsNextPageAddsEachOfItsRowsOnce() {
        api.updateNum(UdidUtils.udid, 300, 0, "increase", "", "test").blockingFirst()
        repeat(21) { assertEquals(0, api.playGame(1, 1, "g1").blockingFirst().code) }
        // The backend's own count, read with a page size of 100, is the total the list must reach
        // after paging.
        val all = api.getGiftWallList(0, 100).blockingFirst().itemList!!.size // more than a page of 20, less than two
        val wall = launch(GiftWallActivity::class.java)
        val list = wall.findViewById<RecyclerView>(R.id.list_rv)
        waitFor("the first page") { list.adapter?.itemCount == 20 }

        // Scrolled to the end, the list is pulled up as a finger does for the next page.
        list.scrollToPosition(19)
        // Lets the scroll to the last row settle before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The drag starts three quarters down the list and moves up by 360, past its end.
        drag(list, list.height * 3 / 4f, -360f)

        waitFor("the next page") { (list.adapter?.itemCount ?: 0) > 20 }
        // Extra clock time lets a second delivery of the same page arrive, so a duplicate would
        // push the count past all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(all, list.adapter?.itemCount)
    }
}
