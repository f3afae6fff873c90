/*
 * Rewrites one backpack row's content text every second with the remaining time as hours, minutes
 * and seconds. When the time runs out, it marks the card at its construction-time position as
 * expired in the adapter's list and shows all zeros.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView

import com.example.config.config.ItemStatus
import com.example.config.ActivityTracker
import com.example.config.TimeFormatter
import lover.heart.date.sweet.sweetdate.R

/**
 * 计时器
 */
class ItemCountDownTimer(time: Long, private var view: TextView?, private val adapter: BackPackItemAdapter, private val position: Int) :
    CountDownTimer(time, 1000) {

    override fun onFinish() {
        adapter.datas[position].cardStatus = ItemStatus.expired
        view?.text = ActivityTracker.appContext.resources.getString(R.string.back_pack_count_down, "00:00:00")
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        view?.text = ActivityTracker.appContext.resources.getString(R.string.back_pack_count_down, TimeFormatter.formatHourMinuteSecondGmt(millisUntilFinished))
    }
}
