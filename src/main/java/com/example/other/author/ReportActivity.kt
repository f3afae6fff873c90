/*
 * Shows a feedback screen where the user picks a category and a contact channel from two radio
 * groups, types at least 10 characters and sends them, with a nickname, to the report API. The
 * category options start as the cached question list from SharedPreferences and are then replaced
 * by the server copy, which is also written back to the cache. A timestamp kept in CommonConfig
 * throttles sends across visits to the screen. Twenty quick taps on space_view flip a stored
 * test-environment flag and rebuild the API against another base URL.
 */
package com.example.other.author

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.get
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.SharedPreferenceUtil
import com.example.config.StatusBarUtil
import com.example.config.ToastUtil
import com.example.config.ViewClickUtils
import com.example.config.base.BaseActivity
import com.example.config.config.ConfigKeys
import com.example.config.stats.ApiManager
import com.example.other.R
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoRoomMode
import im.zego.zegoexpress.constants.ZegoScenario
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportActivity : BaseActivity() {

    /**
     * Tap times for the rapid-tap sequence: a zero in slot 0 means no sequence is running, and
     * index is the next free slot.
     */
    private var mHits = LongArray(20)
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightStatusBar(this)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.back)?.let {
            ViewClickUtils.singleClick(it) { finish() }
        }
        findViewById<View>(R.id.space_view)?.setOnClickListener { onDisplaySettingButton() }
        findViewById<RadioGroup>(R.id.checkGroup1)?.setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.lost_account) {
                findViewById<EditText>(R.id.edit_1)?.hint = "Plz tell us your Google Play Order Number " +
                        "starting with GPA (such as GPA.xxxx-xxxx), " +
                        "you may find it in your email of Google Play Account"
            } else {
                findViewById<EditText>(R.id.edit_1)?.hint = "Please write your feedback here"
            }
        }
        findViewById<ImageView>(R.id.send)?.let {
            ViewClickUtils.singleClick(it) {
                // The timestamp is set only after a successful send, so a failed send does not
                // start the cooldown.
                if (System.currentTimeMillis() - CommonConfig.getInstance().timestamp < CommonConfig.getInstance().timeoutMillis) {
                    ToastUtil.postToast("Sending feedback too frequently~")
                    return@singleClick
                }
                val content = findViewById<EditText>(R.id.edit_1).text?.toString()
                if (content.isNullOrEmpty()) {
                    ToastUtil.postToast("Please input your feedback~")
                    return@singleClick
                }
                if (content.length < 10) {
                    ToastUtil.postToast("Enter at least 10 characters in feedback")
                    return@singleClick
                }
                // checkedRadioButtonId is -1 when nothing is checked, and getCheckedMsg turns that
                // into an empty string.
                val category1 = findViewById<RadioGroup>(R.id.checkGroup1).checkedRadioButtonId
                val category2 = findViewById<RadioGroup>(R.id.checkGroup2).checkedRadioButtonId
                val category = getCheckedMsg(category1)
                val timeZone = getCheckedMsg(category2)
                val listNickname = findViewById<EditText>(R.id.edit_2).text.toString()
                ApiManager.api.report(category, content, timeZone, listNickname)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        CommonConfig.getInstance().timestamp = System.currentTimeMillis()
                        ToastUtil.postToast("Thanks!")
                        finish()
                    }, {
                        ToastUtil.postToast("Submit feedback failed, please try again")
                    })
            }
        }
        // A successful response overwrites the cached question list and redraws the options; the
        // subscription is handed to the base activity's compositeDisposable.
        ApiManager.api.getQuestionList(DeviceId.getDeviceId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                SharedPreferenceUtil.getInstance().putList(ConfigKeys.CacheKeys.questionListKey(), it.itemList)
                updateQuestionList(it.itemList)
            }, {
                it.printStackTrace()
            }, {

            }, {
                compositeDisposable?.add(it)
            })
        // The cached list is drawn synchronously here, before any network result can arrive,
        // because the response is posted to the main thread and runs only after initView returns.
        val localQuestionList = SharedPreferenceUtil.getInstance().getList(ConfigKeys.CacheKeys.questionListKey(), String::class.java)
        localQuestionList?.let {
            updateQuestionList(it)
        }
    }

    private fun onDisplaySettingButton() {
        val currentTimeMillis = System.currentTimeMillis()
        if (mHits[0] == 0L) {
            mHits[0] = currentTimeMillis
            index = 1
        } else {
            // A gap of more than 500 ms since the last tap restarts the sequence, with this tap as
            // its first.
            if (currentTimeMillis - mHits[index - 1] > 500L) {
                mHits = LongArray(20)
                mHits[0] = currentTimeMillis
                index = 1
                return
            }
            mHits[index] = currentTimeMillis
            index++
            if (index == 20) {
                mHits = LongArray(20)
                val isTestEnv = SharedPreferenceUtil.getInstance().getBoolean(ConfigKeys.DebugKeys.testEnvKey(), false)
                SharedPreferenceUtil.getInstance().putBoolean(ConfigKeys.DebugKeys.testEnvKey(), !isTestEnv)
                // The value read before the write decides the direction: true means the flag was
                // on and is now off, so the default base URL is restored.
                if (isTestEnv) {
                    ToastUtil.postToast("Close the test environment")
                    ApiManager.resetApi(ApiManager.getDefaultBaseUrl())
                } else {
                    ToastUtil.postToast("Open the test environment")
                    ApiManager.resetApi(ApiManager.getAlternateBaseUrl())
                }
            }
        }
    }

    private fun uploadZegoLog() {
        ZegoExpressEngine.setRoomMode(ZegoRoomMode.MULTI_ROOM)
        ZegoExpressEngine.createEngine(CommonConfig.getInstance().zegoAppId(), CommonConfig.getInstance().zegoAppSign(), false, ZegoScenario.GENERAL, application, null).uploadLog()
    }


    /**
     * Maps a checked radio id to the text sent to the API. Static category buttons give their
     * label, the three contact buttons give fixed names, and any other id is read as the index of
     * a button built by updateQuestionList, whose ids run 0, 1, 2 and so on. Example: id 2 with
     * five children returns the third button's text, while -1 or an id past the last child returns
     * "".
     */
    private fun getCheckedMsg(id: Int): String {
        val msg = if (id == R.id.help1 || id == R.id.help2 || id == R.id.help3
                || id == R.id.bug || id == R.id.suggestions || id == R.id.lost_account) {
            findViewById<RadioGroup>(R.id.checkGroup1)
                .findViewById<RadioButton>(id).text.toString()
        } else if (id == R.id.whatsapp) {
            "whatsapp"
        } else if (id == R.id.email) {
            "email"
        } else if (id == R.id.phone) {
            "phone"
        } else {
            if (id >= 0 && id < findViewById<ViewGroup>(R.id.checkGroup1).childCount) {
                (findViewById<RadioGroup>(R.id.checkGroup1)[id] as RadioButton).text.toString()
            } else {
                ""
            }
        }
        return msg
    }

    /**
     * Replaces every option in the first group with one button per string and checks the first
     * one. Button ids equal the list index so that getCheckedMsg can find them by child position.
     * An empty list leaves the current buttons in place.
     */
    fun updateQuestionList(list: List<String>) {
        if (list.isNotEmpty()) {
            findViewById<RadioGroup>(R.id.checkGroup1).removeAllViews()
            list.forEachIndexed { index, s ->
                val radioButton = RadioButton(ContextThemeWrapper(this, com.example.config.R.style.CheckBox))
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                radioButton.id = index
                radioButton.layoutParams = layoutParams
                radioButton.text = s
                radioButton.setTextColor(Color.BLACK)
                radioButton.isChecked = index == 0
                findViewById<RadioGroup>(R.id.checkGroup1)?.addView(radioButton)
            }
        }
    }
}
