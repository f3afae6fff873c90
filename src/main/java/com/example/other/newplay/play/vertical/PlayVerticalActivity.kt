/*
 * Hosts the vertical play screen: it inflates the layout, puts a PlayVerticalFragment built from
 * the intent extras into the container, pauses the shared video player on destroy, and opens the
 * coin-finish pop on a COIN_OUT_POP bus event.
 */
package com.example.other.newplay.play.vertical

import android.os.Bundle
import com.example.config.base.BasePayActivity
import com.example.other.R
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.shuyu.gsyvideoplayer.GSYVideoManager

class PlayVerticalActivity : BasePayActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.play_vertical_activity)
        val bundle = intent.extras
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, PlayVerticalFragment.newInstance(bundle))
                    .commitNow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.instance().pause()
    }

    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = arrayOf(Tag("COIN_OUT_POP")))
    fun openCoinFinishPop(action: String) {
        // The pop opens only while isFront is true, and events that arrive otherwise are dropped.
        if (isFront) {
            openCoinFinishPop()
        }
    }
}
