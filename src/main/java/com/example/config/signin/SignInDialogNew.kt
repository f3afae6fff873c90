/*
 * Shows the daily check-in dialog: initView loads the background, fills a four-column grid from
 * the sign model held by CommonConfig, wires the close, help, lock and claim taps, and logs
 * analytics events. The days field is counted once in initView and then reused by the claim
 * handler, both for the log content and to pick which item the success popup shows. When today is
 * already checked, a countdown timer replaces the claim text and is cancelled in onDestroy.
 * Claiming calls ApiManager.doSign, then on success shows the success popup, reloads the coin
 * balance and dismisses. The help panel is inflated lazily from a ViewStub by setDoubt.
 */
package com.example.config.signin

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.setThrottledClick
import com.example.config.ViewUtils
import com.example.config.CacheUtils
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.ActivityTracker
import com.example.config.config.CallTypeKeys
import com.example.config.config.ConfigKeys
import com.example.config.config.IEnum.SignStatus
import com.example.config.config.MatchModeKeys
import com.example.config.config.RewardType
import com.example.config.config.VipFeatureKeys
import com.example.config.dialog.BaseDialogFragment
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.stats.ApiManager
import com.example.config.view.SpaceItemDecoration
import app.popup.PopupDialogs
import com.hwangjr.rxbus.RxBus
import org.json.JSONObject

class SignInDialogNew : BaseDialogFragment() {
    /**
     * Created in initView with no data, then filled with the sign model's itemList.
     */
    var mSignInAdapter: DialogSignInNewAdapter? = null
    /**
     * Count of items whose status is CHECKED, summed in initView; the claim handler reads it as
     * the number of days already signed.
     */
    var days = 0
    /**
     * Non-null once the help ViewStub has been inflated, which lets setDoubt inflate only on the
     * first call.
     */
    var doubtView: View? = null
    /**
     * Set only when today is already checked, and held so onDestroy can cancel it.
     */
    var timer: CountDownTimer? = null
    private val MAX_GRID_SPANS = 4

    companion object {
        const val TAG = "SignInDialogNew"

        @JvmStatic
        fun newInstance(): SignInDialogNew {
            return SignInDialogNew()
        }

        const val PARAM_ifRFM = "PARAM_ifRFM"
    }

    override fun getIntentData(bundle: Bundle?) {

    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_sign_in_layout_new
    }

    /**
     * A ViewStub can be inflated once only, so the first call inflates it and sets up the help
     * list, and later calls just make the panel visible again. If itemList is null or empty
     * nothing is inflated and doubtView stays null, so the next tap checks again.
     */
    private fun setDoubt() {
        if (doubtView == null) {
            if (CommonConfig.getInstance().getSignModel()?.itemList?.isNotEmpty() == true) {
                val doubtViewStub = requireView().findViewById<ViewStub>(R.id.doubt_vs)
                doubtView = doubtViewStub?.inflate()
                val signin_doubt_vl = requireView().findViewById<ConstraintLayout>(R.id.signin_doubt_vl)
                signin_doubt_vl?.visibility = View.VISIBLE
                val signin_doubt_rl = requireView().findViewById<RecyclerView>(R.id.signin_doubt_rl)
                signin_doubt_rl?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // The help adapter gets its own mutable copy of itemList.
                signin_doubt_rl?.adapter = DialogSignInDoubtAdapter(R.layout.adapter_signin_doubt_layout, CommonConfig.getInstance().getSignModel()?.itemList?.toMutableList())
            }
        } else {
            val signin_doubt_vl = requireView().findViewById<ConstraintLayout>(R.id.signin_doubt_vl)
            signin_doubt_vl?.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        context?.let { ctx ->
            ImageLoader2.with(ctx)
                .asBitmap()
                .load(R.drawable.dialog_daily_sigin_in_bg)
                .into(object : SimpleTarget<Bitmap>() {
                    // The view is looked up when the bitmap arrives, not when the request starts.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // the dialog may already be gone when the image arrives
                        val sign_bg_iv = view?.findViewById<ImageView>(R.id.sign_bg_iv)
                        sign_bg_iv?.setImageBitmap(resource)
                    }
                })
        }
        val dialog_rv = requireView().findViewById<RecyclerView>(R.id.rv_dialog)
        if (dialog_rv != null) {
            // Data starts as null; items are added further down, once the sign model has been
            // read.
            mSignInAdapter = DialogSignInNewAdapter(R.layout.adapter_dialog_signin_new, null)
            dialog_rv.addItemDecoration(SpaceItemDecoration(DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f)))
            val mLayoutManager = GridLayoutManager(dialog_rv.context, MAX_GRID_SPANS)
            // Every cell takes one of the four columns, so seven items, for example, make a row of
            // four and a row of three.
            mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            dialog_rv.layoutManager = mLayoutManager
            dialog_rv.adapter = mSignInAdapter
        }

        val close = requireView().findViewById<ImageView>(R.id.dialog_close)
        // Logs a close click with scene RFM when offline and newuser_checkin otherwise. Logging
        // errors are caught, so dismiss still runs.
        close?.setThrottledClick {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(LogKeys.action, "close")
                jsonObject.put(LogKeys.type, "CLOSE")
                jsonObject.put(LogKeys.content, "")
                if (CommonConfig.getInstance().isOffline) {
                    jsonObject.put(LogKeys.scene, "RFM")// scene=RFM
                } else {
                    jsonObject.put(LogKeys.scene, "newuser_checkin")// scene=newuser_checkin
                }
                UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_daily_engagement, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
        }

        val signin_doubt_tv = requireView().findViewById<TextView>(R.id.signin_doubt_tv)
        // The help label and the help icon both open the same panel.
        signin_doubt_tv?.setThrottledClick {
            setDoubt()
        }

        val signin_doubt = requireView().findViewById<ImageView>(R.id.signin_doubt)
        signin_doubt?.setThrottledClick {
            setDoubt()
        }

        val signin_cl = requireView().findViewById<ConstraintLayout>(R.id.signin_cl)
        // Tapping the card hides the help panel; it stays inflated, so setDoubt only has to show
        // it again.
        signin_cl?.setThrottledClick {
            val signin_doubt_vl = requireView().findViewById<ConstraintLayout>(R.id.signin_doubt_vl)
            signin_doubt_vl?.visibility = View.GONE
        }

        val sign_lock_bg = requireView().findViewById<View>(R.id.sign_lock_bg)
        sign_lock_bg?.setThrottledClick {
            // The activity is captured before dismiss, so the purchase popup can still attach to
            // its decor view after the dialog is gone. The buy callbacks are empty, so the dialog
            // does not come back after a purchase.
            activity?.let { hostActivity ->
                dismiss()
                ViewUtils.createBuyVipPopup(
                    CallTypeKeys.other,
                    hostActivity,
                    "CheckIn", {},
                    object : BillingRepository.BuyCallBack {
                        override fun buySuccess(isEasyPlus: Int) {

                        }

                        override fun buyFailed(reason: String) {

                        }
                    },
                    "",
                    "", 0, MatchModeKeys.other, "", "", VipFeatureKeys.dailyCheckInReward
                )?.showAtLocation(hostActivity.window.decorView, Gravity.CENTER, 0, 0)
            }
        }


        // With no sign model the grid stays empty, the button keeps its layout text and no popup
        // event is logged.
        CommonConfig.getInstance().getSignModel()?.let { sinData ->
            if (!CommonConfig.getInstance().isOffline && !CommonConfig.getInstance().isExpired && sinData.needVipToUnlock) {
                val sign_lock = requireView().findViewById<ImageView>(R.id.sign_lock)
                sign_lock?.setVisibility(View.VISIBLE)
                val sign_lock_bg = requireView().findViewById<View>(R.id.sign_lock_bg)
                sign_lock_bg?.setVisibility(View.VISIBLE)
            }
            val jsonObject = JSONObject()
            try {
                // Scene rule: offline gives RFM; online, not expired and not needing VIP gives
                // newuser_checkin; every other online case gives vip_checkin. The claim handler
                // uses the same rule.
                if (CommonConfig.getInstance().isOffline) {
                    jsonObject.put(LogKeys.scene, "RFM")// scene=RFM
                } else {
                    if (!CommonConfig.getInstance().isExpired && !sinData.needVipToUnlock) {
                        jsonObject.put(LogKeys.scene, "newuser_checkin")// scene=newuser_checkin
                    } else {
                        jsonObject.put(LogKeys.scene, "vip_checkin")// scene=vip_checkin
                    }
                }
                UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.daily_engagement_pop, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // nextSignSecsLeft is in seconds and the timer takes milliseconds, so 3600 becomes
            // 3600000 and the timer ticks once a second. Otherwise the button shows the claim
            // text.
            if (sinData.todayStatus == SignStatus.CHECKED.status) {
                startCountDown(requireView().findViewById(R.id.dialog_btn), sinData.nextSignSecsLeft * 1000)
            } else {
                val dialog_btn = requireView().findViewById<TextView>(R.id.dialog_btn)
                dialog_btn?.text = resources.getString(R.string.signin_dialog_tv2)
            }
            sinData.itemList?.let {
                // One pass counts CHECKED items into days and, for each CHECKING item, caches a
                // reward label and posts SIGNIN_REFRESH. For example, 50 coins caches "50coins", 3
                // VIP days caches "VIP+3", and any other reward type caches "Surprise".
                for (index in it.indices) {
                    if (it[index].status == SignStatus.CHECKED.status) {
                        ++days
                    } else if (it[index].status == SignStatus.CHECKING.status) {
                        if (it[index].reward?.rewardType == RewardType.rewardTypeValues.coins()) {
                            CacheUtils.getInstance().putString2(ConfigKeys.cacheKeyDefaults.signRewardKey(), it[index].reward?.rewardCoins.toString() +"coins")
                        } else if (it[index].reward?.rewardType == RewardType.rewardTypeValues.vip()) {
                            CacheUtils.getInstance().putString2(ConfigKeys.cacheKeyDefaults.signRewardKey(), "VIP+" + it[index].reward?.rewardVipDays.toString())
                        } else {
                            CacheUtils.getInstance().putString2(ConfigKeys.cacheKeyDefaults.signRewardKey(), "Surprise")
                        }
                        RxBus.get().post("SIGNIN_REFRESH", "")
                    }
                }

                val dialog_title = requireView().findViewById<TextView>(R.id.dialog_title)
                // The title is formatted with the CHECKED count from the loop above.
                dialog_title?.text = resources.getString(R.string.signin_dialog_tv3, days.toString())
                if (it.isNotEmpty()) {
                    mSignInAdapter?.addData(it)
                }
            }
        }

        val dialog_btn = requireView().findViewById<TextView>(R.id.dialog_btn)
        dialog_btn?.setThrottledClick {
            // The sign model is read again at tap time, not taken from the one captured during
            // setup.
            CommonConfig.getInstance().getSignModel()?.let { signModel ->
                if (!CommonConfig.getInstance().isOffline && !CommonConfig.getInstance().isExpired && signModel.needVipToUnlock) {
                    activity?.let { hostActivity ->
                        dismiss()
                        ViewUtils.createBuyVipPopup(
                            CallTypeKeys.other,
                            hostActivity,
                            "CheckIn", {},
                            object : BillingRepository.BuyCallBack {
                                override fun buySuccess(isEasyPlus: Int) {

                                }

                                override fun buyFailed(reason: String) {

                                }
                            },
                            "",
                            "", 0, MatchModeKeys.other, "", "", VipFeatureKeys.dailyCheckInReward
                        )?.showAtLocation(hostActivity.window.decorView, Gravity.CENTER, 0, 0)
                    }
                } else {
                    // Signs only when items exist and today is not already checked; while the
                    // countdown runs, the tap does nothing.
                    if (!signModel.itemList.isNullOrEmpty() && signModel.todayStatus != SignStatus.CHECKED.status) {
                        // The offline flag is passed to doSign, and the subscription is added to
                        // the base class's compositeDisposable.
                        val signSubscription = ApiManager.doSign(CommonConfig.getInstance().isOffline)
                            .subscribe({ model ->
                                if (model != null && model.code == 0) {
                                    val jsonObject = JSONObject()
                                    try {
                                        jsonObject.put(LogKeys.action, "claim")
                                        jsonObject.put(LogKeys.type, "REDIRECT")
                                        // The content is the day being claimed and the reward
                                        // type, for example "3_" followed by the type when days is
                                        // 2.
                                        jsonObject.put(LogKeys.content, "${days + 1}_${model.data.rewardType}")

                                        if (CommonConfig.getInstance().isOffline) {
                                            jsonObject.put(LogKeys.scene, "RFM")// scene=RFM
                                        } else {
                                            if (!CommonConfig.getInstance().isExpired && !signModel.needVipToUnlock) {
                                                jsonObject.put(LogKeys.scene, "newuser_checkin")// scene=newuser_checkin
                                            } else {
                                                jsonObject.put(LogKeys.scene, "vip_checkin")// scene=vip_checkin
                                            }
                                        }
                                        UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_daily_engagement, jsonObject)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // Index of the item passed to the success popup: days+1 while
                                    // that stays below 7, otherwise 0. For example, days 2 gives 3
                                    // and days 6 gives 0. itemList must hold more than checkingNum
                                    // entries.
                                    var checkingNum = days
                                    if (checkingNum + 1 < 7) {
                                        checkingNum += 1
                                    } else {
                                        checkingNum = 0
                                    }
                                    PopupDialogs.showSignInSuccess(model.data, signModel.itemList[checkingNum])
                                    // The coin balance is reloaded before the dialog closes.
                                    CommonConfig.getInstance().loadCoinBalance()
                                    dismiss()
                                } else {
                                    model?.msg?.let { it ->
                                        ToastUtils.postToast(it)
                                    }
                                }
                            }, {

                            })
                        compositeDisposable?.add(signSubscription)
                    }
                }
            }
        }
    }

    /**
     * The timer's callbacks read dialog.resources, which throws once the fragment is detached.
     * Cancelling it here stops any further ticks.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogHeight(): Int {
        // Height comes from ActivityTracker.getHeight, converted by DensityUtils.toPx; the width
        // is MATCH_PARENT.
        return DensityUtils.toPx(ActivityTracker.getHeight())
    }

    override fun setEnableBus(): Boolean {
        return true
    }

    private fun startCountDown(view: TextView?, leftTime: Long) {
        // The new timer is stored in the timer field so onDestroy can cancel it.
        timer = SignInCountDownTimer(leftTime, view, this)
        timer?.start()
    }

    /**
     * A nested class holds the dialog as an explicit reference and ticks every 1000 ms.
     */
    private class SignInCountDownTimer(millisInFuture: Long,
                                       private val view: TextView?,
                                       private val dialog: SignInDialogNew
    ) : CountDownTimer(millisInFuture, 1000) {

        override fun onFinish() {
            // When the count ends, the button gets the same claim text as an unchecked day.
            view?.text = dialog.resources.getString(R.string.signin_dialog_tv2)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Each tick shows the remaining milliseconds formatted as hours, minutes and seconds.
            view?.text = dialog.resources.getString(R.string.signin_dialog_tv1, TimeFormatter.formatHourMinuteSecondGmt(millisUntilFinished))
        }
    }
}
