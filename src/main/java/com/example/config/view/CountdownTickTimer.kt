/*
 * Counts down in one-second ticks for a BuyCountDownPop, writing the remaining minutes and seconds
 * into its timeTv, then dismisses the dialog and resets its window when time reaches zero.
 */
package com.example.config.view

import android.os.CountDownTimer

import com.example.config.TimeFormatter

class CountdownTickTimer(millisInFuture: Long, private val pop: BuyCountDownPop) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        pop.timeTv?.text = TimeFormatter.formatMinuteSecond(
            millisUntilFinished
        )
    }

    override fun onFinish() {
        pop.dismiss()
        pop.resetWindow()
    }

}
