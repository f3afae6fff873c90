package lover.heart.date.sweet.sweetdate.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.ui.profile.BlockedGirlListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import java.time.Duration

/**
 * Settings: the people blocked on the backend are listed, and one is unblocked by her delete icon once confirmed; the SMS
 * switch, named, turns off on the backend once confirmed.
 */
@RunWith(RobolectricTestRunner::class)
class BlockedListTest : AppTest() {

    @Test
    fun theBlockedListShowsWhoWasBlockedAndUnblocksHerOnConfirm() {
        assertEquals(0, api.block("g1", "chatGirl", "block").blockingFirst().code)
        val list = launch(BlockedListActivity::class.java).findViewById<RecyclerView>(R.id.rank_list)
        waitFor("the blocked girl") { "Anna" in texts(list) }
        touch(row(list, "Anna")!!.findViewById(R.id.remove_target))
        touch(windows().last().findViewById(R.id.confirm_tv))
        waitFor("her row to go") { "Anna" !in texts(list) }
        assertTrue(api.getBlocklist(0, 20).blockingFirst().itemList.isEmpty())
    }

    @Test
    fun afterAnUnblockTheNextPageListsEveryoneStillBlocked() {
        val ids = (1..25).map { "blocked-$it" }
        ids.forEach { assertEquals(0, api.block(it, "real", "block").blockingFirst().code) }
        val list = launch(BlockedListActivity::class.java).findViewById<RecyclerView>(R.id.rank_list)
        fun names() = (list.adapter as BlockedGirlListAdapter).data.map { it.nickname.toString() }
        waitFor("the first page") { list.adapter!!.itemCount == 20 }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val unblocked = first.findViewById<TextView>(R.id.tv_name).text.toString()
        touch(first.findViewById(R.id.remove_target))
        touch(windows().last().findViewById(R.id.confirm_tv))
        waitFor("her row to go") { unblocked !in names() }

        // flung down half a screen at a time, as a finger flings it (a drag's touch reaches RecyclerView 1.3's edge glows,
        // which need a newer androidx.core than this build links)
        waitFor("the next page") {
            names().size >= 24 || false.also { list.smoothScrollBy(0, list.height / 2); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        }
        assertEquals((ids.map { "Guest_$it" } - unblocked).sorted(), names().sorted())
        ids.forEach { api.block(it, "real", "cancel").blockingFirst() }
    }

    @Test
    fun theSmsSwitchIsNamedAndTurnsOffOnceConfirmed() {
        val settings = launch(SetupActivity::class.java)
        assertTrue(texts(settings.window.decorView).containsAll(listOf("SMS notifications", "Message sound and vibration")))
        settings.findViewById<View>(R.id.sms_status_iv).performClick()
        tap("OK")
        waitFor("SMS off on the backend") { api.getConfigInfo().blockingFirst().smsNotify == false }
    }
}
