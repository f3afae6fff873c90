/*
 * Runs the given callback once after the set delay; the one-second ticks do nothing, and
 * cancelling first skips it.
 */
package com.brasabex.video.live.live

import android.os.CountDownTimer

class TimeoutCountDownTimer(millisInFuture: Long,private val callback: () -> Unit) : CountDownTimer(millisInFuture, 1000) {

                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    callback.invoke()
                }
            }
