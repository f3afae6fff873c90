package lover.heart.date.sweet.sweetdate.profile

import android.widget.TextView
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** The rank screen: the girl who received a gift heads the daily rank, with the coins she got. */
@RunWith(RobolectricTestRunner::class)
class RankTest : AppTest() {

    @Test
    fun theRankListShowsTheGirlWhoReceivedAGift() {
        assertEquals(0, api.playGame(2, 1, "g1").blockingFirst().code)
        val screen = launch(AloneRankActivity::class.java)
        waitFor("the first place") { screen.findViewById<TextView>(R.id.one_name)?.text?.toString() == "Anna" }
        assertEquals("50", screen.findViewById<TextView>(R.id.one_heart_num).text.toString())
    }
}
