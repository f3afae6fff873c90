/*
 * Settings screen with switches for SMS notifications and for sound/vibrate, plus rows that open
 * the blocked list and the login-choice screen. The SMS switch starts from a cached preference
 * (default on), is then refreshed from the server, and every successful server change or fetch is
 * written back to that cache. Turning SMS off asks for confirmation first; turning it on sends the
 * request at once. The sound switch only flips a flag in CommonConfig and makes no server call.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.config.CommonConfig
import com.example.config.AppLogger
import com.example.config.base.BasePayActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.OpenCloseKeys
import com.example.config.clickWithTrigger
import com.example.config.DensityUtils
import com.example.config.model.SMSStatus
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.stats.ApiManager

import app.popup.PopupDialogs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity

class SetupActivity : BasePayActivity() {

    /**
     * Used as the log tag in onCreate.
     */
    val TAG = SetupActivity::class.java.simpleName

    override fun isDarkStatusBarModel(): Boolean {
        return true
    }

    /**
     * Mirrors the SMS switch, where true shows the "on" icon; onCreate replaces the default with
     * the cached value, and it changes afterwards only when a server call succeeds.
     */
    var smsStatus: Boolean = true

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread so
     * updateSmsStatus can touch views; a null result or an error leaves the current state and icon
     * unchanged.
     */
    private fun getConfigInfo() {
        ApiManager.api
            .getConfigInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ smsStatus: SMSStatus? ->
                smsStatus?.let {
                    this@SetupActivity.smsStatus = it.smsNotify
                    updateSmsStatus()
                    // Caching the server value lets the next visit show it before its own fetch
                    // returns.
                    SpUtils.getInstances().putBoolean(ConfigKeys.CacheKeyDefaults.smsStatusKey, this@SetupActivity.smsStatus)
                }
            }) { e -> }
    }

    private fun updateMessagePlaySoundVibrateStatus() {
        // first icon is the "on" state, second the "off" state
        if (CommonConfig.getInstance().isSoundOn) {
            findViewById<ImageView?>(R.id.sound_vibrate_iv)?.setImageResource(R.drawable.setup_switch_on)
        } else {
            findViewById<ImageView?>(R.id.sound_vibrate_iv)?.setImageResource(R.drawable.setup_switch_off)
        }
    }

    /**
     * Draws the icon from the smsStatus field; if the view is absent, the safe call makes this do
     * nothing.
     */
    fun updateSmsStatus() {
        if (smsStatus) {
            findViewById<ImageView?>(R.id.sms_status_iv)?.setImageResource(R.drawable.setup_switch_on)
        } else {
            findViewById<ImageView?>(R.id.sms_status_iv)?.setImageResource(R.drawable.setup_switch_off)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.e(TAG, "onCreate")
        setContentView(R.layout.activity_setup)
        findViewById<ImageView?>(R.id.back)?.clickWithTrigger {
            onBackPressed()
        }
        // The top padding equals the status bar height so the bar's content sits below the status
        // bar; the bottom gets 10dp.
        findViewById<ConstraintLayout?>(R.id.bar)?.setPadding(
            0,
            StatusBarUtils.getActivityStatusBarHeight(this@SetupActivity),
            0,
            DensityUtils.dp2px(10f)
        )
        StatusBarUtils.setLightStatusBar(this@SetupActivity)

        findViewById<LinearLayout?>(R.id.blocked_list_ll)?.clickWithTrigger {
            startActivity(Intent(this@SetupActivity, BlockedListActivity::class.java))
        }
        findViewById<ImageView?>(R.id.back)?.clickWithTrigger {
            onBackPressed()
        }

        // The switch-account row is visible only when isFirstPay is true; its click listener is
        // set either way, but a GONE view gets no taps.
        if (CommonConfig.getInstance().isFirstPay) {
            findViewById<LinearLayout?>(R.id.switch_account_ll)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout?>(R.id.switch_account_ll)?.visibility = View.GONE
        }
        findViewById<LinearLayout?>(R.id.switch_account_ll)?.clickWithTrigger {
            startActivity(Intent(this@SetupActivity, SelectLoginActivity::class.java))
        }

        // Order matters: read and render the cached value first, then let the network fetch
        // override it.
        smsStatus = SpUtils.getInstances().getBoolean(ConfigKeys.CacheKeyDefaults.smsStatusKey, true)
        updateSmsStatus()
        getConfigInfo()
        findViewById<ImageView?>(R.id.sms_status_iv)?.clickWithTrigger {
            if (smsStatus) {
                // Turning off goes through a popup; the request is sent from the popup's second
                // callback, and the first callback is empty.
                PopupDialogs.createTipPopup(
                    this@SetupActivity,
                    "After turning off SMS reception, you can't receive important notifications, do you confirm to turn it off?",
                    {}, {
                        ApiManager.api
                            .setSms(OpenCloseKeys.getColse())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The local state flips only after the server accepts the change,
                                // so a failed request leaves the switch showing on.
                                smsStatus = false
                                updateSmsStatus()
                                SpUtils.getInstances()
                                    .putBoolean(ConfigKeys.CacheKeyDefaults.smsStatusKey, smsStatus)
                            }) { }
                    }, cancelText = "Cancel"
                ).show(it)
            } else {
                // Turning on needs no confirmation and likewise updates state only on success.
                ApiManager.api
                    .setSms(OpenCloseKeys.getOpen())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        smsStatus = true
                        updateSmsStatus()
                        SpUtils.getInstances().putBoolean(ConfigKeys.CacheKeyDefaults.smsStatusKey, smsStatus)
                    }, { })
            }
        }
        updateMessagePlaySoundVibrateStatus()
        findViewById<ImageView?>(R.id.sound_vibrate_iv)?.clickWithTrigger {
            // Inverts the shared sound flag and redraws the icon from the new value.
            CommonConfig.getInstance().isSoundOn = !CommonConfig.getInstance().isSoundOn
            updateMessagePlaySoundVibrateStatus()
        }
    }

}
