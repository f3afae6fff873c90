/*
 * Counts down totalTime milliseconds with one-second ticks that do nothing, then invokes the
 * callback once when the countdown finishes.
 */
package com.brasabex.video.live.live

import android.os.CountDownTimer

class CallbackCountDownTimer(
    totalTime: Long,
    private val callback: () -> Unit
) : CountDownTimer(totalTime, 1000) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        callback()
    }
}
