/*
 * Runs the video-match start screen. Tapping the container opens MatchActivity, unless the camera
 * permission is missing on Android 6.0 or later; in that case a full-screen popup first asks for
 * CAMERA through RxPermissions and opens the match only if it is granted. An RxBus subscriber for
 * "SHOW_FREE_TIMES_FINISH" runs on the main thread when free matches run out. It shows a share
 * popup when charging is enabled, and otherwise a custom popup offering chat or a VIP purchase.
 * Both purchase routes build a VIP popup from the low-price SKU when there is one, else fall back
 * to showBuyVipAndCoins, and every run-out event posts a task log.
 */
package com.brasabex.video.live

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ShareHelper
import com.example.config.ViewUtils
import com.example.config.VipSkuHelper
import com.example.config.base.fragment.BasePayFragment
import com.example.config.clicks
import com.example.config.config.MessageListConfig
import com.example.config.config.PurchasePageTypes
import com.example.config.config.VipFeatureKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import com.example.match.hunt.MatchActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zyyoona7.popup.EasyPopup
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

class MatchStartFragment : BasePayFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Only CAMERA is listed. isRequiredPermissionsGranted reads this array, but the permission
     * popup requests CAMERA by name, so a permission added here would be checked but never
     * requested.
     */
    private val REQUIRED_PERMISSIONS = arrayOf<String>(Manifest.permission.CAMERA)
    /**
     * Sent as "page_url" in both the chat-button click log and the run-out task log.
     */
    val PAGE_URL = "video_match"

    companion object {
        @JvmStatic
        fun newInstance(): MatchStartFragment {
            return create()
        }
        /**
         * Attaches an empty Bundle, so arguments is non-null in onCreate and both getString calls
         * there return null.
         */
        fun create(): MatchStartFragment {
            val fragment = MatchStartFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Returns false at the first permission reported as PERMISSION_DENIED and true if none is; an
     * empty array would give true. It uses context!!, so it must only run while the fragment is
     * attached, as it does from the container click.
     */
    private fun isRequiredPermissionsGranted(): Boolean {
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    context!!, permission
                ) == PackageManager.PERMISSION_DENIED
            ) {
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container =requireView().findViewById<ConstraintLayout>(R.id.container_match_start)
        container?.let {
            container.clicks {
                // Runtime permissions exist only from API 23 (M). On API 22 a denied check still
                // falls through to toMatch, because permissions there are granted at install.
                if(!isRequiredPermissionsGranted()&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    showRequestPermission()
                }else{
                    toMatch()
                }
            }
        }
    }

    /**
     * Overrides the base hook with no action, so nothing is shown for errors reported through it.
     */
    override fun showError() {

    }

    /**
     * The String argument is not read; the event alone triggers the popup and the task log at the
     * end.
     */
    @Subscribe(tags = [Tag("SHOW_FREE_TIMES_FINISH")], thread = EventThread.MAIN_THREAD)
    public fun showFreeTimesFinish(arg: String) {
        // The charge-enabled flag picks the route: share popup if true, free-times popup
        // otherwise.
        if (CommonConfig.getInstance().getChargeEnabled()) {
            val activity: FragmentActivity? = activity
            // If the fragment is detached or rootView is null, no popup is shown, but the task log
            // below is still posted.
            if (activity != null) {
                val rootView = rootView
                if (rootView != null) {
                    ShareHelper.showSharePopup(activity, "", rootView, object :
                        ShareHelper.SharingPopupListener {
                        override fun onOptionTwoClick() {
                            // A null result means no low-price VIP SKU, which selects the fallback
                            // branch.
                            val vipItemBean = VipSkuHelper.updateLowPriceVipSku()
                            // Holds the created purchase popup, or null when the fallback already
                            // showed showBuyVipAndCoins, so the showAtLocation step below is
                            // skipped.
                            val buyPopuWindow = if (vipItemBean != null) {
                                ViewUtils.createBuyPopup(
                                    getActivity()!!,
                                    vipItemBean,
                                    PAGE,
                                    "-1",
                                    object : BillingRepository.BuyCallBack {
                                        override fun buySuccess(coins: Int) {

                                        }

                                        override fun buyFailed(reason: String) {

                                        }

                                    },
                                    popType = PurchasePageTypes.vip
                                ) {
                                    // Same showBuyVipAndCoins arguments as the fallback branch and
                                    // the recharge path; keep all four calls in step when changing
                                    // them.
                                    val title =
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv11)
                                    val subTitle =
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv12)
                                    showBuyVipAndCoins(
                                        0,
                                        0,
                                        title,
                                        subTitle ?: "",
                                        "",
                                        "video_match_ranout",
                                        "0",
                                        "",
                                        "",
                                        "",
                                        0,
                                        isShowCheckBox = VipFeatureKeys.isFreeCoinsTest()
                                    )
                                }
                            } else {
                                val title = resources.getString(R.string.Buy_Vip_And_Coins_tv11)
                                val subTitle = resources.getString(R.string.Buy_Vip_And_Coins_tv12)
                                showBuyVipAndCoins(
                                    0,
                                    0,
                                    title,
                                    subTitle ?: "",
                                    "",
                                    "video_match_ranout",
                                    "0",
                                    "",
                                    "",
                                    "",
                                    0,
                                    isShowCheckBox = VipFeatureKeys.isFreeCoinsTest()
                                )
                                // Null here means nothing is left to anchor below.
                                null
                            }

                            buyPopuWindow?.let {
                                // Centred over the match_start text view. requireView throws if
                                // the fragment's view is gone by the time the option is tapped.
                                it.showAtLocation(
                                    requireView().findViewById<AppCompatTextView>(R.id.match_start),
                                    Gravity.CENTER,
                                    0,
                                    0
                                )
                            }

                        }

                        override fun onDismissRequested() {
                            // Posts the same SHOW_MSG_LIST event and payload as the free-times
                            // popup's chat button.
                            RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.showMsgListPayload())
                        }
                    })
                }
            }

        } else {
            // A new popup is built on every run-out event, not cached like requestPermissionPopu.
            // Its width is screen width minus 30 dp; for example, a 1080 px screen at density 3
            // gives 1080 − 90 = 990 px. Focus and outside touches are disabled, so tapping outside
            // does not dismiss it.
            var freeTimesPopu = EasyPopup.create()
                .setContentView(
                    ActivityTracker.getAppContext(), com.example.match.R.layout.free_times_finish_pop,
                    CommonConfig.getInstance().screenWidth.toInt() -
                            AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 30f), ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .setFocusAndOutsideEnable(false)
                .setOnDismissListener { }
                .apply()

            // Each lookup is nullable; a layout without one of these ids leaves that button
            // without a handler rather than failing.
            var cancel = freeTimesPopu?.findViewById<View>(com.example.match.R.id.ok)
            var goToChat = freeTimesPopu?.findViewById<Button>(com.example.match.R.id.go_to_chat)
            var recharge = freeTimesPopu?.findViewById<Button>(com.example.match.R.id.recharge)
            var tip = freeTimesPopu?.findViewById<AppCompatTextView>(com.example.match.R.id.buy_number_et)
            tip?.text = resources.getString(R.string.free_times_finish_pop_tv5)

            cancel?.let {
                it.clicks {
                    freeTimesPopu?.dismiss()
                }
            }
            goToChat?.let {
                it.clicks {
                    // The popup closes before logging, so the chat event is posted with the popup
                    // already gone.
                    freeTimesPopu?.dismiss()

                    // 记录日志
                    val eventTaskParams = JSONObject()
                    // JSONObject.put can throw JSONException. The catch only skips the click log;
                    // the SHOW_MSG_LIST post after the try still runs.
                    try {
                        // 记录点击事件
                        eventTaskParams.put(LogKeys.elementTypeKey(), "BUTTON")
                        eventTaskParams.put(LogKeys.elementNameKey(), "Cancel")
                        eventTaskParams.put(LogKeys.actionTypeKey(), "REDIRECT")
                        eventTaskParams.put("page_url", PAGE_URL)
                        eventTaskParams.put("task_name", "times_run_out_pop")
                        UiLogHandler.getInstance().postClick(eventTaskParams)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.showMsgListPayload())


                }
            }
            recharge?.let {
                it.clicks {
                    freeTimesPopu?.dismiss()

                    // Sets the inherited buyType to "vip" before the purchase popup is built; the
                    // share-popup route does not set it.
                    buyType = "vip"
                    val vipItemBean = VipSkuHelper.updateLowPriceVipSku()
                    val buyPopuWindow = if (vipItemBean != null) {
                        ViewUtils.createBuyPopup(
                            activity!!,
                            vipItemBean,
                            PAGE,
                            "-1",
                            object : BillingRepository.BuyCallBack {
                                override fun buySuccess(coins: Int) {

                                }

                                override fun buyFailed(reason: String) {

                                }

                            },
                            popType = PurchasePageTypes.vip
                        ) {
                            val title =
                                resources.getString(R.string.Buy_Vip_And_Coins_tv11)
                            val subTitle =
                                resources.getString(R.string.Buy_Vip_And_Coins_tv12)
                            showBuyVipAndCoins(
                                0,
                                0,
                                title,
                                subTitle ?: "",
                                "",
                                "video_match_ranout",
                                "0",
                                "",
                                "",
                                "",
                                0,
                                isShowCheckBox = VipFeatureKeys.isFreeCoinsTest()
                            )
                        }
                    } else {
                        val title = resources.getString(R.string.Buy_Vip_And_Coins_tv11)
                        val subTitle = resources.getString(R.string.Buy_Vip_And_Coins_tv12)
                        showBuyVipAndCoins(
                            0,
                            0,
                            title,
                            subTitle ?: "",
                            "",
                            "video_match_ranout",
                            "0",
                            "",
                            "",
                            "",
                            0,
                            isShowCheckBox = VipFeatureKeys.isFreeCoinsTest()
                        )
                        null
                    }
                    buyPopuWindow?.let {
                        it.showAtLocation(
                            requireView().findViewById<AppCompatTextView>(R.id.match_start),
                            Gravity.CENTER,
                            0,
                            0
                        )
                    }

                }
            }

            freeTimesPopu?.setOnDismissListener {
            }
            // Shows only when rootView is non-null, and any Throwable from showing is printed
            // rather than thrown to the RxBus caller.
            try {
                if (rootView != null) {
                    freeTimesPopu?.showAtAnchorView(rootView, 0, 0)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // 记录日志
        val eventTaskParams = JSONObject()
        // Runs for both branches, even when no popup could be shown, so the task log counts
        // run-out events rather than popups shown.
        try {
            // 记录展示任务所在的页面
            eventTaskParams.put("page_url", PAGE_URL)
            // 记录本次任务的名称
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.TIMES_RUN_OUT_POP, eventTaskParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Built lazily on the first showRequestPermission call and reused afterwards, so its click
     * handlers are registered only once.
     */
    var requestPermissionPopu: EasyPopup?=null

    fun showRequestPermission() {
        // Later calls skip construction and only re-show the existing popup.
        if (requestPermissionPopu == null) {
            requestPermissionPopu = EasyPopup.create()
                .setContentView(
                    context, com.example.match.R.layout.request_permission_layout,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                .setOnDismissListener { }
                .setFocusAndOutsideEnable(false)
                .apply()

            requestPermissionPopu?.let {
                var tip3 = requestPermissionPopu?.findViewById<View>(com.example.match.R.id.tip3)
                tip3?.let {
                    tip3.clicks {
                        // RxPermissions is bound to the host activity; getActivity()!! throws if
                        // the fragment is detached when tip3 is tapped.
                        val rxPermissions = RxPermissions(
                            getActivity()!!
                        )
                        rxPermissions
                            .request(Manifest.permission.CAMERA)
                            .subscribe { granted ->
                                if (granted) {
                                    toMatch()
                                }
                                requestPermissionPopu?.dismiss()
                            }
                    }
                }

            }

            requestPermissionPopu?.let {
                var tip4 = requestPermissionPopu?.findViewById<View>(com.example.match.R.id.tip4)
                tip4?.let {
                    // tip4 closes the popup without requesting the permission or opening the
                    // match.
                    tip4.clicks {
                        requestPermissionPopu?.dismiss()
                    }
                }
            }
        }

        // post queues the show on the container's message queue, so it runs after the current
        // click handling. If the container id is not found, nothing is shown.
        requireView().findViewById<ConstraintLayout>(R.id.container_match_start)?.let {
            it.post {
                requestPermissionPopu?.showAtLocation(
                    requireView().findViewById<AppCompatTextView>(R.id.match_start),
                    Gravity.CENTER,
                    0,
                    0
                )
            }
        }
    }

    fun toMatch(){
        // context!! throws if the fragment is detached. The permission callback and the container
        // click both reach this method.
        startActivity(Intent(context!!, MatchActivity::class.java))
    }
}
