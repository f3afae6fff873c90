/*
 * Click handler that ignores the clicked image. When a top activity is tracked, it opens the
 * lucky-gift bottom popup at the bottom of that activity's decor view, tagged with the lucky-gift
 * log source.
 */
package com.example.other.chat.detail

import android.view.Gravity
import android.widget.ImageView
import com.example.config.ActivityTracker
import com.example.config.log.umeng.log.LogValues
import com.example.config.luckygift.LuckyGiftBottomPop

object LuckyGiftClickHandler : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        ActivityTracker.getTopActivity()?.let { activity ->
            LuckyGiftBottomPop.newInstance(activity, source = LogValues.luckyGiftSource())
                .showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }
}
