/*
 * Once a second, writes the time left into the fragment's free-end countdown. When the time runs
 * out, it asks the presenter for cards and clears the fragment's timer field.
 */
package com.example.match.swipecard

import android.os.CountDownTimer
import com.example.config.TimeFormatter

class FreeEndCountDownTimer(millisInFuture: Long, val fragment: SwipeCardMainFragment) :
    CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        fragment.tv_free_count_down?.text = TimeFormatter.formatHourMinuteSecondGmt(millisUntilFinished)
    }

    override fun onFinish() {
        fragment.presenter.onReady()
        fragment.freeEndTimer = null
    }


}
