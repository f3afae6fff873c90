/*
 * Drives the e-mail login screen and its sign-up page under Robolectric against the test backend,
 * checking toasts, inline hints and the send-code button. The private tap() sends a real down/up
 * touch pair instead of performClick, so a disabled or non-clickable button ignores it. That is
 * what lets the sixth code attempt start no countdown. The daily code limit survives reopening the
 * screen, and removing ConfigKeys.lastSendTimeKey() from SpUtils resets it.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.example.config.DEFAULT_CLICK_INTERVAL
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.time.Duration

/**
 * E-mail login: an address the backend does not know is refused with its message, a short password is told what it needs;
 * sign-up sends at most five codes a day.
 */
@RunWith(RobolectricTestRunner::class)
class EmailLoginTest : AppTest() {

    @Test
    fun anUnknownAddressIsRefusedWithTheBackendsMessage() {
        val screen = launch(EmailLoginActivity::class.java)
        screen.findViewById<EditText>(R.id.et_account_email).setText("nobody@example.com")
        screen.findViewById<EditText>(R.id.et_password_email).setText("secret1")
        screen.findViewById<View>(R.id.login_email).performClick()

        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Account not found" }
        // The refusal leaves the screen open for another try.
        assertEquals(false, screen.isFinishing)
    }

    @Test
    fun aShortPasswordIsToldWhatItNeeds() {
        val screen = launch(EmailLoginActivity::class.java)
        screen.findViewById<EditText>(R.id.et_account_email).setText("me@example.com")
        screen.findViewById<EditText>(R.id.et_password_email).setText("123")
        // Hints are told apart from other texts by their colon, and with only the length failing
        // exactly one hint is expected; no click is needed for it to show.
        assertEquals(listOf("Password: at least 6 characters"), texts(screen.window.decorView).filter { ":" in it })
    }

    /** A finger's tap: a view that is not clickable or not enabled takes it without a click. */
    private fun tap(view: View) {
        // Down and up at (1, 1) with zero times, delivered through dispatchTouchEvent, so the
        // view's own enabled and clickable checks apply.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        // The click that the up event posts runs here.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSixthSignUpCodeOfADayIsRefusedWhenTheScreenReopens() {
        // Each call launches a new activity, so the second call tests a reopened screen.
        fun signUp() = launch(EmailLoginActivity::class.java).apply {
            findViewById<View>(R.id.email_sign_up).performClick()
            waitFor("the sign-up page") { findViewById<View>(R.id.send_code) != null }
        }
        var screen = signUp()
        repeat(5) {
            screen.findViewById<EditText>(R.id.account_email_up).setText("new@example.com")
            tap(screen.findViewById(R.id.send_code))
            // A label ending in s marks a started countdown, so the code counts as sent.
            waitFor("code ${it + 1} to be sent") { screen.findViewById<Button>(R.id.send_code).text.endsWith("s") }
            // Looper time past the countdown restores the button for the next round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            // Real time, not looper time, passes here so the next tap falls outside the click
            // interval.
            Thread.sleep(DEFAULT_CLICK_INTERVAL)
        }

        screen = signUp()
        screen.findViewById<EditText>(R.id.account_email_up).setText("new@example.com")
        tap(screen.findViewById(R.id.send_code))
        // A real second lets any backend reply arrive before the looper runs its callbacks.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // The unchanged label shows that no countdown started for the sixth code.
        assertEquals("Send code", screen.findViewById<Button>(R.id.send_code).text.toString())
    }

    @Test
    fun leavingTheSignUpPageWhileItsCodeCountsDownKeepsTheAppRunning() {
        SpUtils.getInstance().remove(ConfigKeys.lastSendTimeKey()) // a new day: five codes to send
        // The finally block clears the key again even when an assertion fails.
        try {
            val screen = launch(EmailLoginActivity::class.java)
            screen.findViewById<View>(R.id.email_sign_up).performClick()
            waitFor("the sign-up page") { screen.findViewById<View>(R.id.send_code) != null }
            screen.findViewById<EditText>(R.id.account_email_up).setText("back@example.com")
            tap(screen.findViewById(R.id.send_code))
            waitFor("the code to be sent") { screen.findViewById<Button>(R.id.send_code).text.endsWith("s") }

            screen.onBackPressed() // back to the login page while the countdown runs
            // The countdown's full time passes after the page is gone, so any tick it posts still
            // runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            // A null send_code view shows the sign-up page has been removed.
            assertEquals(null, screen.findViewById<View>(R.id.send_code))
            assertEquals(false, screen.isFinishing)
        } finally {
            SpUtils.getInstance().remove(ConfigKeys.lastSendTimeKey()) // the other cases find today's five codes
        }
    }
}
