/*
 * Shows the purchase and report popups for fragments that extend this base: a countdown offer, a
 * VIP or coin buy sheet, a tip shown when the user cannot afford something, and a report form.
 * showBuyVipAndCoins picks one of two popups from buyPlan and stores it in a field. It darkens the
 * window before showing the popup, and the popup's dismiss listener clears that field and calls
 * resetWindow. showNotEnough builds its popup on the UI thread, fills the text by dialogType and
 * picks the buttons by dialogUi, then adds one to a CommonConfig counter chosen by buyType.
 * showReportPopu gathers a reason, sends it through ApiManager and RxBus, and then closes the
 * hosting activity.
 */
package com.example.config.base.fragment

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.MainThreads
import com.example.config.R
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.click
import com.example.config.base.LoadingView
import com.example.config.config.CallTypeKeys
import com.example.config.config.MatchModeKeys
import com.example.config.config.VipFeatureKeys
import com.example.config.stats.ApiManager
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.DrawableCenterSpan
import com.hwangjr.rxbus.RxBus
import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.runOnUiThread

/**
 * Subclasses get every popup helper below and can override clickEnough to react when the coin
 * sheet reports an enough-coins click with callType 0.
 */
abstract class BasePayFragment : BaseViewPagerFragment() {

    /**
     * Kept between calls so that openBuyCountDown can refuse to stack a second countdown popup
     * while one is still showing.
     */
    private var countDownPopPop: BuyCountDownPopup? = null
    /**
     * Returns without doing anything when CommonConfig has no sku model or the fragment has no
     * activity. Both purchase callbacks are empty, so a purchase made from this popup is not
     * handled here.
     */
    fun openBuyCountDown() {
        if (CommonConfig.getInstance().skuModel == null) {
            return
        }

        activity?.let { activity ->
            if (null != countDownPopPop && countDownPopPop!!.isShowing()) {
                return
            }

            // A new popup is built only when the earlier one is null or no longer showing, and it
            // replaces the stored reference. The empty trailing lambda is handed to createBuyPopup
            // as its last argument.
            countDownPopPop = ViewUtils.createBuyPopup(activity,
                CommonConfig.getInstance().skuModel!!,
                "count_down_pop",
                "-1",
                object : BillingRepository.BuyCallBack {
                    override fun buySuccess(vipLevel: Int) {}
                    override fun buyFailed(reason: String) {}
                }) {}

            countDownPopPop?.let { countDown ->
                countDown.showAtAnchorView(activity.window.decorView, 0, 0)
            }
        }

    }

    /**
     * Set by the coin path of showBuyVipAndCoins and set back to null by that popup's dismiss
     * listener, so a non-null value means a coin sheet was created and has not been dismissed.
     */
    var buyEasyCoinPopup: BuyEasyCoinsPopupNew? = null

    /**
     * Works like buyEasyCoinPopup, but for the VIP path when buyPlan is 0.
     */
    var buyEasyVipPopup: BuyEasyVipPopup? = null

    /**
     * The values 0 to 6 are compared against the buyType argument of showNotEnough. Only
     * VIDEOCALL, WHATSAPP, CHAT, UNLOCK_AU and BOOST have a counter there, so OTHER and
     * RECOMMEND_VIP change nothing. Code outside this class can read BUY_TYPE_OTHER but cannot set
     * it.
     */
    var BUY_TYPE_OTHER: Int = 0
        private set
    val BUY_TYPE_VIDEOCALL: Int = 1
    val BUY_TYPE_WHATSAPP: Int = 2
    val BUY_TYPE_CHAT: Int = 3
    val BUY_TYPE_UNLOCK_AU: Int = 4
    val BUY_TYPE_BOOST: Int = 5
    val BUY_TYPE_RECOMMEND_VIP: Int = 6

    /**
     * When buyPlan is 0 it builds the VIP popup, which uses only buyReason, author_id, buyScene,
     * functionType, author_country and privilegeType. Any other buyPlan builds the coin popup,
     * which also takes callType, the button and label texts, girlIconUrl, the check box settings
     * and buyPlan itself.
     */
    fun showBuyVipAndCoins(
        buyPlan: Int,
        callType: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        buyScene: Int,
        isShowCheckBox: Boolean = false,
        author_country: String? = "",
        functionType: String? = MatchModeKeys.other,
        privilegeType: String = VipFeatureKeys.empty
    ) {
        // Does nothing if the fragment is detached or its activity is finishing or destroyed.
        activity?.takeIf { it.isFinishing == false }?.takeIf { !it.isDestroyed }?.let { activity ->
            if (buyPlan == 0) {
                buyEasyVipPopup = ViewUtils.createBuyVipPopup(
                    CallTypeKeys.vip,
                    getActivity()!!,
                    PAGE,
                    object : ViewUtils.PopDismissListener {
                        // Clearing the field and restoring the window here undoes darkWindow for
                        // each way the popup can close.
                        override fun onDismiss() {
                            buyEasyVipPopup = null
                            resetWindow()
                        }
                    },
                    object : BillingRepository.BuyCallBack {
                        // A vipLevel of 0 posts "CHARGE_VIP" with an empty payload, and any other
                        // level posts nothing. The coin path below reacts the same way.
                        override fun buySuccess(vipLevel: Int) {
                            if (vipLevel == 0) {
                                RxBus.get().post("CHARGE_VIP", "")
                            }
                        }

                        override fun buyFailed(reason: String) {}
                    },
                    buyReason,
                    author_id, buyScene,
                    functionType ?: MatchModeKeys.other,
                    "",
                    author_country ?: "",
                    privilegeType
                )
            } else {
                buyEasyCoinPopup = ViewUtils.createBuyCoinsPopupWithDefaults(
                    getActivity()!!, PAGE, buyPlan, callType,
                    buyType,
                    btnClickListener = object : ViewUtils.ClickCallBack {
                        // The lambda parameter callType hides the outer argument of the same name,
                        // so the check uses the value the popup reports. For example, a report of
                        // 0 calls clickEnough and a report of 1 is ignored.
                        override fun enoughClick(callType: Int) {
                            if (callType == 0) {
                                clickEnough()
                            }
                        }
                    }, dismissListener = object : ViewUtils.PopDismissListener {
                        override fun onDismiss() {
                            buyEasyCoinPopup = null
                            resetWindow()
                        }
                    }, buyCallback = object : BillingRepository.BuyCallBack {
                        override fun buySuccess(vipLevel: Int) {
                            if (vipLevel == 0) {
                                RxBus.get().post("CHARGE_VIP", "")
                            }
                        }

                        override fun buyFailed(reason: String) {}
                    },
                    btnStr, notEnoughStr, notEnoughBtStr, buyReason,
                    author_id, girlIconUrl, checkBoxStr, buyLabelStr, buyScene,
                    isShowCheckBox,
                    functionType = functionType ?: MatchModeKeys.other,
                    author_country = author_country ?: ""
                )
            }
            // Any Throwable thrown while darkening the window or showing the popup is caught and
            // dropped, so the caller is never told that showing failed.
            try {
                // The activity state is checked again here, right before darkWindow and the show
                // calls.
                getActivity()?.takeIf { it.isFinishing == false }
                    ?.takeIf { !it.isDestroyed }?.let { activity ->
                        darkWindow()
                        // Both fields are read here, so whichever one is non-null receives showAtAnchorView with
                        // the same arguments.
                        val coinPopup = buyEasyCoinPopup
                        // The popup is anchored to the window's decor view with offsets 4 and 0.
                        coinPopup?.showAtAnchorView(
                            activity.window.decorView,
                            4,
                            0
                        )
                        val vipPopup = buyEasyVipPopup
                        vipPopup?.showAtAnchorView(
                            activity.window.decorView,
                            4,
                            0
                        )
                    }
            } catch (ignore: Throwable) {
            }
        }

    }


    /**
     * Does nothing by default and is called only from the coin popup's enoughClick when callType
     * is 0.
     */
    open fun clickEnough() {
    }

    /**
     * popBtnClick is the loading indicator that the buttons turn on or off. dialogType picks the
     * message, dialogUi picks which buy button shows, and buyType picks which counter goes up.
     */
    fun showNotEnough(buyType: Int, dialogType: Int, popBtnClick: LoadingView, dialogUi: Int) {
        // Without a context it only posts a toast and returns, so no popup opens and no counter
        // changes.
        if (getContext() == null) {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }

        getContext()?.let { context ->
            context.runOnUiThread {
                val popupWindow = com.zyyoona7.popup.EasyPopup.create()
                // Width is the screen width minus 60dp. For example, a 1080px screen at density 3
                // gives 1080 - 180 = 900px.
                val screenW: Int = SystemUtil.getScreenWidthFromContext(getContext()!!)
                // 设置布局文件
                popupWindow.setContentView(
                    getContext(), R.layout.popu_buy_tip, screenW - AutoSizeUtils.dp2px(getContext(), 60F), ViewGroup.LayoutParams.WRAP_CONTENT
                )
                    .setFocusAndOutsideEnable(false)
                    .apply()

                val descTv = popupWindow.findViewById(R.id.tip) as AppCompatTextView?
                val titleTv = popupWindow.findViewById(R.id.title) as AppCompatTextView?
                val coinLay = popupWindow.findViewById(R.id.buy_coin) as LinearLayout?
                val vipLay = popupWindow.findViewById(R.id.buy_vip) as LinearLayout?
                val drawable = context.resources.getDrawable(R.drawable.coins, null)
                // The coin icon is given a square 15sp by 15sp bound so it can sit inside the text
                // as a span.
                drawable.setBounds(
                    0, 0, AutoSizeUtils.sp2px(
                        ActivityTracker.appContext,
                        15F
                    ), AutoSizeUtils.sp2px(ActivityTracker.appContext, 15F)
                )

                val span = DrawableCenterSpan(drawable, 1)
                // Types 4, 2, 3 and 6 each set a fixed title and description. Every other value, 1
                // included, falls through to the coin-amount message below.
                if (dialogType == 4) {
                    descTv?.setText(context.resources.getString(R.string.Buy_Vip_And_Coins_tv14))
                    titleTv?.setText(context.resources.getString(R.string.coin_adn_vip_desc_tv6))
                } else if (dialogType == 2) {
                    // The bannerUrl value from CommonConfig is written into the format string.
                    descTv?.setText(
                        String.format(
                            context.resources.getString(R.string.popu_buy_tip_tv7),
                            CommonConfig.getInstance().bannerUrl.toString()
                        )
                    )
                    titleTv?.setText(context.resources.getString(R.string.popu_buy_tip_tv8))
                } else if (dialogType == 3) {
                    descTv?.setText(context.resources.getString(R.string.popu_buy_tip_tv9))
                    titleTv?.setText(context.resources.getString(R.string.popu_buy_tip_tv10))
                } else if (dialogType == 6) {
                    descTv?.setText(context.resources.getString(R.string.fragment_recommend_tv1))
                    titleTv?.setText(context.resources.getString(R.string.coin_adn_vip_desc_tv6))
                } else {
                    // Builds the default message from the cancelGiftMinCoins value in
                    // CommonConfig.
                    val temp = String.format(
                        context.resources.getString(R.string.popu_buy_tip_tv11),
                        CommonConfig.getInstance().cancelGiftMinCoins.toString()
                    )
                    val spannable = android.text.SpannableString(temp)
                    // The icon replaces the five characters running from length-56 to length-51.
                    // For example, in a 120-character string it covers indices 64 to 68. The
                    // formatted text must be at least 56 characters long, because setSpan throws
                    // on a negative start.
                    spannable.setSpan(
                        span, spannable.length - 56, spannable.length - 51,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    descTv?.setText(spannable)
                    titleTv?.setText(context.resources.getString(R.string.coin_adn_vip_desc_tv4))

                }
                // dialogUi 1 shows only the VIP button and 2 shows only the coin button, each 45dp
                // tall with 35dp of side padding. Any other value leaves the layout's own
                // visibility and sizes as they are.
                if (dialogUi == 1) {
                    coinLay?.visibility = View.GONE
                    vipLay?.visibility = View.VISIBLE
                    vipLay?.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(
                            ActivityTracker.appContext, 45f
                        )
                    )
                    vipLay?.setPadding(
                        AutoSizeUtils.dp2px(ActivityTracker.appContext, 35f), 0,
                        AutoSizeUtils.dp2px(ActivityTracker.appContext, 35f), 0
                    )
                } else if (dialogUi == 2) {
                    vipLay?.visibility = View.GONE
                    coinLay?.visibility = View.VISIBLE
                    coinLay?.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, AutoSizeUtils.dp2px(
                            ActivityTracker.appContext, 45f
                        )
                    )
                    coinLay?.setPadding(
                        AutoSizeUtils.dp2px(ActivityTracker.appContext, 35f), 0,
                        AutoSizeUtils.dp2px(ActivityTracker.appContext, 35f), 0
                    )
                }

                // Close only dismisses and does not touch popBtnClick.
                popupWindow.findViewById<View>(R.id.close)?.click {
                    popupWindow.dismiss()
                }
                // Each of the three VIP targets dismisses the popup and hides loading.
                vipLay?.click {
                    popupWindow.dismiss()
                    popBtnClick.hideLoading()
                }
                popupWindow.findViewById<View>(R.id.buy_vip_img)?.click {
                    popupWindow.dismiss()
                    popBtnClick.hideLoading()
                }
                popupWindow.findViewById<View>(R.id.buy_vip_tv)?.click {
                    popupWindow.dismiss()
                    popBtnClick.hideLoading()
                }
                // Each of the three coin targets dismisses the popup and shows loading instead.
                coinLay?.click {
                    popupWindow.dismiss()
                    popBtnClick.showLoading()
                }
                popupWindow.findViewById<View>(R.id.buy_coin_img).click {
                    popupWindow.dismiss()
                    popBtnClick.showLoading()
                }
                popupWindow.findViewById<View>(R.id.buy_coin_tv).click {
                    popupWindow.dismiss()
                    popBtnClick.showLoading()
                }
                // Centred on the fragment's root view.
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)
                // Increment the counter kept for this buy type
                if (buyType == BUY_TYPE_VIDEOCALL) {
                    // The counters go up only after the popup is shown. VIDEOCALL adds to
                    // vipLevel2, WHATSAPP to errorCode2, CHAT to unreadCount2, UNLOCK_AU to
                    // chargeLimitValue and BOOST to unreadCount, so for example an unreadCount of
                    // 2 becomes 3.
                    val config = CommonConfig.getInstance()
                    config.vipLevel2 = 1 + config.vipLevel2
                    config.vipLevel2
                } else if (buyType == BUY_TYPE_WHATSAPP) {
                    val config2 = CommonConfig.getInstance()
                    config2.errorCode2 = 1 + config2.errorCode2
                    config2.errorCode2
                } else if (buyType == BUY_TYPE_CHAT) {
                    val config3 = CommonConfig.getInstance()
                    config3.unreadCount2 = 1 + config3.unreadCount2
                    config3.unreadCount2
                } else if (buyType == BUY_TYPE_UNLOCK_AU) {
                    val config4 = CommonConfig.getInstance()
                    config4.chargeLimitValue = 1 + config4.chargeLimitValue
                    config4.chargeLimitValue
                } else if (buyType == BUY_TYPE_BOOST) {
                    val config5 = CommonConfig.getInstance()
                    config5.unreadCount = 1 + config5.unreadCount
                    config5.unreadCount
                }

            }
        }
    }


    /**
     * Without a context it posts an "error" toast and returns. Otherwise it builds a full-screen
     * popup, because -1 is MATCH_PARENT for both sides.
     */
    fun showReportPopu(authorId: String, location: View) {
        if (getContext() == null) {
            ToastUtils.postToast("error")
            return
        }

        MainThreads.runOnMainThread {
            val popupWindow = com.zyyoona7.popup.EasyPopup.create()
            popupWindow.setContentView(
                getContext(), R.layout.popu_report, -1, -1
            )
                .setFocusAndOutsideEnable(false)
                .apply()

            // Holds the reason keyword of the checked radio button. It stays empty until a button
            // is checked, and an id not listed maps to "other".
            var report = ""
            val group = popupWindow.findViewById(R.id.group) as RadioGroup?
            group?.setOnCheckedChangeListener { group, checkedId ->
                report = when (checkedId) {
                    R.id.sexy -> "sexy"
                    R.id.religion -> "religion"
                    R.id.violence -> "violence"
                    R.id.fake -> "fake"
                    R.id.language -> "language"
                    R.id.content_rb -> "content"
                    else -> "other"
                }
            }
            val editText = popupWindow.findViewById(R.id.edit_msg) as EditText?
            popupWindow.findViewById<View>(R.id.close)?.click {
                popupWindow.dismiss()
            }
            // Submitting first rejects the authorId "-1" and then an empty reason, showing a toast
            // for each. A valid report sends the author id, the reason, the optional message text
            // and the source "profile", then posts REPORT_AUTHOR with the id.
            popupWindow.findViewById<View>(R.id.report)?.click {
                if (authorId == "-1") {
                    ToastUtils.postToast("Wrong author information")
                    return@click
                }

                if (report.isEmpty()) {
                    ToastUtils.postToast("Please select a reason")
                    return@click
                }
                ApiManager.instance?.reportAuthor(authorId, report, editText?.text?.toString(), "profile")
                RxBus.get().post("REPORT_AUTHOR", authorId)
                popupWindow.dismiss()
                // After a report is sent, the popup is dismissed and the hosting activity is
                // closed.
                getActivity()?.finish()
            }
            // Centred in the window that holds location.
            popupWindow.showAtLocation(location, Gravity.CENTER, 0, 0)
        }
    }

}
