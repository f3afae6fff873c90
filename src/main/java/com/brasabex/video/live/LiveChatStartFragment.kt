/*
 * Runs the live-chat start page: a local camera preview behind a tappable container that leads to
 * LiveActivity, or a free-end panel with a countdown while the configured free end time is still
 * in the future. Lifecycle and pager visibility callbacks share the isResume and
 * isVisibleChangeStop flags, and openLive only runs when the fragment is both resumed and visible.
 * openLive chooses between the panel (showFreeEnd, which starts a FreeEndTimer) and the preview
 * (openCamera, only once camera and microphone are granted). The timer's finish, the UPDATE_VIP
 * event and the DESTROY_ENGINE event all lead back to openLive, which checks the free end time
 * again.
 */
package com.brasabex.video.live

import android.Manifest
import android.animation.ValueAnimator.INFINITE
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.MainThreads
import com.example.config.TimeFormatter
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.lesClick
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.ZegoEngineHolder
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.live.LiveActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zyyoona7.popup.EasyPopup
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import org.json.JSONException
import org.json.JSONObject

/**
 * START PAGE
 */
class LiveChatStartFragment : BaseViewPagerFragment() {
    var engine: ZegoExpressEngine? = null

    private val TAG = "LiveChatStartFragment"
    private var tv_desc: TextView? = null

    /**
     * Starts true, so onResume does nothing until the pager first reports the page as visible.
     */
    private var isVisibleChangeStop = true
    private var isResume: Boolean = false
    override fun showError() {}

    var requestPermissionPopu: EasyPopup? = null

    private var cl_free_end_root: ConstraintLayout? = null
    private var vsEndView: View? = null
    private var iv_image: ImageView? = null
    private var tv_free_reset: TextView? = null
    /**
     * Internal so that FreeEndTimer can write the countdown text and clear the timer reference
     * from outside the class.
     */
    internal var tv_free_count_down: TextView? = null
    private var tv_buy_vip: TextView? = null
    internal var freeEndTimer: CountDownTimer? = null


    /**
     * Only checks and never requests anything: it is true when both CAMERA and RECORD_AUDIO are
     * granted, and false if either is missing or the check throws.
     */
    private fun checkOrRequestPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            } catch (ignored: Throwable) {
            }
            return false
        }
        // Below API 23 the permissions are granted at install time, so the answer is always true
        // there.
        return true
    }

    /**
     * Built on the first openCamera and reused after that, so every preview renders into the same
     * canvas.
     */
    var localCamera: ZegoCanvas? = null


    val TAG2 = "homeLive"

    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_chat_start, container, false)
    }

    /**
     * 切换是否可见
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // Visibility changes are ignored while paused; onResume replays the last visible state
        // through isVisibleChangeStop.
        if (isResume) {
            if (isVisible) {
                openLive()
                isVisibleChangeStop = false
            } else {
                stopCamera()
                isVisibleChangeStop = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopCamera()
        // onResume starts it again through openLive while the free end lasts.
        freeEndTimer?.cancel()
        // Cleared as well as cancelled, so the next showFreeEnd builds a fresh timer and no stale
        // one survives.
        freeEndTimer = null
        isResume = false
    }

    var hasPermission = false
    override fun onResume() {
        // Set before anything else, so openLive, and any visibility callback reached from
        // super.onResume, already see the fragment as resumed.
        isResume = true
        // A page that was last hidden stays idle here; openLive waits for the pager to show the
        // page again.
        if (isVisibleChangeStop) {
        } else {
            openLive()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When isExpired is set, camera and microphone are requested up front and the result is
        // ignored; the preview itself starts later through openLive.
        if (CommonConfig.getInstance().isExpired) {
            RxPermissions(this)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                )
                .subscribe {

                }
        }
        // Each tap logs a click and then either opens LiveActivity or, when a permission is
        // missing, shows the permission popup.
        requireView().findViewById<ConstraintLayout>(R.id.container)?.lesClick {

            run {
                var json: JSONObject = JSONObject()
                try {

                    json.put(
                        LogKeys.Instance.getKeyType(),
                        "call"
                    )
                    json.put(
                        LogKeys.Instance.getKeyEventSource(),
                        "BUTTON"
                    )
                    json.put(LogKeys.Instance.getKeyAction(), "REDIRECT")
                    json.put("page_url", "call")
                    UiLogHandler.getInstance().postClick(json)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            hasPermission = checkOrRequestPermission()


            if (hasPermission) {
                toLive()
            } else {
                // Posted to the view so that the popup is anchored after the click has been
                // handled.
                view.post {
                    showRequestPermission()
                }
            }

        }
    }

    fun openCamera() {
        // Returns quietly when the layout has no chat_camera view, for example after the free-end
        // panel has replaced the page.
        if(requireView().findViewById<TextureView>(R.id.chat_camera)==null)return
        requireView().findViewById<TextureView>(R.id.chat_camera).visibility = View.VISIBLE

        if (localCamera == null) {
            // canvas over the TextureView for the local preview
            localCamera = ZegoCanvas(requireView().findViewById<TextureView>(R.id.chat_camera))
            localCamera!!.viewMode = ZegoViewMode.ASPECT_FILL
        }
        // Starts the preview through the shared engine holder on each call, also when the canvas
        // already exists.
        ZegoEngineHolder.startPreview(localCamera)
        val view = requireView().findViewById(R.id.chat_tip1) as AppCompatTextView?
        view?.setTextColor(resources.getColor(R.color.white))

    }

     fun openLive() {
        var currentTime = System.currentTimeMillis()
        val configLock = CommonConfig.getInstance().freeEndTime
        // Example: freeEndTime = now + 90,000 ms gives the panel with a 90-second countdown and no
        // camera; once freeEndTime is at or before now, the panel is hidden and the preview path
        // below runs.
        if(configLock>currentTime){
            showFreeEnd()
            return
        }else{

            cl_free_end_root?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.container)
                ?.visibility = View.VISIBLE
        }


        // The connecting animation loops until stopCamera cancels it.
        requireView().findViewById<LottieAnimationView>(R.id.connecting)?.playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.connecting)
            ?.setRepeatCount(INFINITE)
        AppLogger.log(TAG2, "openLive: ")


        // Without both permissions the animation still plays but no preview starts; the grant path
        // in showRequestPermission opens the camera.
        hasPermission = checkOrRequestPermission()

        if (hasPermission) {
            openCamera()
        }

    }


    fun showRequestPermission() {
        // The popup is built once and reused; later calls only show it again.
        if (requestPermissionPopu == null && context != null) {
            // init requestPermissionPopu
            requestPermissionPopu = EasyPopup.create().apply {
                setContentView(this@LiveChatStartFragment.activity, R.layout.request_permission_layout, -1, -1)
                setFocusAndOutsideEnable(false)
                apply()
            }
            // The allow button logs the choice, requests both permissions, and only a full grant
            // starts the preview and closes the popup; after a denial the popup stays open.
            requestPermissionPopu?.findViewById<View>(R.id.tip3)?.lesClick {
                activity?.let { ac ->
                    run {
                        var json: JSONObject = JSONObject()
                        try {

                            json.put(
                                LogKeys.Instance.getKeyType(),
                                "allow_permission"
                            )
                            json.put(
                                LogKeys.Instance.getKeyEventSource(),
                                "BUTTON"
                            )
                            json.put(
                                LogKeys.Instance.getKeyAction(),
                                "CLOSE"
                            )
                            json.put(
                                "page_url",
                                "permission"
                            )
                            UiLogHandler.getInstance().postClick(json)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }



                    RxPermissions(ac)
                        .request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                        )
                        .subscribe { granted ->
                            var json = JSONObject()
                            try {
                                json.put("task_result", granted)
                                // The grant result is sent as a task event whether or not it is
                                // true.
                                UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.REQUEST_PERMISSION,json)
                            }catch (e:java.lang.Exception) {
                                e.printStackTrace()
                            }

                            if (granted) {
                                openCamera()
                                requestPermissionPopu?.dismiss()


                            }
                        }
                }

            }
            // The "not now" button only logs and dismisses, so the next tap on the container shows
            // the popup again.
            requestPermissionPopu?.findViewById<View>(R.id.tip4)?.lesClick {


                run {
                    var json: JSONObject = JSONObject()
                    try {

                        json.put(LogKeys.Instance.getKeyType(), "not_now")
                        json.put(
                            LogKeys.Instance.getKeyEventSource(),
                            "BUTTON"
                        )
                        json.put(LogKeys.Instance.getKeyAction(), "CLOSE")
                        json.put("page_url", "permission")
                        UiLogHandler.getInstance().postClick(json)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }


                requestPermissionPopu?.dismiss()
            }
        }
        // The popup is only shown on a live activity, and any exception from showing it is
        // swallowed.
        activity?.let { it ->
            if (!it.isFinishing && !it.isDestroyed) {
                try {
                    requireView().findViewById<ConstraintLayout>(R.id.container)
                        ?.let {
                            requestPermissionPopu?.showAtLocation(
                                it,
                                Gravity.CENTER,
                                0,
                                0
                            )
                        }
                } catch (ignored: Throwable) {
                }
            }
        }
    }


    fun stopCamera() {
        // The animation is cancelled before the view check, so it stops even when the preview view
        // is missing.
        requireView().findViewById<LottieAnimationView>(R.id.connecting)?.cancelAnimation()
        if(requireView().findViewById<TextureView>(R.id.chat_camera)==null)return

        // The stop goes through the engine holder with a delay, not right away.
        ZegoEngineHolder.stopPreviewAfterDelay(false)

    }




    fun toLive() {
        SensorsLogReporter.setCurrentPage(LogValues.Instance.getPageName())
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.getFunctionName())
        SensorsLogReporter.setTriggerPage(LogValues.Instance.getPageName())
        SensorsLogReporter.setPreviousPage(LogValues.Instance.getFunctionName())
        SensorsLogReporter.setPreviousPageAlt(LogValues.Instance.getRouteName())
        var intent = Intent(context, LiveActivity::class.java)
        // lastCurrentChose, which defaults to "unlimited", is passed to LiveActivity as the "data"
        // extra.
        intent.putExtra("data", lastCurrentChose)
        startActivity(intent)
    }


    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment LiveChatStartFragment.
         */
        @JvmStatic
        fun newInstance() =
            LiveChatStartFragment().apply {
                // The arguments bundle stays empty, so param1 and param2 stay null in onCreate.
                arguments = Bundle().apply {
                }
            }
    }

    @Subscribe(tags = [Tag("DESTROY_ENGINE")], thread = EventThread.MAIN_THREAD)
    fun engineDestroyed(ignore: String) {
        // The state is checked again after the 500 ms delay, because the page may have been
        // hidden, paused or detached in the meantime.
        MainThreads.postDelayed(Runnable {
            if (isVisibleChangeStop) return@Runnable
            if (!isResume) return@Runnable
            if (context == null) return@Runnable
            openLive()
        }, 500)
    }


    @Subscribe(tags = [Tag("UPDATE_VIP")], thread = EventThread.MAIN_THREAD)
    fun updateVip(ignore: String?) {
        // roomEnterTime is reset to zero before the panel is hidden, so openLive runs with the new
        // VIP state.
        CommonConfig.getInstance().roomEnterTime = 0;
        hideFreeEnd();
    }


    var lastCurrentChose = "unlimited"


    /**
     * 隐藏终端展示
     */
    internal fun hideFreeEnd() {
        // Only a resumed and visible page changes its views; otherwise the next onResume or
        // visibility change runs openLive and does the same work.
        if (!isResume) {
        } else if (isVisibleChangeStop) {
        } else {

            if (cl_free_end_root != null) {
                cl_free_end_root?.visibility = View.GONE
            }
            requireView().findViewById<ConstraintLayout>(R.id.container)?.visibility = View.VISIBLE

            // openLive reads freeEndTime again, so if it is still in the future the panel comes
            // straight back with a new countdown.
            openLive()
        }
    }

    private fun freeEndTimerStart(millis: Long) {
        // The previous timer is cancelled first, so two timers never write to the same countdown
        // label.
        freeEndTimer?.cancel()
        freeEndTimer = FreeEndTimer(millis, this)
        freeEndTimer?.start()
    }

    private fun showFreeEnd() {
        // The ViewStub is inflated only once; after inflation it leaves the layout, so a second
        // lookup would find nothing, and the field keeps the inflated panel.
        if (vsEndView == null) {
            //stub 懒加载
            // 在需要时调用 inflate() 方法
            vsEndView = requireView().findViewById<ViewStub>(R.id.vs_end)?.inflate()

            cl_free_end_root = vsEndView?.findViewById(com.example.match.R.id.cl_free_end_root)
            tv_free_reset = vsEndView?.findViewById(com.example.match.R.id.tv_free_reset)
            iv_image = vsEndView?.findViewById(com.example.match.R.id.iv_image)
            tv_desc = vsEndView?.findViewById(com.example.match.R.id.tv_desc)
            tv_free_count_down = vsEndView?.findViewById(com.example.match.R.id.tv_free_count_down)
            tv_buy_vip = vsEndView?.findViewById(com.example.match.R.id.tv_buy_vip)
        }

        val configLock = CommonConfig.getInstance().freeEndTime;
        // When the end time has already passed, the reset text, countdown and buy button are
        // hidden and only the image and description remain.
        if (configLock > System.currentTimeMillis()) {
            tv_free_reset?.visibility = View.VISIBLE;
            tv_free_count_down?.visibility = View.VISIBLE;
            tv_buy_vip?.visibility = View.VISIBLE;


            // 设置文本和样式
            tv_free_reset?.text = Html.fromHtml(
                resources.getString(
                    com.example.match.R.string.fragment_video_chat_free_end_reset_desc,
                    "<font color='#FF4444'>" + TimeFormatter.formatDateMinute(
                        configLock
                    ) + "</font>"
                )

            );


            // The reset line shows the end time as a date and minute in red, set through the HTML
            // font tag.
            iv_image?.setImageResource(R.drawable.video_chat_free_end_image)
            tv_desc?.setText(
                resources.getString(
                    com.example.match.R.string.fragment_video_chat_free_end_desc
                )
            );
            // The remaining time is worked out again, and the else branch only runs when the
            // deadline passes between the two clock reads.
            var free = configLock - System.currentTimeMillis();
            if (free > 0) {
                tv_free_count_down?.visibility = View.VISIBLE
                freeEndTimerStart(free)
            } else {
                tv_free_count_down?.visibility = View.INVISIBLE
            }
        } else {
            tv_free_reset?.visibility = View.INVISIBLE;
            tv_free_count_down?.visibility = View.INVISIBLE;
            tv_buy_vip?.visibility = View.INVISIBLE;
        }


        // This overrides the buy button visibility set above: the button is hidden whenever
        // isExpired is set, even while a countdown is running.
        if (CommonConfig.getInstance().isExpired) {
            tv_buy_vip?.visibility = View.INVISIBLE;

        } else {
            tv_buy_vip?.visibility = View.VISIBLE;

        }
        // A new click listener replaces the old one on each call, so repeated calls still leave a
        // single VIP popup action.
        cl_free_end_root?.visibility = View.VISIBLE;
        // 跳转到vip购买界面
        tv_buy_vip?.lesClick{
            activity?.let {
                ViewUtils.showVipPop(
                    it,
                    PAGE,
                    activity?.getString(R.string.video_chat_become_vip) ?: "",
                    activity?.getString(R.string.fragment_swipe_card_become_vip) ?: ""
                )
            }
        }


        // The container is hidden last, so the panel replaces it and a tap cannot open
        // LiveActivity.
        requireView().findViewById<ConstraintLayout>(R.id.container)?.visibility = View.GONE
    }


}
