package lover.heart.date.sweet.sweetdate.login

import android.view.View
import android.widget.EditText
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** E-mail login: an address the backend does not know is refused with its message, and the screen stays. */
@RunWith(RobolectricTestRunner::class)
class EmailLoginTest : AppTest() {

    @Test
    fun anUnknownAddressIsRefusedWithTheBackendsMessage() {
        val screen = launch(EmailLoginActivity::class.java)
        screen.findViewById<EditText>(R.id.et_account_email).setText("nobody@example.com")
        screen.findViewById<EditText>(R.id.et_password_email).setText("secret1")
        screen.findViewById<View>(R.id.login_email).performClick()

        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Account not found" }
        assertEquals(false, screen.isFinishing)
    }
}
