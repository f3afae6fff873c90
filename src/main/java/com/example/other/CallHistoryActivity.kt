/*
 * Hosts a CallHistoryMatchxFragment below a title bar that has a debounced back button and is
 * padded down by the status bar height. The fragment is added only on a fresh start. After
 * recreation the fragment manager restores it, and callHistoryFragment then stays null.
 */
package com.example.other

import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.AppLogger
import com.example.config.StatusBarUtils
import com.example.config.ViewClickUtils
import com.example.config.base.BasePayActivity
import com.example.other.chat.callHistory.CallHistoryMatchxFragment

class CallHistoryActivity : BasePayActivity() {
    val TAG = CallHistoryActivity::class.java.simpleName
    var callHistoryFragment: CallHistoryMatchxFragment? = null

    companion object {
        private val PAGE_TYPE = "pageType"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.e(TAG, "onCreate")
        setContentView(R.layout.activity_call_history)
        if (savedInstanceState == null) {
            callHistoryFragment = CallHistoryMatchxFragment.newInstance(null)
            callHistoryFragment?.let {
                // commitNow attaches the fragment synchronously, so it is in place before onCreate
                // returns.
                supportFragmentManager.beginTransaction().replace(R.id.container, it)
                    .commitNow()
            }
        }
        findViewById<ImageView>(R.id.back)?.let { back ->
            ViewClickUtils.clickWithDebounce(back) {
                // The debounce keeps rapid taps from triggering back more than once.
                onBackPressed()
            }
        }
        findViewById<ConstraintLayout>(R.id.bar)?.let { bar ->
            val statusbar = StatusBarUtils.getActivityStatusBarHeight(this)
            // The top padding equals the status bar height, so the bar's content sits below the
            // status bar.
            bar.setPadding(0, statusbar, 0, 0)
        }
        StatusBarUtils.setLightStatusBar(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun isDarkStatusBarModel(): Boolean {
        return true
    }

}
