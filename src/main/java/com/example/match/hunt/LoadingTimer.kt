/*
 * Counts down 30 seconds plus 1 ms in one-second ticks. Each tick tells CommonConfig the video is
 * toggled on, and finishing toggles it off.
 */
package com.example.match.hunt

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.example.config.CommonConfig

class LoadingTimer : CountDownTimer(1000 * 30 + 1, 1000) {
    override fun onFinish() {
        CommonConfig.instance.onVideoToggled(false)
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        CommonConfig.instance.onVideoToggled(true)
    }
}
