/*
 * Onboarding step that collects a gender and a birthday, stores them, uploads a profile and then
 * routes the user by age. The gender frames write `gender` and the birthday picker writes `time`.
 * The continue button reads both: it saves birthday and age locally, starts the profile upload in
 * saveInfo, logs the click, and then either opens HomeActivity or shows an under-18 popup. The
 * continue button does nothing but prompt until `time` has been set by the picker.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.example.config.CommonConfig
import com.example.config.config.ConfigKeys
import com.example.config.LogUtil
import com.example.config.singleClick
import com.example.config.stats.ApiManager
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.LogKeys
import com.example.config.SpUtil
import com.example.config.TimeUtil
import com.example.config.ToastUtil

import app.popup.PopupDialogs

import com.qmuiteam.qmui.kotlin.onDebounceClick

import org.json.JSONObject

import java.util.Locale

import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R

class GuideSevenActivity : GuideAbstractActivity() {

    companion object {
        private const val TAG = "GuideSevenActivity"
    }

    /**
     * Defaults to "Male", so continuing without tapping either frame submits Male; saveInfo sends
     * it lowercased.
     */
    var gender = "Male"
    /**
     * Empty means no birthday chosen yet. The picker callbacks fill it as "year-month-day" from
     * the raw ints with no padding, e.g. year 1990, month 3, day 7 gives "1990-3-7".
     */
    var time = ""
    override fun getContentView(): Int {
        return R.layout.activity_guide_seven
    }

    override fun addView() {
    }

    override fun hasChecked() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the click handlers are wired; those handlers later read the guest name,
        // session id, title and message flag from CommonConfig.
        CommonConfig.instance.loadConfig()
        findViewById<TextView>(R.id.tv_continue)?.singleClick {
            // With no birthday the user gets a toast and the picker, and the handler returns
            // before anything is saved, so continue must be tapped again after picking.
            if (time.isEmpty()) {
                ToastUtil.postToast("Please select your birthday")
                PopupDialogs.showBirthdayPicker(this@GuideSevenActivity, { year, month, day ->
                    findViewById<TextView>(R.id.age_tv)?.text = "$year-$month-$day"
                    time = "$year-$month-$day"
                })
                return@singleClick
            }
            // Both the birthday and the age derived from it by TimeUtil.getYearGap are written
            // from the same `time` value.
            SpUtil.instance.putString(
                ConfigKeys.Profile.birthdayKey(),
                time
            )
            SpUtil.instance.putInt(
                ConfigKeys.Profile.ageKey(),
                TimeUtil.getYearGap(time)
            )

            // saveInfo only starts the upload and returns, so the logging and routing below never
            // wait for the server.
            saveInfo()
            val params = JSONObject()
            try {
                params.put(LogKeys.elementTypeKey(), "BUTTON")
                params.put(LogKeys.elementNameKey(), "lets_start")
                params.put(LogKeys.actionKey(), "REDIRECT")
                params.put("page_url", getPageName())
                UiLogHandler.instance.postClick(params)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Adults get both the guide-finished and adult-confirmed flags set before leaving, so
            // both are stored by the time HomeActivity starts.
            if (TimeUtil.isAdult(time)) {
                SpUtil.instance.putBoolean(
                    ConfigKeys.guideFinishedKey(),
                    true
                )
                SpUtil.instance.putBoolean(
                    ConfigKeys.adultConfirmedKey(),
                    true
                )

                Intent(this, HomeActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, and
                    // finishAll closes the activities tracked by ActivityStack, so back cannot
                    // return to the guide.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }.run {
                    startActivity(this)
                    ActivityStack.finishAll()
                }
            } else {
                // Under-age users only see a notice; the button either quits or just closes it
                PopupDialogs.createUnder18Popup(
                    this,
                    if (CommonConfig.instance.getNewMsgFlag()) "Quit" else "OK",
                    { if (CommonConfig.instance.getNewMsgFlag()) ActivityStack.finishAll() }
                ).show(findViewById<TextView>(R.id.tv_continue))
            }
        }
        // Each frame sets both backgrounds, keeping exactly one shown as selected.
        findViewById<FrameLayout>(R.id.male_fl)?.onDebounceClick {
            this.gender = "Male"
            // selected / unselected backgrounds
            findViewById<FrameLayout>(R.id.male_fl)?.setBackgroundResource(R.drawable.guide_gender_selected)
            findViewById<FrameLayout>(R.id.female_fl)?.setBackgroundResource(R.drawable.guide_gender_unselected)
        }
        findViewById<FrameLayout>(R.id.female_fl)?.onDebounceClick {
            this.gender = "Female"
            findViewById<FrameLayout>(R.id.male_fl)?.setBackgroundResource(R.drawable.guide_gender_unselected)
            findViewById<FrameLayout>(R.id.female_fl)?.setBackgroundResource(R.drawable.guide_gender_selected)
        }
        findViewById<ImageView>(R.id.back_iv)?.singleClick {
            finish()
        }
        // Lets the birthday be picked or changed before continue; the callback updates the label
        // and `time` just like the one on the continue path.
        findViewById<TextView>(R.id.age_tv)?.singleClick {
            PopupDialogs.showBirthdayPicker(this, { year, month, day ->
                findViewById<TextView>(R.id.age_tv)?.text = "$year-$month-$day"
                time = "$year-$month-$day"
            })
        }
    }

    /**
     * Pushes the chosen gender into CommonConfig, then sends the profile. The avatar is the
     * session id only when it starts with "http" in any letter case; otherwise an empty string is
     * sent.
     */
    private fun saveInfo() {
        CommonConfig.instance.setGender(gender)
        val name = CommonConfig.instance.getGuestName()
        val avatar = CommonConfig.instance.getSessionId()
        LogUtil.debug(TAG, "avatar:$avatar")
        val icon = if (avatar.startsWith("http", true)) avatar else ""
        // Runs on the io scheduler and reports back on the main thread. A failure is only logged
        // and shown as a debug toast, with no retry.
        ApiManager.api.setProfile(
            icon,
            name,
            gender.lowercase(Locale.getDefault()),
            CommonConfig.instance.getLiveTitle()
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                           ToastUtil.postDebugToast("guide save succeed")
                       }) { t ->
                ToastUtil.postDebugToast("guide save failed")
                LogUtil.error(TAG, "error", t)
            }
    }

    override fun getPageName(): String {
        // Also sent as page_url in the continue-button click log.
        return "Boot_page_8"
    }
}
