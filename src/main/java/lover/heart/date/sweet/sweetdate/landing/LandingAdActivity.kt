/*
 * Shows the landing ad layout and closes itself after a countdown of about five seconds. onCreate
 * sets the layout, binds the close views, then starts the timer. onFinish calls jump unless
 * stopTime is already set. onDestroy cancels the timer so it cannot fire after the activity is
 * gone.
 */
package lover.heart.date.sweet.sweetdate.landing

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.config.base.BaseActivity
import lover.heart.date.sweet.sweetdate.R

class LandingAdActivity : BaseActivity() {
    private var adChoicesContainer: LinearLayout? = null
    private var adView: RelativeLayout? = null
    private var close: TextView? = null
    private var close_layout: RelativeLayout? = null
    private var currentTime: Long = 0
    private var hasFinish = false
    private var stopTime = false
    private var timer: CountDownTimer? = null
    private var bgView: RelativeLayout? = null

    companion object {
        private const val TAG = "LandingAdActivity"
        val AD_PAGE = "startPage"
    }


    private fun initData() {
        initTimer()
    }


    private fun initTimer() {
        currentTime = System.currentTimeMillis()
        // Runs for 5001 ms with ticks every 1000 ms; onTick does nothing, so only onFinish has an
        // effect.
        timer = object : CountDownTimer(5001, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(l: Long) {

            }

            override fun onFinish() {
                // jump sets stopTime, so a timer finish after an earlier jump does not call finish
                // again.
                if (!stopTime) {
                    jump()
                }
            }
        }
        timer!!.start()
    }

    private fun initView() {
        close = findViewById(R.id.close)
        close_layout = findViewById(R.id.close_layout)
    }

    fun jump() {
        hasFinish = true
        stopTime = true
        finish()
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_landing_ad)
        initView()
        initData()
    }


    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }


    fun showGoogleAd(ignore: String) {
    }
}
