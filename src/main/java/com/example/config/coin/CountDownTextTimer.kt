/*
 * Counts down in one-second ticks, writing each remaining time into the text view, then asks the
 * adapter to rebind every row once time runs out.
 */
package com.example.config.coin

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView
import com.example.config.TimeFormatter

class CountDownTextTimer(
    millisInFuture: Long,
    private val view: TextView?,
    private val adapter: VipProductAdapter,

    ) : CountDownTimer(millisInFuture, 1000) {
    override fun onFinish() {
       adapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        view!!.text = TimeFormatter.formatMinuteSecond(millisUntilFinished)
    }
}
