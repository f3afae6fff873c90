package lover.heart.date.sweet.sweetdate.profile

import android.view.View
import android.widget.EditText
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** Editing my profile: a new nickname, saved, reaches the backend and the screen closes. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest : AppTest() {

    @Test
    fun aSavedNicknameReachesTheBackend() {
        val screen = launch(EditProfileActivity::class.java)
        screen.findViewById<EditText>(R.id.et_nickname).setText("Zoe")
        screen.findViewById<View>(R.id.save).performClick()

        waitFor("the screen to close") { screen.isFinishing }
        assertEquals("Zoe", api.profile.blockingFirst().data?.nickname)
    }
}
