/*
 * Shows a whole-second countdown as white centred text over a clock background, and hides itself
 * when it reaches zero.
 */
package com.example.config.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.DensityUtils
import com.example.config.R

class LiveClockView @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? =
        null,
    defStyleAttr : Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var countDownClock : CountDownTimer? = null

    init {
        setBackgroundResource(R.drawable.icon_clock)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(12f))
        setPadding(DensityUtils.dpToPx(6f), DensityUtils.dpToPx(8f), 0, 0)
    }

    /**
     * Cancels any running countdown so the timer stops ticking and stops updating this view.
     */
    fun release() {
        countDownClock?.cancel()
    }

    /**
     * mills is taken as seconds: 5 shows "5" and starts a 5000 ms timer ticking each second. A
     * value of 0 or below returns at once and leaves any running countdown untouched.
     */
    fun setCountDownMills(mills : Int, callback: (()->Unit)? = null) {

        if (mills <= 0) {
            return
        }

        text = mills.toString()
        // Cancelling first makes a second call replace the countdown instead of running two timers
        // on the same text.
        countDownClock?.cancel()

        countDownClock = object : CountDownTimer(mills * 1000L, 1000) {
            override fun onFinish() {
                visibility = INVISIBLE
                callback?.invoke()
            }

            override fun onTick(millisUntilFinished : Long) {
                // Integer division drops the remainder, so 4990 ms left shows 4.
                text = (millisUntilFinished / 1000).toString()
            }
        }
        countDownClock?.start()
    }
}
