/*
 * Hosts a single AddFragment in R.id.container. Before the fragment is added, it records the
 * caller's payMsgType extra as the shared CommonConfig region, falling back to CallTypeKeys.other
 * when the extra is missing or empty. Back presses go to the fragment whenever one is held.
 */
package com.example.config.coin

import android.os.Bundle
import com.example.coin.ui.add.AddFragment
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.base.BaseActivity
import com.example.config.config.CallTypeKeys

class AddActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key whose string value becomes CommonConfig's region.
         */
        val payMsgType = "payMsgType"
    }

    var addFragment: AddFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set while BaseActivity's
        // onCreate runs.
        isAllowScreenCapture = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_activity)
        val msgType = intent.getStringExtra(payMsgType)
        if (!msgType.isNullOrEmpty()) {
            CommonConfig.getInstance().region = msgType
        } else {
            CommonConfig.getInstance().region = CallTypeKeys.other
        }
        // On recreation the fragment is not created here; the restored instance is looked up
        // from the container instead.
        if (savedInstanceState == null) {
            addFragment = AddFragment.create()
            addFragment?.let {
                // commitNow attaches the fragment synchronously, so addFragment refers to an added
                // fragment by the time onCreate returns.
                supportFragmentManager.beginTransaction().replace(R.id.container, it).commitNow()
            }
        } else {
            addFragment = supportFragmentManager.findFragmentById(R.id.container) as? AddFragment
        }
    }

    /**
     * While a fragment is held, its onBackPressed fully replaces the default handling. The
     * activity's own back behaviour runs only when no AddFragment was found in the container.
     */
    override fun onBackPressed() {
        if (addFragment != null) {
            addFragment?.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
