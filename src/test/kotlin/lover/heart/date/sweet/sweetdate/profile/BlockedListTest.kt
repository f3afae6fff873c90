package lover.heart.date.sweet.sweetdate.profile

import androidx.recyclerview.widget.RecyclerView
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** Settings' blocked list: the people blocked on the backend are listed. */
@RunWith(RobolectricTestRunner::class)
class BlockedListTest : AppTest() {

    @Test
    fun theBlockedListShowsWhoWasBlocked() {
        assertEquals(0, api.block("g1", "chatGirl", "block").blockingFirst().code)
        val list = launch(BlockedListActivity::class.java).findViewById<RecyclerView>(R.id.rank_list)
        waitFor("the blocked girl") { "Anna" in texts(list) }
    }
}
