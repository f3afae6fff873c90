package lover.heart.date.sweet.sweetdate.square

import android.view.View
import android.widget.EditText
import android.widget.TextView
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** Posting a moment: a text under ten characters is refused with the rule; a longer one is posted and shows in the moments list. */
@RunWith(RobolectricTestRunner::class)
class SquareSendTest : AppTest() {

    @Test
    fun aPostedMomentReachesTheMoments() {
        val short = launch(SquareSendActivity::class.java)
        short.findViewById<EditText>(R.id.et_content).setText("Hi")
        short.findViewById<View>(R.id.tv_send).performClick()
        waitFor("the rule for a moment's text") { ShadowToast.getTextOfLatestToast() == "Write at least 10 characters" }

        val screen = launch(SquareSendActivity::class.java)
        screen.findViewById<EditText>(R.id.et_content).setText("A sunny day at the sea")
        screen.findViewById<View>(R.id.tv_send).performClick()

        waitFor("the result") { screen.findViewById<View>(R.id.cl_send_result).visibility == View.VISIBLE }
        assertEquals("Posted", screen.findViewById<TextView>(R.id.tv_result).text.toString())
        val contents = api.getMoments("all", 0, 20).blockingFirst().itemList.map { it.content }
        assertEquals(true, contents.contains("A sunny day at the sea"))
    }
}
