/*
 * Hosts a StrangerChatListFragment in chat_detail_activity, created with 1, PageNames.home and the
 * intent's TITLE extra, or an empty string when absent.
 */
package com.example.other.chat.list

import android.os.Bundle
import com.example.config.Logger
import com.example.config.base.BasePayActivity
import com.example.config.config.PageNames
import com.example.other.R

class StrangerChatListActivity : BasePayActivity() {
    val TAG = StrangerChatListActivity::class.java.simpleName
    var strangerChatListFragment: StrangerChatListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.e(TAG, "onCreate")
        setContentView(R.layout.chat_detail_activity)
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, so this field stays null.
        savedInstanceState ?: run {
            val fromPageName = PageNames.home
            strangerChatListFragment = StrangerChatListFragment.newInstance(1, fromPageName, intent.extras?.getString("TITLE") ?: "")
            // commitNow attaches the fragment synchronously, before onCreate returns.
            strangerChatListFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commitNow()
            }
        }
    }

    override fun isDarkStatusBarModel(): Boolean {
        return true
    }
}
