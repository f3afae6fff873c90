package lover.heart.date.sweet.sweetdate.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.example.config.UdidUtils
import com.example.config.config.ConfigKeys
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import java.time.Duration

/** Phone login: a new number registers on the backend, its account id becomes the app's and a restart is offered, after which its login goes through; the register page's Mail popup. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest : AppTest() {

    @Test
    fun aNewNumberRegistersAndOffersARestart() {
        val screen = launch(LoginActivity::class.java)
        val fields = listOf(R.id.et_account, R.id.et_password).map { screen.findViewById<EditText>(it) }
        assertEquals(listOf("Phone number", "Password"), fields.map { it.hint?.toString() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue(screen.findViewById<View>(R.id.phone_number_tips).drawn()) // what the number takes, shown until it has one
        fields[0].setText("+442071838750")
        fields[1].setText("secret1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // laid out
        assertTrue(fields.all { it.drawn() } && fields[1].layout.text.toString() == "\u2022".repeat(7)) // the password drawn masked
        screen.findViewById<View>(R.id.login).performClick()

        // The first check of a number loads the phone library's metadata, which takes seconds here.
        waitFor("the restart offer", 30000) { screen.supportFragmentManager.findFragmentByTag("ReStartDialog") != null }
        // The account's udid is the app's id, the one its next start loads.
        val udid = api.loginOrRegister("+442071838750", "secret1", "", true).blockingGet().udid
        assertEquals(udid, UdidUtils.udid)
        assertEquals(udid, ConfigKeys.CacheKeyDefaults.getString(ConfigKeys.CacheKeys.deviceIdKey, ""))
        assertEquals("Wrong password", api.loginOrRegister("+442071838750", "secret2", "", true).blockingGet().desc)

        // Started again, the app is that account: logging in shows the backend's success and closes the screen.
        val again = launch(LoginActivity::class.java)
        again.findViewById<EditText>(R.id.et_account).setText("+442071838750")
        again.findViewById<EditText>(R.id.et_password).setText("secret1")
        again.findViewById<View>(R.id.login).performClick()
        waitFor("the login") { again.isFinishing }
        assertEquals("Logged in as +442071838750", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theRegisterPagesMailPopupSwitchesFromSignInToSignUp() {
        launch(LoginActivity::class.java)
        tap("Sign up")
        tap("Mail")
        assertEquals(listOf("Sign in", "Login", "No account yet? Sign up"), texts(windows().last()))
        tap("No account yet? Sign up")
        assertEquals(listOf("Sign up", "Sign up", "No account yet? Sign up"), texts(windows().last()))
    }
}
