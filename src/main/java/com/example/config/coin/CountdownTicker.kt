/*
 * Counts down every 3000 ms, writing the remaining time into the view as hh : mm : ss with a day
 * prefix once a day remains, then redraws the adapter when done.
 */
package com.example.config.coin

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView

class CountdownTicker(millisInFuture: Long, private val view: TextView?, private val adapter: CoinProductAdapter) : CountDownTimer(millisInFuture, 3000) {

    override fun onFinish() {
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        view?.apply {
            // E.g. 90061000 ms gives 90061 s, which is day 1, hour 1, minute 1, second 1, shown as
            // "1D 01 : 01 : 01".
            val diff = millisUntilFinished / 1000
            val day = diff / (24*60*60L)
            val hour = (diff % (24*60*60L)) / (60*60L)
            val min = (diff % (60*60L)) / 60
            val second = diff % 60
            if (day == 0L){
                text = ("" + adapter.getTime(hour) + " : " + adapter.getTime(min) + " : " + adapter.getTime(second))
            } else {
                text = ("" + day + "D " + adapter.getTime(hour) + " : " + adapter.getTime(min) + " : " + adapter.getTime(second))
            }
        }
    }
}
