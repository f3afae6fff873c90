/*
 * One-second countdown that does nothing on each tick and, when time is up, logs the finish and
 * then runs the given callback once.
 */
package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.example.config.Logger

class ProgressCountDownTimer(millisInFuture: Long,private val callback: () -> Unit) :
        CountDownTimer(millisInFuture, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            Logger.debug("test_progress", "onFinishTimer: ")
            callback.invoke()
        }
    }
