/*
 * Drives the free-end countdown for a LiveChatStartFragment: each one-second tick writes the
 * remaining time into the fragment's countdown label, and on finish it asks the fragment to leave
 * the free-end panel and drops its own reference.
 */
package com.brasabex.video.live

import android.os.CountDownTimer
import com.example.config.TimeFormatter

class FreeEndTimer(millisInFuture: Long,val fragment: LiveChatStartFragment) : CountDownTimer(millisInFuture, 1000)
 {


    override fun onTick(millisUntilFinished: Long) {

        fragment.tv_free_count_down?.setText(
            TimeFormatter.formatHourMinuteSecondGmt(
                millisUntilFinished
            )
        );

    }

    override fun onFinish() {

        fragment.hideFreeEnd()
        fragment.freeEndTimer = null
    }
}
