/*
 * Click handler used through one shared instance. It shows the lucky-gift bottom popup at the
 * bottom of the activity that ActivityTracker reports as current, ignoring the clicked view.
 */
package com.example.other.liveroom

import android.view.Gravity
import android.widget.ImageView
import com.example.config.ActivityTracker
import com.example.config.log.umeng.log.LogValues
import com.example.config.luckygift.LuckyGiftBottomPop

class LuckyGiftClickAction private constructor() : (ImageView) -> Unit {

    override fun invoke(view: ImageView) {
        onClick(view)
    }

    private fun onClick(view: ImageView) {
        val activity = ActivityTracker.getInstance().currentAppCompatActivity
        // With no current activity, the click does nothing.
        if (activity != null) {
            LuckyGiftBottomPop.create(activity, source = LogValues.Instance.logSource())
                .showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    companion object {
        val instance = LuckyGiftClickAction()
    }
}
