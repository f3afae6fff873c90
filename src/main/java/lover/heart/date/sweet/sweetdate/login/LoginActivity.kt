/*
 * Hosts the login screen: onCreate sets the activity_login layout, adjusts the back button for a
 * transparent status bar, and then initView, which needs that layout, makes the back button finish
 * the activity.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import android.widget.ImageView
import com.example.config.StatusBarUtils
import com.example.config.ViewClickUtils
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.R

class LoginActivity  : BaseActivity() {
    private fun initView() {
        findViewById<ImageView>(R.id.login_back)?.let {
            ViewClickUtils.setDebouncedClick(it) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        StatusBarUtils.applyStatusBarMarginTransparent(this, findViewById(R.id.login_back))
       initView()
    }
}
