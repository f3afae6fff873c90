package lover.heart.date.sweet.sweetdate.spin

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** The spin page: a paid spin runs the reels until they stop on girls, who are shown and offered. */
@RunWith(RobolectricTestRunner::class)
class SpinTest : AppTest() {

    @Test
    fun aSpinStopsOnAGirlWhoIsShownAndOffered() {
        val host = launch(FragmentActivity::class.java)
        val spin = SpinFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, spin).commitNow()
        val button = spin.requireView().findViewById<TextView>(R.id.spinBtn)
        waitFor("the girls of the first round") { spin.girl1 != null }
        val before = balance()

        button.performClick()
        waitFor("the reels to stop", 30_000) { button.isEnabled && spin.requireView().findViewById<View>(R.id.user1_info).visibility == View.VISIBLE }
        val name = spin.requireView().findViewById<TextView>(R.id.player1_name).text.toString()
        assertEquals(before - 1, balance())

        spin.requireView().findViewById<View>(R.id.star1).performClick()
        val author = nextStarted()!!
        assertEquals(AuthorDetailActivity::class.java.name, author.component?.className)
        assertEquals(name, api.userDetail(author.getStringExtra(AuthorFragment.ARG_AUTHOR_ID)!!).blockingFirst().nickname)
    }
}
