package lover.heart.date.sweet.sweetdate.login

import android.view.View
import android.widget.EditText
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import lover.heart.date.sweet.sweetdate.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest

/** Phone login: a new number registers on the backend, its account id is kept and a restart is offered; the register page's Mail popup. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest : AppTest() {

    @Test
    fun aNewNumberRegistersAndOffersARestart() {
        val screen = launch(LoginActivity::class.java)
        screen.findViewById<EditText>(R.id.et_account).setText("+442071838750")
        screen.findViewById<EditText>(R.id.et_password).setText("secret1")
        screen.findViewById<View>(R.id.login).performClick()

        // The first check of a number loads the phone library's metadata, which takes seconds here.
        waitFor("the restart offer", 30000) { screen.supportFragmentManager.findFragmentByTag("ReStartDialog") != null }
        val udid = SpUtils.defaultInstance.getString(ConfigKeys.CommonKey.getUdidKey())
        assertEquals(udid, api.loginOrRegister("+442071838750", "secret1", "", true).blockingGet().udid)
        assertEquals("Wrong password", api.loginOrRegister("+442071838750", "secret2", "", true).blockingGet().desc)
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
