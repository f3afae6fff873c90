/*
 * Shows five server-side privacy switches and sends the user's changes back to the server.
 * initLoad fetches the current list, sets each switch, records which types need VIP, and starts
 * countdowns for settings that expire. A user toggle goes to setPrivacy directly, or through
 * openPrerequisites first when the type needs VIP; that path can instead open a login or purchase
 * popup. The shared maps tie these steps together: isVipMap gates every toggle, isSwitchMap blocks
 * a second request while one is pending, and isTimeMap holds the countdown timers that onDestroy
 * cancels. A successful change reloads the whole list from the server.
 */
package com.example.other.PrivacySetting

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.StatusBarUtils
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.VipSkuHelper
import com.example.config.ViewUtils
import com.example.config.singleClick
import com.example.config.base.BasePayActivity
import com.example.config.config.CallTypeKeys
import com.example.config.config.MatchModeKeys
import com.example.config.config.PrivacyType
import com.example.config.config.PurchasePageTypes
import com.example.config.config.VipFeatureKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.CommonResponse
import com.example.config.model.PrivacySetList
import com.example.config.stats.ApiManager
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.DrawableCenterSpan
import com.example.other.R
import com.hwangjr.rxbus.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.TimeZone

import org.json.JSONObject

class PrivacySettingActivity : BasePayActivity() {
    // Marks a privacy type whose change is still in progress
    var isSwitchMap = ArrayMap<String, Boolean>()
    /**
     * Filled from each item's needVip in initLoad. A missing key means the list has not arrived or
     * did not include that type, and the switch listeners then undo the toggle.
     */
    var isVipMap = ArrayMap<String, Boolean>()
    /**
     * Created once on first use in showVideoCallNewPopup and reused afterwards.
     */
    var videoCallPopu: BuyEasyVipPopup? = null
    /**
     * One countdown per privacy type. stopTime leaves a key with a null value, so readers must use
     * safe calls.
     */
    var isTimeMap = ArrayMap<String, CountDownTimer?>()

    /**
     * Formats a remaining duration rather than a clock time. With a plain HH:mm:ss pattern and
     * GMT, 3,723,000 ms gives 01:02:03. Because HH counts hours of the day, 25 hours would show as
     * 01:00:00.
     */
    @SuppressLint("SimpleDateFormat")
    fun getTime(millis: Long): String {
        val sdf = SimpleDateFormat(TimeFormatter.adaptFormatForLayout("HH:mm:ss"))
        // Without a fixed zero offset, the device's time zone would shift the hour field.
        sdf.timeZone = TimeZone.getTimeZone("GMT+00:00")
        return sdf.format(millis)
    }

    /**
     * Resets every in-flight flag, then reloads all switch states. It is called at startup, after
     * each successful change, and when a countdown ends.
     */
    fun initLoad() {
        isSwitchMap[PrivacyType.strangers()] = false
        isSwitchMap[PrivacyType.unfollowed()] = false
        isSwitchMap[PrivacyType.anyone()] = false
        isSwitchMap[PrivacyType.invisibleEveryone()] = false
        isSwitchMap[PrivacyType.invisibleUnfollowed()] = false

        // Any load error is swallowed by the empty error consumer, so the switches keep their
        // layout defaults and isVipMap stays empty.
        ApiManager.api.privacyList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<PrivacySetList> { bean ->
                if (bean.itemList != null) {
                    bean.itemList?.forEach {
                        // This is set before setTextSpannableString below, because that method
                        // reads it to decide whether to add the VIP badge.
                        isVipMap[it.type] = it.needVip
                        if (it.type == PrivacyType.strangers()) {
                            // The listeners ignore these programmatic isChecked changes because
                            // the button is not pressed. A status other than on, off or disabled
                            // leaves the switch as it was.
                            if (it.status == "on") {
                                findViewById<Switch>(R.id.strangers_switch)?.isChecked = true
                            } else if (it.status == "off") {
                                findViewById<Switch>(R.id.strangers_switch)?.isChecked = false
                            } else if (it.status == "disabled") {
                                // A disabled type is removed from view rather than greyed out. Its
                                // countdown and label are still updated below.
                                findViewById<TextView>(R.id.strangers_tv)?.visibility = View.GONE
                                findViewById<View>(R.id.strangers_line)?.visibility = View.GONE
                                findViewById<Switch>(R.id.strangers_switch)?.visibility = View.GONE
                            }
                            setTime(it.expireTime, PrivacyType.strangers(), findViewById<TextView>(R.id.strangers_time))
                            setTextSpannableString(
                                findViewById<TextView>(R.id.strangers_tv),
                                resources.getString(R.string.activity_privacy_setting_tv3), PrivacyType.strangers()
                            )

                        } else if (it.type == PrivacyType.unfollowed()) {
                            if (it.status == "on") {
                                findViewById<Switch>(R.id.unfollowed_switch)?.isChecked = true
                            } else if (it.status == "off") {
                                findViewById<Switch>(R.id.unfollowed_switch)?.isChecked = false
                            } else if (it.status == "disabled") {
                                findViewById<TextView>(R.id.unfollowed_tv)?.visibility = View.GONE
                                findViewById<View>(R.id.unfollowed_line)?.visibility = View.GONE
                                findViewById<Switch>(R.id.unfollowed_switch)?.visibility = View.GONE
                            }
                            setTime(it.expireTime, PrivacyType.unfollowed(), findViewById<TextView>(R.id.unfollowed_time))
                            setTextSpannableString(
                                findViewById<TextView>(R.id.unfollowed_tv),
                                resources.getString(R.string.activity_privacy_setting_tv4), PrivacyType.unfollowed()
                            )

                        } else if (it.type == PrivacyType.anyone()) {
                            if (it.status == "on") {
                                findViewById<Switch>(R.id.anyone_switch)?.isChecked = true
                            } else if (it.status == "off") {
                                findViewById<Switch>(R.id.anyone_switch)?.isChecked = false
                            } else if (it.status == "disabled") {
                                findViewById<TextView>(R.id.anyone_tv)?.visibility = View.GONE
                                findViewById<Switch>(R.id.anyone_switch)?.visibility = View.GONE
                                findViewById<View>(R.id.unfollowed_line)?.visibility = View.GONE
                            }
                            setTime(it.expireTime, PrivacyType.anyone(), findViewById<TextView>(R.id.anyone_time))
                            setTextSpannableString(
                                findViewById<TextView>(R.id.anyone_tv),
                                resources.getString(R.string.activity_privacy_setting_tv5), PrivacyType.anyone()
                            )
                        } else if (it.type == PrivacyType.invisibleEveryone()) {
                            if (it.status == "on") {
                                findViewById<Switch>(R.id.invisible_everyone_switch)?.isChecked = true
                            } else if (it.status == "off") {
                                findViewById<Switch>(R.id.invisible_everyone_switch)?.isChecked = false
                            } else if (it.status == "disabled") {
                                findViewById<TextView>(R.id.invisible_everyone_tv)?.visibility = View.GONE
                                findViewById<View>(R.id.invisible_everyone_line)?.visibility = View.GONE
                                findViewById<Switch>(R.id.invisible_everyone_switch)?.visibility = View.GONE
                            }
                            setTime(it.expireTime, PrivacyType.invisibleEveryone(), findViewById<TextView>(R.id.invisible_everyone_time))
                            setTextSpannableString(
                                findViewById<TextView>(R.id.invisible_everyone_tv),
                                resources.getString(R.string.activity_privacy_setting_tv8), PrivacyType.invisibleEveryone()
                            )
                        } else if (it.type == PrivacyType.invisibleUnfollowed()) {
                            if (it.status == "on") {
                                findViewById<Switch>(R.id.invisible_unfollowed_switch)?.isChecked = true
                            } else if (it.status == "off") {
                                findViewById<Switch>(R.id.invisible_unfollowed_switch)?.isChecked = false
                            } else if (it.status == "disabled") {
                                findViewById<TextView>(R.id.invisible_unfollowed_tv)?.visibility = View.GONE
                                findViewById<Switch>(R.id.invisible_unfollowed_switch)?.visibility = View.GONE
                                findViewById<View>(R.id.invisible_everyone_line)?.visibility = View.GONE
                            }
                            setTime(it.expireTime, PrivacyType.invisibleUnfollowed(), findViewById<TextView>(R.id.invisible_unfollowed_time))
                            setTextSpannableString(
                                findViewById<TextView>(R.id.invisible_unfollowed_tv),
                                resources.getString(R.string.activity_privacy_setting_tv9), PrivacyType.invisibleUnfollowed()
                            )
                        }
                    }
                }

            }) { }
    }

    /**
     * Wires the back button, starts the first load, and attaches one listener per switch. All five
     * listeners follow the same pattern.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.back)?.let {
            it.singleClick {
                finish()
            }
        }
        initLoad()
        // Only react to changes made by the user, not programmatic ones
        findViewById<Switch>(R.id.strangers_switch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            // If a toggle arrives before initLoad has filled isVipMap, it is reverted. This keeps
            // a switch from showing a state the server never received.
            if (isVipMap[PrivacyType.strangers()] == null) {
                findViewById<Switch>(R.id.strangers_switch)?.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }
            // Logs the tap before the outcome is known. setPrivacy logs a second event with on or
            // off when the request succeeds.
            clickBuriedPoint("", "message_stranger")
            if (isVipMap[PrivacyType.strangers()] == true) {
                openPrerequisites(findViewById<Switch>(R.id.strangers_switch)!!,PrivacyType.strangers(),isChecked)
            } else {
                // For types that do not need VIP, a tap while this type's request is pending is
                // dropped. The flag is cleared again in setPrivacy.
                if (isSwitchMap[PrivacyType.strangers()] == true) {
                    return@setOnCheckedChangeListener
                } else {
                    isSwitchMap[PrivacyType.strangers()] = true
                    setPrivacy(findViewById<Switch>(R.id.strangers_switch)!!, PrivacyType.strangers(), isChecked)
                }
            }


        }
        findViewById<Switch>(R.id.unfollowed_switch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isVipMap[PrivacyType.unfollowed()] == null) {
                findViewById<Switch>(R.id.unfollowed_switch)?.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }
            clickBuriedPoint("", "message_unfollow")
            if (isVipMap[PrivacyType.unfollowed()] == true) {
                openPrerequisites(findViewById<Switch>(R.id.unfollowed_switch)!!,PrivacyType.unfollowed(),isChecked)
            } else {
                if (isSwitchMap[PrivacyType.unfollowed()] == true) {
                    return@setOnCheckedChangeListener
                } else {
                    isSwitchMap[PrivacyType.unfollowed()] = true
                    setPrivacy(findViewById<Switch>(R.id.unfollowed_switch)!!, PrivacyType.unfollowed(), isChecked)
                }
            }

        }
        findViewById<Switch>(R.id.anyone_switch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isVipMap[PrivacyType.anyone()] == null) {
                findViewById<Switch>(R.id.anyone_switch)?.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }
            clickBuriedPoint("", "message_anyone")
            if (isVipMap[PrivacyType.anyone()] == true) {
                openPrerequisites(findViewById<Switch>(R.id.anyone_switch)!!,PrivacyType.anyone(),isChecked)
            } else {
                if (isSwitchMap[PrivacyType.anyone()] == true) {
                    return@setOnCheckedChangeListener
                } else {
                    isSwitchMap[PrivacyType.anyone()] = true
                    setPrivacy(findViewById<Switch>(R.id.anyone_switch)!!, PrivacyType.anyone(), isChecked)
                }
            }

        }
        findViewById<Switch>(R.id.invisible_everyone_switch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isVipMap[PrivacyType.invisibleEveryone()] == null) {
                findViewById<Switch>(R.id.invisible_everyone_switch)?.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }
            clickBuriedPoint("", "invisible_everyone")
            if (isVipMap[PrivacyType.invisibleEveryone()] == true) {
                openPrerequisites(findViewById<Switch>(R.id.invisible_everyone_switch)!!,PrivacyType.invisibleEveryone(),isChecked)
            } else {
                if (isSwitchMap[PrivacyType.invisibleEveryone()] == true) {
                    return@setOnCheckedChangeListener
                } else {
                    isSwitchMap[PrivacyType.invisibleEveryone()] = true
                    setPrivacy(findViewById<Switch>(R.id.invisible_everyone_switch)!!, PrivacyType.invisibleEveryone(), isChecked)
                }
            }

        }

        findViewById<Switch>(R.id.invisible_unfollowed_switch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) {
                return@setOnCheckedChangeListener
            }
            if (isVipMap[PrivacyType.invisibleUnfollowed()] == null) {
                findViewById<Switch>(R.id.invisible_unfollowed_switch)?.isChecked = !isChecked
                return@setOnCheckedChangeListener
            }
            clickBuriedPoint("", "invisible_unfollow")
            if (isVipMap[PrivacyType.invisibleUnfollowed()] == true) {
                openPrerequisites(findViewById<Switch>(R.id.invisible_unfollowed_switch)!!,PrivacyType.invisibleUnfollowed(),isChecked)
            } else {
                if (isSwitchMap[PrivacyType.invisibleUnfollowed()] == true) {
                    return@setOnCheckedChangeListener
                } else {
                    isSwitchMap[PrivacyType.invisibleUnfollowed()] = true
                    setPrivacy(findViewById<Switch>(R.id.invisible_unfollowed_switch)!!, PrivacyType.invisibleUnfollowed(), isChecked)
                }
            }

        }

        findViewById<TextView>(R.id.block_list)?.let {
            it.singleClick {
                // The block list screen is opened by whatever subscribes to this bus event, not by
                // this activity.
                RxBus.get().post("SHOW_BLOCK_LIST_ACTIVITY", "")
            }
        }
    }

    /**
     * Applies the VIP checks before a change. Each branch that does not call setPrivacy reverts
     * the switch and clears the in-flight flag itself, because only setPrivacy clears the flag on
     * completion.
     */
    private fun openPrerequisites(switch: Switch, privacyType: String,isChecked: Boolean) {
        if (isSwitchMap[privacyType] == true) {
            // A second tap during a pending request is undone instead of being sent.
            switch.isChecked = !isChecked
        } else {
            isSwitchMap[privacyType] = true
            // Every VIP-gated type checks the same invisible-status privilege key, whatever
            // privacyType is.
            if (VipSkuHelper.hasPrivilege(VipFeatureKeys.getInvisibleStatus())) {
                // Having the privilege is not enough on its own: isFirstPay must also be true,
                // otherwise the login screen is requested over the bus.
                if (CommonConfig.getInstance().isFirstPay()) {
                    setPrivacy(switch, privacyType, isChecked)
                } else {
                    switch.isChecked = !isChecked
                    isSwitchMap[privacyType] = false
                    RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                }
            } else {
                // Without the privilege the switch is reverted and a purchase is offered
                switch.isChecked = !isChecked
                isSwitchMap[privacyType] = false
                // A non-null low-price SKU gets a purchase popup, with the trailing lambda that
                // opens the VIP popup passed along. A null SKU goes straight to the VIP popup. The
                // purchase callbacks are empty, so a successful purchase does not re-enable the
                // switch here.
                VipSkuHelper.updateLowPriceVipSku().let {
                    if (it != null) {
                        ViewUtils.createBuyPopup(this, it, "profile", "-1",
                            object:BillingRepository.BuyCallBack{
                                override fun buySuccess(pageType: Int) {
                                }

                                override fun buyFailed(reason: String) {
                                }
                            }, popType = PurchasePageTypes.getVip()) {
                            showVideoCallNewPopup("privacy_setting")
                        }?.showAtLocation(findViewById<Switch>(R.id.strangers_switch), Gravity.CENTER, 0, 0)
                    } else {
                        showVideoCallNewPopup("privacy_setting")
                    }
                }
            }
        }
    }

    /**
     * Sends the new state for one type. Any failure, whether a non-zero code or a stream error,
     * flips the switch back, and every outcome clears the in-flight flag.
     */
    private fun setPrivacy(switchView: Switch, type: String, isChecked: Boolean) {
        ApiManager.api.setPrivacyConfig(type, isChecked).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ baseBean: CommonResponse ->
            if (baseBean.code != 0) {
                // The server's message is shown only when one is present; otherwise the revert
                // happens silently.
                switchView.isChecked = !isChecked
                baseBean.msg?.let { msg ->
                    ToastUtils.postToast(msg)
                }
            } else {
                // Maps the type to the same log name the listener used. An unmatched type is
                // logged with an empty name.
                var library = ""
                if(type== PrivacyType.strangers()){
                    library = "message_stranger"
                }else if(type== PrivacyType.unfollowed()){
                    library = "message_unfollow"
                }else if(type== PrivacyType.anyone()){
                    library = "message_anyone"
                }else if(type== PrivacyType.invisibleEveryone()){
                    library = "invisible_everyone"
                }else if(type== PrivacyType.invisibleUnfollowed()){
                    library = "invisible_unfollow"
                }

                if (isChecked) {
                    clickBuriedPoint("on", library)
                } else {
                    clickBuriedPoint("off", library)
                }
                // Reloads from the server so other switches and timers reflect any side effects of
                // this change. The reload also resets every in-flight flag.
                initLoad()
            }
            // This runs after initLoad has only started its asynchronous request, so it clears the
            // flag before the reload finishes.
            isSwitchMap[type] = false
        }) {
            switchView.isChecked = !isChecked
            isSwitchMap[type] = false
        }

    }


    @Suppress("SetTextI18n")
    private fun setTime(endTime: Long?, id: String, time: TextView?) {
        if (endTime != null && endTime - System.currentTimeMillis() > 0) {
            time?.visibility = View.VISIBLE
            stopTime(id)
            // stopTime has just cleared this entry, so this check passes and a new timer is
            // created.
            if (isTimeMap[id] == null) {
                // The remaining time is measured again here. With endTime 90 s ahead, the label
                // counts down from about 00:01:30 once per second.
                isTimeMap[id] = object : CountDownTimer(endTime - System.currentTimeMillis(), 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        time?.text = getTime(millisUntilFinished)
                    }

                    // When time runs out the label is hidden and the list is reloaded, so the
                    // switch shows the server's state after expiry.
                    override fun onFinish() {
                        time?.visibility = View.GONE
                        initLoad()
                    }
                }
                isTimeMap[id]?.start()
            }
        } else {
            stopTime(id)
            time?.visibility = View.GONE
        }
    }

    /**
     * Dims the window and shows the VIP purchase popup. The dismiss listener calls resetWindow to
     * undo the dimming, which is why darkWindow must run each time the popup is shown.
     */
    private fun showVideoCallNewPopup(from: String) {
        if (videoCallPopu == null) {
            videoCallPopu = ViewUtils.createBuyVipPopup(
                CallTypeKeys.getOther(), this, from,
                object : ViewUtils.PopDismissListener {
                    override fun onDismiss() {
                        resetWindow()
                    }
                }, object : BillingRepository.BuyCallBack {
                    override fun buySuccess(isBiggerBillShowing: Int) {
                    }

                    override fun buyFailed(reason: String) {
                    }
                }, "", "", -1, MatchModeKeys.getOther(), "", "", VipFeatureKeys.getInvisibleStatus()
            )
        }
        darkWindow()
        // Always anchored to the strangers switch, whichever switch triggered the popup.
        videoCallPopu?.showAtLocation(findViewById<Switch>(R.id.strangers_switch), Gravity.BOTTOM, 0, 0)
    }
    /**
     * Posts one click event for the PrivacySwitch page. Callers put the state in library and the
     * switch name in function: setPrivacy passes ("on", "message_stranger") after turning
     * strangers on, while a plain tap passes an empty library.
     */
    fun clickBuriedPoint(library: String, function: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.getLibraryKey(), library)
            jsonObject.put(LogKeys.getPageKey(), "PrivacySwitch")
            jsonObject.put(LogKeys.getFunctionKey(), function)
            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        // The top bar is padded by the status bar height so its contents sit below the status bar.
        findViewById<ConstraintLayout>(R.id.bar)?.setPadding(0, StatusBarUtils.getActivityStatusBarHeight(this), 0, 0)
        StatusBarUtils.setLightStatusBar(this)
        initView()
    }

    /**
     * Stops every countdown so that onTick and onFinish no longer touch views or start initLoad
     * after the activity is gone. Null entries left by stopTime are skipped by the safe call.
     */
    override fun onDestroy() {
        isTimeMap.forEach {
            it.value?.cancel()
        }
        super.onDestroy()
    }

    /**
     * Sets a switch label, adding a VIP badge image when the type needs VIP. idRes holds the label
     * text itself, not a resource id.
     */
    fun setTextSpannableString(view: TextView?, idRes: String, type: String) {
        if (isVipMap[type] == true) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.privacy_setting_vip)
            // Sizes the badge at 34 by 15 dp. The !! below throws if the drawable cannot be
            // loaded.
            drawable?.setBounds(0, 0, DensityUtils.dp(34f), DensityUtils.dp(15f))
            val ssb = SpannableStringBuilder()
            ssb.append(SpannableString(idRes))
            // The + 1 skips the leading space so the span covers only the placeholder. For a
            // four-character label, start is 5 and end is 11, covering the six characters of
            // [GIFT], while the space stays as a gap.
            val start = ssb.length + 1
            ssb.append(SpannableString(" [GIFT]"))
            val end = ssb.length
            ssb.setSpan(
                DrawableCenterSpan(drawable!!, 2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.text = ssb
        } else {
            view?.text = idRes
        }
    }

    /**
     * Cancels and forgets one type's timer. Calling it for a type with no timer does nothing.
     */
    fun stopTime(type: String) {
        isTimeMap[type]?.cancel()
        isTimeMap[type] = null
    }
}
