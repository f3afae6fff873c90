/*
 * Hosts the moment-sending screen. It sets the layout and, on a fresh start, places a
 * SquareSendFragment built from the intent extras into the container.
 */
package lover.heart.date.sweet.sweetdate.square

import android.os.Bundle

import com.example.config.base.BasePayActivity

import lover.heart.date.sweet.sweetdate.R

/**
 * 发送动态
 */
class SquareSendActivity : BasePayActivity() {

    var squareSendFragment: SquareSendFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_square_send)

        // After recreation the fragment manager restores the fragment, so none is added here and
        // squareSendFragment stays null. commitNow attaches the new fragment before onCreate
        // returns.
        if (savedInstanceState == null) {
            squareSendFragment = SquareSendFragment.newInstance(intent.extras)
            squareSendFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(androidx.navigation.ui.R.id.container, it)
                    .commitNow()
            }
        }
    }

}
