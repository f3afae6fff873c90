/*
 * Counts down in one-second steps, writing the remaining hours, minutes and seconds through
 * backpack_dialog_tv4 into the given TextView. When finished it shows 00:00:00, and a null
 * TextView makes every update do nothing.
 */
package com.example.config.dialog

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView
import com.example.config.R
import com.example.config.TimeFormatter

class TextCountDownTimer(millisInFuture: Long, private val textView: TextView?, private val dialog: BackPackDialog) :
    CountDownTimer(
        millisInFuture,
        1000
    ) {
    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        textView?.text = dialog.resources.getString(
            R.string.backpack_dialog_tv4,
            TimeFormatter.formatHourMinuteSecondGmt(millisUntilFinished)
        )
    }

    override fun onFinish() {
        textView?.text = dialog.resources.getString(R.string.backpack_dialog_tv4, "00:00:00")
    }
}
