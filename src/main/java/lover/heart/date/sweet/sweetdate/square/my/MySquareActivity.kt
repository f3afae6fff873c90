/*
 * Hosts a MySquareFragment built from the DEVICEID, USERUDID and TYPE intent extras, passing an
 * empty string for any extra that is missing, and asks for a dark status bar.
 */
package lover.heart.date.sweet.sweetdate.square.my

import android.os.Bundle
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.R

class MySquareActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_center)

        val deviceId = intent.getStringExtra("DEVICEID")
        val userUdid = intent.getStringExtra("USERUDID")
        val type = intent.getStringExtra("TYPE")

        // commitNow applies the fragment replacement synchronously, before onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_user_center_fragment, MySquareFragment.newInstance(deviceId ?: "", userUdid ?: "", type ?: ""))
            .commitNow()
    }

    override fun isDarkStatusBarModel() = true
}
