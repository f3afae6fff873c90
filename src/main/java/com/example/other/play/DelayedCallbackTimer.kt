/*
 * Countdown that runs the given callback once when the time elapses and ignores the per-second
 * ticks.
 */
package com.example.other.play

import android.annotation.SuppressLint
import android.os.CountDownTimer

class DelayedCallbackTimer internal constructor(
    millisInFuture: Long,
    private val callback: () -> Unit
) : CountDownTimer(millisInFuture, 1000) {

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        callback()
    }
}
