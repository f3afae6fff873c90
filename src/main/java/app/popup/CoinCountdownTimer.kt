/*
 * A countdown that ticks once per second, rewriting the confirm button label and the tips text
 * with the remaining seconds. On finish it cancels the timer held in timerRef, closes the popup
 * and then runs onFinished. The popup and timer references are shared with the code that builds
 * the popup.
 */
package app.popup

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.example.config.R
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

internal class CoinCountdownTimer
constructor(
    count: Long,
    private val confirmButton: Ref.ObjectRef<TextView?>,
    private val tipsView: TextView?,
    private val context: Context,
    private val coinAmount: String,
    private val timerRef: Ref.ObjectRef<CountDownTimer?>,
    private val popup: Ref.ObjectRef<CustomPopupWindow?>,
    private val onFinished: () -> Unit
) :
    CountDownTimer(count, 1000) {
    // Needs popup.element to be set before the countdown ends, because the !! on it throws
    // otherwise.
    override fun onFinish() {
        timerRef.element?.cancel()
        popup.element!!.close()
        onFinished()
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 4999 ms shows as "Yes(4s)" and the last tick before
        // finish can show 0s.
        confirmButton.element?.text = "Yes(${millisUntilFinished / 1000}s)"
        tipsView?.text = context.resources.getString(R.string.popu_deduction_coins_tips_tv, "${millisUntilFinished / 1000}s", coinAmount)
    }
}
