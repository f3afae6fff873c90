/*
 * Hosts the phone login layout and makes the status bar white with light-mode styling. The back
 * button gets a top margin so it sits clear of the transparent status bar. Pressing back closes
 * the activity.
 */
package lover.heart.date.sweet.sweetdate.login

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.example.config.StatusBarUtils
import com.example.config.ViewClickUtils
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.R

class PhoneLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login)
        // The margin must be applied after setContentView, because the back button only exists
        // once the layout is inflated.
        StatusBarUtils.applyStatusBarMarginTransparent(this, findViewById<ImageView>(R.id.phone_login_back))
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtils.setLightStatusBar(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.phone_login_back)?.let {
            ViewClickUtils.clickWithDebounce(it) {
                finish()
            }
        }
    }
}
