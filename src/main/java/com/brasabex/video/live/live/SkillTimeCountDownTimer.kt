/*
 * Shows a countdown in the tv_skill_time view, driven by a shared IntRef that each tick formats
 * and then decrements. The view is hidden when the timer finishes. The displayed value comes from
 * the IntRef, not from millisUntilFinished, so it matches real time only if the caller starts both
 * in step.
 */
package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.example.config.TimeFormatter
import com.brasabex.video.live.R
import kotlin.jvm.internal.Ref

class SkillTimeCountDownTimer(
    private val remainingSeconds: Ref.IntRef,
    private val activity: LiveActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tv_skill_time)?.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        val countTime: String = TimeFormatter.formatSeconds(remainingSeconds.element)
        activity.findViewById<TextView>(R.id.tv_skill_time)?.text = countTime
        // This makes the view visible again on the first tick after it was hidden, for example
        // after an earlier timer finished.
        if (activity.findViewById<TextView>(R.id.tv_skill_time)?.visibility == View.GONE) {
            activity.findViewById<TextView>(R.id.tv_skill_time)?.visibility = View.VISIBLE
        }
        // The decrement happens after formatting, so the first tick shows the starting value. For
        // example, a start of 5 shows 5, then 4, then 3, and the caller sees the reduced count in
        // the shared ref.
        remainingSeconds.element--
    }
}
