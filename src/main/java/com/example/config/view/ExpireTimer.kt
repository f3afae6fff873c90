/*
 * Counts down in one-second ticks, writes the remaining time into the popup's timeText, and
 * dismisses the popup when the time runs out.
 */
package com.example.config.view

import android.os.CountDownTimer

import com.example.config.TimeFormatter

class ExpireTimer (
    millisInFuture: Long,
    private val popup: BuyCountDownPopup
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onFinish() {
        try {
            popup.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        val s = TimeFormatter.formatHourMinuteSecondGmt(millisUntilFinished)
        popup.timeText?.text = s
    }
}
