/*
 * Per-second countdown that shows the remaining seconds in tv_skill_time and hides the label when
 * done. The count lives in a shared IntRef, so any holder of the same ref sees each decrement.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.example.config.TimeFormatter
import com.example.other.R
import kotlin.jvm.internal.Ref

class SkillTimeCountdown internal constructor(
    private val remaining: Ref.IntRef,
    private val activity: LiveActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        // Hides the label once millisInFuture elapses, whatever value remaining holds.
        activity.findViewById<TextView>(R.id.tv_skill_time)?.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // The value is formatted before it is decremented, so with remaining = 5 the ticks show 5,
        // then 4, then 3.
        val timeStr = TimeFormatter.formatSeconds(remaining.element)
        activity.findViewById<TextView>(R.id.tv_skill_time)?.text = timeStr

        // Makes the label visible again on a tick if it had been gone.
        if (activity.findViewById<TextView>(R.id.tv_skill_time)?.visibility == View.GONE) {
            activity.findViewById<TextView>(R.id.tv_skill_time)?.visibility = View.VISIBLE
        }
        remaining.element -= 1
    }
}
