/*
 * Hosts a single MatchFragmentNew in R.id.container and sends Back to the fragment's exit popup
 * instead of closing the activity.
 */
package com.example.match.hunt

import android.os.Bundle
import com.example.config.base.BaseActivity
import com.example.match.R

class MatchActivity: BaseActivity() {

    /**
     * A new instance is created with the activity, but after recreation it is replaced by the
     * fragment that the FragmentManager restores.
     */
    var fragment : MatchFragmentNew = MatchFragmentNew.newInstance()

    override fun onBackPressed() {
        if (fragment == null) {
            super.onBackPressed()
        } else {
            fragment?.showExitPopu()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.match_activity)
        // Only a fresh start adds the fragment, so a recreated activity reuses the restored one
        // instead of stacking a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow()
        } else {
            (supportFragmentManager.findFragmentById(R.id.container) as? MatchFragmentNew)?.let { fragment = it }
        }
    }

    override fun isDarkStatusBarModel(): Boolean {
        return true
    }
}
