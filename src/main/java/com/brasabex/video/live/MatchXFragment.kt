/*
 * Shows a live camera preview as the entry screen for video matching, with a gender filter, a coin
 * display and a free-match banner. Tapping the container starts LiveActivity with the chosen
 * filter if camera and microphone are granted, and otherwise shows a permission popup. The preview
 * runs only while the fragment is both resumed and visible (isResume and isVisibleFlag), and
 * openLive is the single path that starts it. When a free period is active and the coin figure is
 * below its threshold, openLive shows an inflated free-end screen with a countdown instead; when
 * the countdown finishes, the screen is hidden and openLive is tried again. RxBus events refresh
 * the coin text and the banner, and reopen the preview after the engine is destroyed.
 */
package com.brasabex.video.live

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.StatusBarUtils
import com.example.config.ThreadUtils
import com.example.config.TimeFormatter
import com.example.config.ViewUtils
import com.example.config.ZegoEngineManager
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.clickNoRepeat
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.view.BuyEasyCoinsPopupNew
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.brasabex.video.live.live.LiveActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zyyoona7.popup.EasyPopup
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import org.json.JSONException
import org.json.JSONObject

/**
 * Preview state is driven by two flags: onResume/onPause set isResume, and onFragmentVisibleChange
 * sets isVisibleFlag. The views from the free-end stub are cached in fields after their first
 * inflation.
 */
class MatchXFragment : BaseViewPagerFragment() {



    companion object {
        @JvmStatic
        fun newInstance(): MatchXFragment {
            // The arguments Bundle is always empty, and onCreate reads nothing from it.
            return MatchXFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Draws the collapsed gender chip. With either value of showAnim, choose_gender_more_iv is
     * hidden and the icon and price are shown. The price comes from CommonConfig's timeout, and
     * the icon and label follow currentGender. A currentGender other than male, female or both
     * leaves the icon and label as they were.
     */
    private fun changeGender(showAnim: Boolean) {
        if (showAnim) {
            requireView().findViewById<ImageView>(R.id.choose_gender_more_iv)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.choose_gender_iv)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.choose_coin_count)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.choose_gender_more_iv)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.choose_gender_iv)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.choose_coin_count)?.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.choose_coin_count)?.text = CommonConfig.getInstance().timeout.toString()

        when (currentGender) {
            "male" -> {
                requireView().findViewById<ImageView>(R.id.choose_gender_icon)?.setImageResource(R.drawable.icon_match_male)
                requireView().findViewById<TextView>(R.id.choose_gender_tv)?.text = resources.getString(R.string.popu_live_filter_tv4)
            }

            "female" -> {
                requireView().findViewById<ImageView>(R.id.choose_gender_icon)?.setImageResource(R.drawable.icon_match_female)
                requireView().findViewById<TextView>(R.id.choose_gender_tv)?.text = resources.getString(R.string.popu_live_filter_tv5)
            }

            "both" -> {
                requireView().findViewById<ImageView>(R.id.choose_gender_icon)?.setImageResource(R.drawable.icon_match_gender_both)
                requireView().findViewById<TextView>(R.id.choose_gender_tv)?.text = resources.getString(R.string.popu_live_filter_tv2)
            }
        }
    }


    private val TAG = "MatchFragmentNew"
    /**
     * currentGender uses "both" for the unfiltered choice and drives only the chip's look. It
     * starts as "female", so the first changeGender call draws the female icon and label.
     */
    private var currentGender = "female"
    /**
     * This is the value toLive sends to LiveActivity, and it uses "unlimited" where currentGender
     * uses "both". initView resets it to "unlimited" each time the view is created.
     */
    var lastCurrentChose = "unlimited"

    /**
     * 用于建立通话
     */
    var localCamera: ZegoCanvas? = null

    var engine: ZegoExpressEngine? = null
    var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null

    var requestPermissionPopu: EasyPopup? = null

    val TAG2 = "homeLive"
    /**
     * Written only by onFragmentVisibleChange, and also stored while the fragment is not resumed,
     * so that a later onResume knows whether to open the preview.
     */
    private var isVisibleFlag = false
    var hasPermission = false
    /**
     * True between onResume and onPause. hideFreeEnd and engineDestroyed do nothing unless it is
     * set.
     */
    private var isResume = false


    /**
     * Stays null until showFreeEnd inflates the vs_end stub. All the free-end view fields below
     * are filled at the same moment, so before that first call each of them is null.
     */
    private var vsEndView: View? = null
    private var cl_free_end_root: ConstraintLayout? = null
    private var tv_free_reset: TextView? = null
    private var iv_image: ImageView? = null
    private var tv_desc: TextView? = null
    internal var tv_free_count_down: TextView? = null
    private var tv_buy_vip: TextView? = null
    /**
     * Internal so that FreeEndTimer can clear it when it finishes. onPause and freeEndTimerStart
     * cancel it before it is dropped or replaced.
     */
    internal var freeEndTimer: CountDownTimer? = null

    private var animInited = false

    /**
     * Counts down to the end of the free period in 1000 ms steps, writing the formatted time left
     * into the fragment's countdown text on each tick. For example, with 3000 ms left the text is
     * rewritten about three times before onFinish runs.
     */
    private class FreeEndTimer @SuppressLint("UseRequireInsteadOfGet") constructor(millisInFuture: Long, private val fragment: MatchXFragment) :
        CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            fragment.tv_free_count_down?.text = TimeFormatter.formatHourMinuteSecondGmt(millisUntilFinished)
        }

        override fun onFinish() {
            // The field is cleared before hideFreeEnd, because hideFreeEnd may reach
            // freeEndTimerStart, which would otherwise cancel a timer that has already finished.
            fragment.freeEndTimer = null
            fragment.hideFreeEnd()
        }
    }

    /**
     * 检查权限
     */
    private fun checkOrRequestPermission(): Boolean {
        val camera: Boolean
        val recordAudio: Boolean
        // Below API 23, permissions are granted at install time, so no runtime check applies.
        if (Build.VERSION.SDK_INT < 23) return true

        // requireContext throws when the fragment is detached; that case counts as not granted.
        try {
            camera = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            recordAudio = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        } catch (e: Throwable) {
            return false
        }
        // Both permissions are needed. Camera granted without microphone still returns false, and
        // the caller then shows the permission popup.
        return camera && recordAudio
    }


    @SuppressLint("SetTextI18n")
    private fun controlFreeLayoutUI() {
        // The banner needs roomStatusData and a positive freeMatchDays and freeMatchTimes; a null
        // field counts as 0. For example, days 3 and times 0 hides it.
        if (CommonConfig.getInstance().roomStatusData != null && (CommonConfig.getInstance().roomStatusData?.freeMatchDays
                ?: 0) > 0 && (CommonConfig.getInstance().roomStatusData?.freeMatchTimes ?: 0) > 0
        ) {

            // Even when free matches remain, the banner is hidden once pageIndex reaches timeout.
            // With timeout 20, a pageIndex of 25 hides it and a pageIndex of 5 shows both counts.
            if (CommonConfig.getInstance().pageIndex >= CommonConfig.getInstance().timeout) {
                requireView().findViewById<ConstraintLayout>(R.id.free_match_layout)?.visibility = View.GONE

            } else {
                requireView().findViewById<ConstraintLayout>(R.id.free_match_layout)?.apply {
                    visibility = View.VISIBLE
                }

                requireView().findViewById<TextView>(R.id.free_match_count_tv)?.text = resources.getString(R.string.free_match_count, CommonConfig.getInstance().roomStatusData?.freeMatchTimes ?: 0)

                requireView().findViewById<TextView>(R.id.free_match_count_left_tv)?.text = resources.getString(R.string.free_match_count_left, CommonConfig.getInstance().roomStatusData?.freeMatchDays ?: 0)
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.free_match_layout)?.visibility = View.GONE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_match_x, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When isExpired is set, permissions are asked for at once and the result is ignored. The
        // container tap checks the permissions again on its own.
        if (CommonConfig.getInstance().isExpired) {
            RxPermissions(this@MatchXFragment).request(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ).subscribe { }
        }
        // A tap logs a click event, then checks the permissions again. If they are granted, it
        // goes straight to toLive. Otherwise the popup is posted on the root view passed to
        // onViewCreated, so it is shown after the current click handling ends.
        requireView().findViewById<ConstraintLayout>(R.id.container)?.let {
            it.clickNoRepeat {
                var obj: JSONObject? = null
                try {
                    obj = JSONObject()
                    obj.put(LogKeys.elementName(), "call")
                    obj.put(LogKeys.elementType(), "BUTTON")
                    obj.put(LogKeys.elementAction(), "REDIRECT")
                    obj.put("page_url", "call")
                    UiLogHandler.getInstance().postClick(obj)
                } catch (e: JSONException) {
                    e?.printStackTrace()
                }
                hasPermission = checkOrRequestPermission()
                if (hasPermission) {
                    toLive()
                } else {
                    view?.post {
                        showRequestPermission()
                    }
                }
            }
        }

        // initAnim only starts an asynchronous decode, and its callback later calls showAnim once
        // the view is ready.
        initView()
        initAnim()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // showAnim is false here, but changeGender draws the same visibility either way.
        changeGender(false)
        // coins_tv shows pageIndex; updateCoin rewrites it when an UPDATE_TASK event arrives.
        requireView().findViewById<TextView>(R.id.coins_tv)?.text = "" + CommonConfig.getInstance().pageIndex
        controlFreeLayoutUI()

        // All three options show the same price, taken from timeout, which matches the chip drawn
        // by changeGender.
        requireView().findViewById<TextView>(R.id.male_coin_count)?.text = "" + CommonConfig.getInstance().timeout
        requireView().findViewById<TextView>(R.id.female_coin_count)?.text = "" + CommonConfig.getInstance().timeout
        requireView().findViewById<TextView>(R.id.both_coin_count)?.text = "" + CommonConfig.getInstance().timeout

        lastCurrentChose = "unlimited"

        // The option list and choose_mask are shown and hidden together. Tapping the mask, or
        // tapping the chip again, closes both.
        requireView().findViewById<ConstraintLayout>(R.id.gender_choose_layout)?.clickNoRepeat(action = {
            val isShow = requireView().findViewById<ConstraintLayout>(R.id.gender_option_layout)?.visibility == View.VISIBLE
            if (isShow) {
                requireView().findViewById<ConstraintLayout>(R.id.gender_option_layout)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.choose_mask)?.visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.gender_option_layout)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.choose_mask)?.visibility = View.VISIBLE
            }
        })

        requireView().findViewById<View>(R.id.choose_mask)?.clickNoRepeat(action = {
            requireView().findViewById<ConstraintLayout>(R.id.gender_option_layout)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.choose_mask)?.visibility = View.GONE

        })

        // Each option sets both lastCurrentChose and currentGender, redraws the chip and closes
        // the list. The three handlers differ only in the values they store.
        requireView().findViewById<ConstraintLayout>(R.id.male_layout)?.clickNoRepeat(action = {
            lastCurrentChose = "male"
            currentGender = "male"
            changeGender(true)
            requireView().findViewById<ConstraintLayout>(R.id.gender_option_layout)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.choose_mask)?.visibility = View.GONE
        })

        requireView().findViewById<ConstraintLayout>(R.id.female_layout)?.clickNoRepeat(action = {
            lastCurrentChose = "female"
            currentGender = "female"
            changeGender(true)
            requireView().findViewById<ConstraintLayout>(R.id.gender_option_layout)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.choose_mask)?.visibility = View.GONE
        })

        requireView().findViewById<ConstraintLayout>(R.id.both_layout)?.clickNoRepeat(action = {
            lastCurrentChose = "unlimited"
            currentGender = "both"
            changeGender(true)
            requireView().findViewById<ConstraintLayout>(R.id.gender_option_layout)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.choose_mask)?.visibility = View.GONE
        })

        requireView().findViewById<ConstraintLayout>(R.id.coins_layout)?.clickNoRepeat {
            showBuyPop()
        }
    }

    /**
     * The free-end screen wins when freeEndTime is still ahead and pageIndex is below timeout. For
     * example, freeEndTime at now plus 60 s, with pageIndex 0 and timeout 10, leads to
     * showFreeEnd. In every other case the preview path runs.
     */
    fun openLive() {
        if (CommonConfig.getInstance().freeEndTime > System.currentTimeMillis() && (CommonConfig.getInstance().pageIndex < CommonConfig.getInstance().timeout)) {
            showFreeEnd()
        } else {
            // cl_free_end_root is null until the stub has been inflated, and then this line does
            // nothing.
            cl_free_end_root?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.container)?.visibility = View.VISIBLE
            showAnim()
            Logger.debug(TAG2, "openLive: ")
            // The preview starts only if permissions are already held. This path never shows the
            // permission popup; that happens only from a tap.
            hasPermission = checkOrRequestPermission()
            if (hasPermission) {
                openCamera()
            }
        }
    }

    /**
     * Does nothing unless the fragment is resumed and visible. onResume and
     * onFragmentVisibleChange call openLive themselves later, so the screen state is settled
     * there.
     */
    private fun hideFreeEnd() {
        if (!isResume || !isVisibleFlag) {
            return
        }
        cl_free_end_root?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.container)?.visibility = View.VISIBLE
        // openLive checks freeEndTime and pageIndex again, so if both conditions still hold, the
        // free-end screen comes straight back.
        openLive()
    }


    override fun onDestroyView() {
        // Released while the view still exists: by onDestroy it is gone.
        view?.findViewById<SVGAImageView>(R.id.tap_svga)?.stopAnimation()
        view?.findViewById<SVGAImageView>(R.id.tap_svga)?.clear()
        super.onDestroyView()
    }

    /**
     * match_x.svga is decoded from assets asynchronously. The view may be destroyed before the
     * decode finishes, so onComplete checks it first. On error no video item is set and the tap
     * animation never plays.
     */
    private fun initAnim() {
        SVGAParser(requireContext()).decodeFromAssets(
            "match_x.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (view == null) return
                    requireView().findViewById<SVGAImageView>(R.id.tap_svga)?.setVideoItem(videoItem)
                    animInited = true
                    showAnim()
                }

                override fun onError() {
                    animInited = false
                }
            })
    }

    private fun pauseAnim() {
        // Used by stopCamera, so the animation stops whenever the preview stops.
        requireView().findViewById<SVGAImageView>(R.id.tap_svga)?.stopAnimation()
    }

    private fun showAnim() {
        // Jumps to the first frame and plays from there. openLive uses it to restart the tap
        // animation each time the preview reopens.
        requireView().findViewById<SVGAImageView>(R.id.tap_svga)?.stepToFrame(0, true)
    }


    override fun onPause() {
        super.onPause()
        // The preview stops and the countdown is dropped on every pause. The next onResume
        // rebuilds both through openLive, which starts a fresh timer from the current freeEndTime.
        stopCamera()
        freeEndTimer?.cancel()
        freeEndTimer = null
        isResume = false
    }

    override fun onResume() {
        // isResume is set before openLive runs, because hideFreeEnd and engineDestroyed check it.
        isResume = true
        if (isVisibleFlag) {
            openLive()
        }

        super.onResume()
    }


    /**
     * Visibility is recorded before the resume check. When the fragment is not resumed, nothing
     * else happens, and onResume uses the stored flag later.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        this@MatchXFragment.isVisibleFlag = isVisible
        if (!isResume) {
            return
        }
        if (isVisible) {
            openLive()
        } else {
            stopCamera()
        }
    }

    fun stopCamera() {
        pauseAnim()
        // Returns before touching the engine when the layout has no chat_camera view. The
        // animation is paused in either case.
        if (requireView().findViewById<TextureView>(R.id.chat_camera) == null) return

        ZegoEngineManager.stopPreviewAfterDelay(false)
    }


    override fun showError() {

    }


    /**
     * The ZegoCanvas is created on the first call and reused after that, wrapping the same
     * chat_camera TextureView. ASPECT_FILL fills the view and crops the frame's overflow.
     */
    fun openCamera() {
        if (requireView().findViewById<TextureView>(R.id.chat_camera) == null) return

        requireView().findViewById<TextureView>(R.id.chat_camera).visibility = View.VISIBLE
        if (localCamera == null) {
            localCamera = ZegoCanvas(requireView().findViewById<TextureView>(R.id.chat_camera))
            localCamera?.viewMode = ZegoViewMode.ASPECT_FILL
        }
        ZegoEngineManager.startPreview(localCamera)
    }

    fun showRequestPermission() {
        // The popup and its listeners are built only on the first call; later calls only show it
        // again. If the context is null at that moment, the popup stays null, nothing is shown,
        // and the next call tries to build it again.
        if (requestPermissionPopu == null) {
            if (context != null) {
                requestPermissionPopu = EasyPopup.create()
                    .setContentView(activity, R.layout.request_permission_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setFocusAndOutsideEnable(false)
                    .apply()
            }
            // "Allow" logs a click, then asks for both permissions through RxPermissions.
            requestPermissionPopu?.findViewById<View>(R.id.tip3)?.clickNoRepeat {
                activity?.let {
                    var obj: JSONObject? = null
                    try {
                        obj = JSONObject()
                        obj.put(LogKeys.elementName(), "allow_permission")
                        obj.put(LogKeys.elementType(), "BUTTON")
                        obj.put(LogKeys.elementAction(), "CLOSE")
                        obj.put("page_url", "permission")
                        UiLogHandler.getInstance().postClick(obj)
                    } catch (e: JSONException) {
                        e?.printStackTrace()
                    }
                    RxPermissions(it).request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    ).subscribe { granted ->
                        val logValue = JSONObject()
                        try {
                            logValue.put("task_result", granted)
                            UiLogHandler.getInstance().postTask(
                                SensorsLogConst.Tasks.REQUEST_PERMISSION,
                                logValue
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // On a grant, the preview opens and the popup closes. On a denial, the
                        // popup stays open so the user can tap again.
                        if (granted) {
                            openCamera() // 权限已被授予
                            requestPermissionPopu?.dismiss()
                        }
                    }
                }

            }
            // "Not now" only logs the click and dismisses the popup; the preview stays off.
            requestPermissionPopu?.findViewById<View>(R.id.tip4)?.clickNoRepeat {
                var obj: JSONObject? = null
                try {
                    obj = JSONObject()
                    obj.put(LogKeys.elementName(), "not_now")
                    obj.put(LogKeys.elementType(), "BUTTON")
                    obj.put(LogKeys.elementAction(), "CLOSE")
                    obj.put("page_url", "permission")
                    UiLogHandler.getInstance().postClick(obj)
                } catch (e: JSONException) {
                    e?.printStackTrace()
                }
                requestPermissionPopu?.dismiss()
            }
        }

        // Showing is skipped for a finishing or destroyed activity. Any exception from
        // showAtLocation is swallowed, and the popup then just stays hidden.
        activity?.let { it ->
            if (it.isFinishing || it.isDestroyed) {
                return
            }
            try {
                requireView().findViewById<ConstraintLayout>(R.id.container)?.let { container ->
                    requestPermissionPopu?.showAtLocation(container, Gravity.CENTER, 0, 0)
                }
            } catch (e: Throwable) {
                return
            }
        }
    }


    /**
     * 展示具体的支付弹窗
     */
    private fun showBuyPop() {
        // Sets the analytics function and page before the popup is built, and onDismiss sets the
        // same values again so later events keep this context.
        if (activity == null) return
        SensorsLogReporter.setCurrentFunction(LogValues.buyPopupFunction())
        SensorsLogReporter.setCurrentPage(LogValues.buyPopupPage())
        // The popup buys through buyCallback itself; its button callback has nothing more to do here.
        buyVipAndCoinPopup = ViewUtils.createBuyCoinsPopupWithDefaults(activity!!, LogValues.buyPopupPage(), 1, 0, "",
            object : ViewUtils.ClickCallBack {
                override fun enoughClick(position: Int) {
                }
            },
            object : ViewUtils.PopDismissListener {
                override fun onDismiss() {
                    SensorsLogReporter.setCurrentFunction(
                        LogValues.buyPopupFunction()
                    )
                    SensorsLogReporter.setCurrentPage(LogValues.buyPopupPage())
                }
            },
            object : BillingRepository.BuyCallBack {
                // The purchase callbacks do nothing here; the coin text is refreshed through the
                // UPDATE_TASK event instead.
                override fun buySuccess(num: Int) {
                }

                override fun buyFailed(failedReason: String) {
                }
            },
            "", "", "", LogValues.buyPopupPage(), "", "", "", "", 0)
        // The popup is anchored to the bottom of the activity's decor view. A finishing or
        // destroyed activity skips it, and any exception raised while showing is printed and
        // ignored.
        try {
            activity?.let {
                if (it.isFinishing || it.isDestroyed) {
                    return
                }
                buyVipAndCoinPopup?.showAtLocation(
                    it.window?.decorView,
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    @SuppressLint("SetTextI18n")
    fun toLive() {
        // The analytics context is set before LiveActivity starts, so that its first events
        // carry these pages.
        SensorsLogReporter.setCurrentPage(LogValues.toLivePage())
        SensorsLogReporter.setCurrentFunction(LogValues.toLiveFunction())
        SensorsLogReporter.setTriggerPage(LogValues.toLivePage())
        SensorsLogReporter.setPreviousPage(LogValues.toLiveFunction())
        SensorsLogReporter.setPreviousPageAlt(LogValues.buyPopupFunction())
        // lastCurrentChose is read at tap time, so the most recent option choice is the one sent.
        startActivity(Intent(context, LiveActivity::class.java).apply {
            // LiveActivity receives the gender choice as "male", "female" or "unlimited".
            putExtra("data", lastCurrentChose)
        })
    }

    /**
     * 更新当前的聊天币数量
     */
    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateCoin(msg: String) {
        // The msg payload is ignored; all values are read from CommonConfig again.
        requireView().findViewById<TextView>(R.id.coins_tv)?.text = "" + CommonConfig.getInstance().pageIndex

        controlFreeLayoutUI()

        // Same bound as openLive and the free-match banner: pageIndex 10 against index 10 clears
        // roomEnterTime and leaves the free-end screen.
        if (CommonConfig.getInstance().pageIndex >= CommonConfig.getInstance().timeout) {
            CommonConfig.getInstance().roomEnterTime = 0L
            hideFreeEnd()
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(tags = [Tag("UPDATE_MATCH_LEFT_COUNT")], thread = EventThread.MAIN_THREAD)
    fun updateFreeMatchLeftToday(msg: Int?) {
        // A null msg leaves the text untouched. Whenever controlFreeLayoutUI shows the banner, it
        // then overwrites this text with freeMatchTimes from roomStatusData, so msg lasts only
        // while the banner is hidden.
        msg?.let {
            requireView().findViewById<TextView>(R.id.free_match_count_tv)?.text = resources.getString(R.string.free_match_count, msg)
        }


        controlFreeLayoutUI()
    }

    @Subscribe(tags = [Tag("UPDATE_VIP")], thread = EventThread.MAIN_THREAD)
    fun updateVip(msg: String?) {
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(tags = [Tag("DESTROY_ENGINE")], thread = EventThread.MAIN_THREAD)
    fun engineDestroyed(action: String) {
        // Waits 500 ms, then reopens the preview only if the fragment is still visible, resumed
        // and attached. Any condition that fails drops the retry.
        ThreadUtils.postDelayed(Runnable {
            if (!isVisibleFlag || !isResume || context == null) return@Runnable
            openLive()
        }, 500)
    }


    private fun freeEndTimerStart(leftTime: Long) {
        // The old timer is cancelled first, so only one timer writes to the countdown text at a
        // time.
        freeEndTimer?.cancel()
        freeEndTimer = FreeEndTimer(leftTime, this)
        freeEndTimer?.start()
    }

    // VideoChat视图
    private fun showFreeEnd() {
        if (vsEndView == null) {
            // A ViewStub can be inflated only once, so the result is cached in vsEndView and later
            // calls reuse the cached views. The ids come from com.example.match.R.
            requireView().findViewById<ViewStub>(R.id.vs_end)?.let {
                vsEndView = it.inflate()
            }


            cl_free_end_root = vsEndView?.findViewById(com.example.match.R.id.cl_free_end_root)
            tv_free_reset = vsEndView?.findViewById(com.example.match.R.id.tv_free_reset)
            iv_image = vsEndView?.findViewById(com.example.match.R.id.iv_image)
            tv_desc = vsEndView?.findViewById(com.example.match.R.id.tv_desc)
            tv_free_count_down = vsEndView?.findViewById(com.example.match.R.id.tv_free_count_down)
            tv_buy_vip = vsEndView?.findViewById(com.example.match.R.id.tv_buy_vip)
        }


        // freeEndTime is read once; the reset text embeds the end time formatted by TimeFormatter,
        // in red through Html markup.
        val freeEndTime = CommonConfig.getInstance().freeEndTime
        if (freeEndTime > System.currentTimeMillis()) {
            tv_free_reset?.visibility = View.VISIBLE
            tv_free_count_down?.visibility = View.VISIBLE
            tv_free_reset?.text = Html.fromHtml(
                resources.getString(
                    com.example.match.R.string.fragment_video_chat_free_end_reset_desc,
                    ("<font color='#FF4444'>"
                            + TimeFormatter.formatDateMinute(freeEndTime) + "</font>")
                )
            )

            iv_image?.setImageResource(R.drawable.video_chat_free_end_image)
            tv_desc?.text = resources.getString(com.example.match.R.string.fragment_video_chat_free_end_matchx_desc)

            // The time left is computed again after the first check, and can reach 0 or less if
            // the clock passed freeEndTime between the two reads; the countdown is then hidden and
            // no timer starts.
            val leftTime = freeEndTime - System.currentTimeMillis()
            if (leftTime > 0) {
                tv_free_count_down?.visibility = View.VISIBLE
                freeEndTimerStart(leftTime)
            } else {
                tv_free_count_down?.visibility = View.INVISIBLE
            }
        } else {
            // openLive reaches this point only with freeEndTime ahead, so this branch runs only if
            // that time has just passed; both texts are then hidden.
            tv_free_reset?.visibility = View.INVISIBLE
            tv_free_count_down?.visibility = View.INVISIBLE
        }



        cl_free_end_root?.visibility = View.VISIBLE


        // 充值按钮显示
        tv_buy_vip?.visibility = View.VISIBLE
        tv_buy_vip?.text = resources.getString(R.string.matchx_end_recharge_text)

        // The listener is attached again on every call, replacing the earlier one.
        tv_buy_vip?.clickNoRepeat {
            showBuyPop()
        }

        // The container is hidden so that the free-end screen takes its place; openLive and
        // hideFreeEnd make it visible again.
        requireView().findViewById<ConstraintLayout>(R.id.container)?.visibility = View.GONE


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // The status bar padding is applied to call_history_iv once the host activity exists.
            StatusBarUtils.setLightStatusBarAndPadding(it, requireView().findViewById<ImageView>(R.id.call_history_iv))
        }
    }
}
