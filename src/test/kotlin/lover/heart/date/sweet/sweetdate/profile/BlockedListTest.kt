package lover.heart.date.sweet.sweetdate.profile

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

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
    fun theSmsSwitchIsNamedAndTurnsOffOnceConfirmed() {
        val settings = launch(SetupActivity::class.java)
        assertTrue(texts(settings.window.decorView).containsAll(listOf("SMS notifications", "Message sound and vibration")))
        settings.findViewById<View>(R.id.sms_status_iv).performClick()
        tap("OK")
        waitFor("SMS off on the backend") { api.getConfigInfo().blockingFirst().smsNotify == false }
    }
}
