/*
 * Waits totalTime milliseconds with one-second ticks that do nothing, then writes a test_progress
 * log entry and invokes the callback once.
 */
package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.example.config.Logger

class DelayedCountDownTimer(
    totalTime: Long,
    private val callback: () -> Unit
) : CountDownTimer(totalTime, 1000) {
    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        Logger.log("test_progress", "onFinishTimer: ")
        callback()
    }
}
