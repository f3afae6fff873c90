/*
 * Hosts either the real-user screen or the author screen in the container, chosen by the author
 * type extra. On Android P and later, the window extends into the display cutout. It also reacts
 * to the COIN_OUT_POP bus event.
 */
package com.example.other.author

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import com.example.config.base.BasePayActivity
import com.example.other.R
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class AuthorDetailActivity : BasePayActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        setContentView(R.layout.chat_detail_activity)
        val extras = intent.extras

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation. commitNow applies it before onCreate returns.
        if (savedInstanceState == null) {
            if (extras?.getString(AuthorFragment.ARG_AUTHOR_TYPE) == "real") {
                supportFragmentManager.beginTransaction().replace(R.id.container, UserFragment.newInstance(extras)).commitNow()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, AuthorFragment.newInstance(extras))
                    .commitNow()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishes through the activity's exit transition after the default back handling.
        ActivityCompat.finishAfterTransition(this)
    }

    /**
     * Handles COIN_OUT_POP on the main thread and shows the popup only while isFront is true.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("COIN_OUT_POP")])
    fun openCoinFinishPop(action: String) {
        // The action string is not read, so any event with this tag leads to this check.
        if (isFront) {
            openCoinFinishPop()
        }
    }
}
