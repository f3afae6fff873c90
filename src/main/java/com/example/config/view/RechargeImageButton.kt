package com.example.config.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.example.config.R
import com.example.config.TimeFormatter

/**
 * The recharge (coin) button; while a limited-time offer runs it shows the offer's remaining time
 * under the icon.
 */
class RechargeImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val countDownView = TextView(context).apply { visibility = GONE; textSize = 10f }
    private var timer: CountDownTimer? = null

    init {
        addView(ImageView(context).apply { setImageResource(R.drawable.coins) }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(countDownView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun setCountDown(millis: Long) {
        stopCountDown()
        if (millis <= 0) return
        countDownView.visibility = VISIBLE
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(left: Long) {
                countDownView.text = TimeFormatter.formatTimeGmt(left)
            }
            override fun onFinish() = stopCountDown()
        }.start()
    }

    fun stopCountDown() {
        timer?.cancel()
        timer = null
        countDownView.visibility = GONE
    }

    /** True while the offer countdown runs; also read as a property. */
    val isCountingDown: Boolean
        @JvmName("countingDown") get() = timer != null

    fun isCountingDown(): Boolean = isCountingDown

    fun isCountDownShowing(): Boolean = countDownView.visibility == VISIBLE

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
    }
}
