/*
 * Hosts the email login screen: onCreate inflates the layout, pushes the back arrow below a
 * transparent, light status bar and then wires that arrow to close the activity.
 */
package lover.heart.date.sweet.sweetdate.login

import android.os.Bundle
import android.widget.ImageView
import com.example.config.StatusBarUtils
import com.example.config.base.BaseActivity
import com.example.config.singleClick
import lover.heart.date.sweet.sweetdate.R

/**
 * @ function : Email Login
 */
class EmailLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)
        // The back arrow is looked up here before initView runs, so the layout must already be
        // set.
        StatusBarUtils.applyStatusBarMarginTransparent(this,findViewById<ImageView>(R.id.email_login_back))
        StatusBarUtils.setLightStatusBar(this)
        initView()
    }


    private fun initView() {
        findViewById<ImageView>(R.id.email_login_back)?.singleClick {
            finish()
        }
    }

}
