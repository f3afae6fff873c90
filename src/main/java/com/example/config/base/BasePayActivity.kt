/*
 * Provides an open activity base that shows purchase-related popups: a custom tip built from
 * R.layout.popu_buy_tip, a VIP or coin purchase popup created through ViewUtils, and a countdown
 * purchase popup. Each popup is built, wired with click and dismiss callbacks, and shown only
 * while the activity is not finishing or destroyed. The VIP and coin popups are kept in fields
 * that their own dismiss listeners clear, and those listeners call resetWindow to pair with the
 * darkWindow call made before showing. CommonConfig.instance is the shared state: it supplies text
 * values and the SKU model, and it receives per-buyCode counters. Subclasses adjust behaviour
 * through PAGE, buyType and clickEnough.
 */
package com.example.config.base

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.SystemUtil
import com.example.config.ViewUtils
import com.example.config.config.CallTypeKeys
import com.example.config.config.MatchModeKeys
import com.example.config.config.VipFeatureKeys
import com.example.config.debounceClick
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.DrawableCenterSpan
import com.example.config.view.PopupStub
import com.hwangjr.rxbus.RxBus
import com.zyyoona7.popup.EasyPopup

import me.jessyan.autosize.utils.AutoSizeUtils

open class BasePayActivity : BaseActivity() {
    /**
     * Holds the VIP popup made by showBuyVipAndCoins when popType is 0; its dismiss listener sets
     * it back to null.
     */
    var buyEasyVipPopup: BuyEasyVipPopup? = null
    /**
     * Holds the coin popup made by showBuyVipAndCoins for any non-zero popType; its dismiss
     * listener sets it back to null.
     */
    var buyPopup: BuyEasyCoinsPopupNew? = null
    /**
     * Page identifier passed to every ViewUtils popup factory here; subclasses override it so each
     * screen reports its own value.
     */
    open var PAGE = "base"
    /**
     * The BUY_TYPE_* values 1 to 5 are the buyCode values that showNotEnough matches when choosing
     * which CommonConfig counter to increment.
     */
    val BUY_TYPE_VIDEOCALL = 1
    val BUY_TYPE_WHATSAPP = 2
    val BUY_TYPE_CHAT = 3
    val BUY_TYPE_UNLOCK_AU = 4
    val BUY_TYPE_BOOST = 5
    /**
     * Passed unchanged to createBuyCoinsPopupWithDefaults; this class never assigns it, so it
     * stays empty unless a subclass sets it.
     */
    var buyType: String = ""

    /**
     * 余额不足弹窗，buyCode 对应 BUY_TYPE_* 的弹出次数统计
     */
    fun showNotEnough(
        buyCode: Int,
        locationView: View,
        tipType: Int,
        popBtnClick: LoadingView,
        layoutType: Int,
        showCoins: Boolean,
        dismissAction: PopupWindow.OnDismissListener?
    ) {
        // Everything is posted to the UI thread, so callers on any thread can use this method; on
        // the UI thread the block runs at once.
        runOnUiThread {
            // The popup width is the screen width minus 60dp, leaving 30dp on each side; for
            // example, a 1080px screen at density 3 gives 1080 - 180 = 900px.
            val popupWindow =
                EasyPopup
                    .create()
            // 绑定布局
            popupWindow.setContentView(
                this,
                R.layout.popu_buy_tip,
                (SystemUtil.getScreenWidthFromContext(this@BasePayActivity) - AutoSizeUtils.dp2px(
                    this@BasePayActivity,
                    60f
                )),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // 设置PopupWindow的点击外部关闭功能
            popupWindow.setFocusAndOutsideEnable(false)
            // apply() follows the setters so the content view and options are in place before any
            // child view is looked up below.
            popupWindow.apply()
            val popup: EasyPopup? = popupWindow

            // Every lookup uses a safe call, so an id the layout does not contain yields null and
            // the matching assignments below are skipped instead of throwing.
            val loading = popup?.findViewById<AppCompatTextView>(R.id.tip)
            val noEnoughTip = popup?.findViewById<AppCompatTextView>(R.id.title)
            val buyCoin = popup?.findViewById<LinearLayout>(R.id.buy_coin)
            val buyVip = popup?.findViewById<LinearLayout>(R.id.buy_vip)
            val coinLayout = popup?.findViewById<LinearLayout>(R.id.coin_layout)
            val coinIcon = popup?.findViewById<ImageView>(R.id.coin_icon)
            val coinNum = popup?.findViewById<TextView>(R.id.coin_num)
            // 使用Drawable资源创建Drawable对象
            val drawable = resources.getDrawable(R.drawable.coins, null)

            // 设置Drawable的尺寸
            val sp2px =
                AutoSizeUtils.sp2px(ActivityTracker.appContext, 15f)
            // Both bounds use the same 15sp value, so the coin drawable is square and scales with
            // the user's font size.
            val sp2px2 =
                AutoSizeUtils.sp2px(ActivityTracker.appContext, 15f)
            drawable.setBounds(0, 0, sp2px, sp2px2)

            // ImageSpan 对象
            val imageSpan = DrawableCenterSpan(drawable, ImageSpan.ALIGN_BASELINE)

            // tipType chooses the body and title strings: 4, 2 and 3 each have fixed texts, and
            // any other value, including 0 or negatives, falls to the else branch with the inline
            // coin icon.
            when (tipType) {
                4 -> {
                    loading?.text =
                        resources.getString(R.string.popu_buy_tip_tv5)
                    noEnoughTip?.text =
                        resources.getString(R.string.popu_buy_tip_tv6)
                }
                // The body string for this case is formatted with CommonConfig.instance.bannerUrl
                // as its argument.
                2 -> {
                    loading?.text =
                        String.format(
                            resources.getString(R.string.popu_buy_tip_tv7),
                            CommonConfig.instance.bannerUrl.toString()
                        )
                    noEnoughTip?.text =
                        resources.getString(R.string.popu_buy_tip_tv8)
                }
                3 -> {
                    loading?.text = resources.getString(R.string.popu_buy_tip_tv9)
                    noEnoughTip?.text =
                        resources.getString(R.string.popu_buy_tip_tv10)
                }
                else -> {
                    // The body string is formatted with cancelGiftMinCoins, and the icon span
                    // below is placed at an offset counted back from the end of that text.
                    val text = String.format(
                        resources.getString(R.string.popu_buy_tip_tv11),
                        CommonConfig.instance.cancelGiftMinCoins.toString()
                    )

                    val spannableString = SpannableString(text)
                    // The span covers the five characters from length - 56 up to length - 51. For
                    // a 100-character text, that is characters 44 to 48. The formatted text must
                    // be at least 56 characters long for this range to fall inside it.
                    spannableString.setSpan(
                        imageSpan,
                        spannableString.length - 56,
                        spannableString.length - 51,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    loading?.text = spannableString
                    noEnoughTip?.text = resources.getString(R.string.popu_buy_tip_tv4)
                }
            }

            // Value 1 shows only the VIP button and value 2 shows only the coin button, each set
            // to 45dp high with 35dp of side padding. Any other value leaves both buttons as the
            // layout defines them.
            when (layoutType) {
                1 -> {
                    buyCoin?.visibility = View.GONE
                    buyVip?.visibility = View.VISIBLE
                    buyVip?.run {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            AutoSizeUtils.dp2px(ActivityTracker.appContext, 45f)
                        )
                    }
                    buyVip?.setPadding(AutoSizeUtils.dp2px(ActivityTracker.appContext, 35f), 0, AutoSizeUtils.dp2px(
                        ActivityTracker.appContext, 35f), 0)
                }
                2 -> {
                    buyVip?.visibility = View.GONE
                    buyCoin?.visibility = View.VISIBLE
                    buyCoin?.run {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            AutoSizeUtils.dp2px(ActivityTracker.appContext, 45f)
                        )
                    }
                    buyCoin?.setPadding(AutoSizeUtils.dp2px(ActivityTracker.appContext, 35f), 0, AutoSizeUtils.dp2px(
                        ActivityTracker.appContext, 35f), 0)
                }
            }

            // When showCoins is false, the whole coin row is hidden. When it is true, the row
            // shows "coins: " followed by CommonConfig.instance.pageIndex.
            if (showCoins) {
                coinLayout?.visibility = View.VISIBLE
                coinIcon?.visibility = View.VISIBLE
                coinNum?.visibility = View.VISIBLE
                coinNum?.text = "coins: " + CommonConfig.instance.pageIndex
            } else {
                coinLayout?.visibility = View.GONE
                coinIcon?.visibility = View.GONE
                coinNum?.visibility = View.GONE
            }

            // The close button only dismisses the popup. popBtnClick is left untouched.
            popup?.findViewById<View>(R.id.close)?.debounceClick {
                popup?.dismiss()
            }
            // All three VIP targets (the container, its image and its text) dismiss the popup and
            // call hideLoading on popBtnClick.
            popup?.findViewById<View>(R.id.buy_vip)?.debounceClick {
                popup?.dismiss()
                popBtnClick.hideLoading()
            }
            popup?.findViewById<View>(R.id.buy_vip_img)?.debounceClick {
                popup?.dismiss()
                popBtnClick.hideLoading()
            }
            popup?.findViewById<View>(R.id.buy_vip_tv)?.debounceClick {
                popup?.dismiss()
                popBtnClick.hideLoading()
            }
            // All three coin targets dismiss the popup and call showLoading on popBtnClick, the
            // opposite of the VIP targets.
            popup?.findViewById<View>(R.id.buy_coin)?.debounceClick {
                popup?.dismiss()
                popBtnClick.showLoading()
            }
            popup?.findViewById<View>(R.id.buy_coin_img)?.debounceClick {
                popup?.dismiss()
                popBtnClick.showLoading()
            }
            popup?.findViewById<View>(R.id.buy_coin_tv)?.debounceClick {
                popup?.dismiss()
                popBtnClick.showLoading()
            }

            // Every way of closing the popup reaches dismissAction through this listener,
            // including the buttons above. A null dismissAction makes the listener do nothing.
            popup?.setOnDismissListener(PopupWindow.OnDismissListener {
                dismissAction?.onDismiss()
            })
            try {
                // When the activity is finishing or destroyed, the block returns here, so the
                // popup is not shown and the buyCode counter below is not incremented.
                if (!isFinishing && !isDestroyed) {
                    popup?.showAtLocation(locationView, Gravity.CENTER, 0, 0)
                } else {
                    return@runOnUiThread
                }
            } catch (e: Throwable) {

            }

            // The counter is incremented after the show attempt, even if showAtLocation threw and
            // the exception was swallowed. A buyCode outside 1 to 5 changes no counter.
            when (buyCode) {
                BUY_TYPE_VIDEOCALL -> {
                    CommonConfig.instance.vipLevel2 = (CommonConfig.instance.vipLevel2 + 1)
                }
                BUY_TYPE_WHATSAPP -> {
                    CommonConfig.instance.errorCode2 = (CommonConfig.instance.errorCode2 + 1)
                }
                BUY_TYPE_CHAT -> {
                    CommonConfig.instance.unreadCount2 = (CommonConfig.instance.unreadCount2 + 1)
                }
                BUY_TYPE_UNLOCK_AU -> {
                    CommonConfig.instance.chargeLimitValue =
                        (CommonConfig.instance.chargeLimitValue + 1)
                }
                BUY_TYPE_BOOST -> {
                    CommonConfig.instance.unreadCount = (CommonConfig.instance.unreadCount + 1)
                }
            }
        }
    }

    /**
     * 金币充值界面通用
     */
    fun showBuyVipAndCoins(
        popType: Int,
        popSubType: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        showMode: Int,
        listener: PopupWindow.OnDismissListener,
        author_country: String = "",
        functionType: String = MatchModeKeys.other,
        privilegeType: String = VipFeatureKeys.empty
    ) {
        // Returning here skips both building and showing when the activity is already going away.
        if (isFinishing || isDestroyed) return
        // 绑定布局

        if (popType == 0) {
            // popType 0 builds the VIP popup; any other popType builds the coin popup, which also
            // receives popType itself.
            buyEasyVipPopup =
                ViewUtils
                    .createBuyVipPopup(
                        CallTypeKeys.other,
                        this,
                        PAGE,
                        object : ViewUtils.PopDismissListener {
                            override fun onDismiss() {
                                buyEasyVipPopup = null
                                listener.onDismiss()
                                // The dismiss handler clears the field first, then calls the
                                // caller's listener, then calls resetWindow to undo the darkWindow
                                // call made before showing.
                                resetWindow()
                            }
                        },
                        object : BillingRepository.BuyCallBack {
                            override fun buySuccess(product: Int) {
                                // A successful purchase posts "CHARGE_VIP" on RxBus only when
                                // product is 0. Other product values, and any failure, post
                                // nothing.
                                if (product == 0) RxBus.get().post("CHARGE_VIP", "")
                            }

                            override fun buyFailed(reason: String) {
                            }
                        },
                        buyReason,
                        author_id,
                        showMode,
                        functionType,
                        "",
                        author_country,
                        privilegeType
                    )
        } else {
            buyPopup =
                ViewUtils
                    .createBuyCoinsPopupWithDefaults(
                        this@BasePayActivity,
                        PAGE,
                        popType,
                        popSubType,
                        buyType,
                        object : ViewUtils.ClickCallBack {
                            override fun enoughClick(status: Int) {
                                // A status of 0 forwards to the clickEnough hook; any other status
                                // is ignored.
                                if (status == 0) clickEnough()
                            }
                        },
                        object : ViewUtils.PopDismissListener {
                            override fun onDismiss() {
                                buyPopup = null
                                listener.onDismiss()
                                resetWindow()
                            }
                        },
                        object : BillingRepository.BuyCallBack {
                            override fun buySuccess(product: Int) {
                                if (product == 0) RxBus.get().post("CHARGE_VIP", "")
                            }

                            override fun buyFailed(reason: String) {
                            }
                        },
                        btnStr,
                        notEnoughStr,
                        notEnoughBtStr,
                        buyReason,
                        author_id,
                        girlIconUrl,
                        checkBoxStr,
                        buyLabelStr,
                        showMode
                    )
        }
        try {
            // The activity state is checked again after the popup has been built. If the activity
            // is going away, the popup is left unshown and the window is not darkened.
            if (isFinishing ||
                isDestroyed ||
                (supportFragmentManager == null) ||
                isFinishing ||
                isDestroyed
            ) {
                return
            }
            // darkWindow runs before the popup appears, and the dismiss handlers call resetWindow
            // to pair with it.
            darkWindow()
            buyPopup?.showAtAnchorView(window.decorView, 4, 0)
            buyEasyVipPopup?.showAtAnchorView(window.decorView, 4, 0)
        } catch (e: Throwable) {
        }
    }

    /**
     * Holds the countdown popup so that openBuyCountDown can refuse to open a second one while
     * this one is showing.
     */
    var countDownPopup: BuyCountDownPopup? = null

    fun openBuyCountDown(
        dismissAction: PopupWindow.OnDismissListener? = null,
        functionType: String = MatchModeKeys.other
    ) {
        // Without a SKU model there is nothing to build the popup from, so the method returns
        // silently; this check also makes the !! used below non-null.
        if (CommonConfig.instance.skuModel==null) {
            return
        }
        // The popup is attached to the activity that ActivityTracker reports as current, which
        // need not be this one. The method returns if there is none.
        val context = ActivityTracker.currentAppCompatActivity ?: return
        // A repeat call while the previous countdown popup is still showing is ignored, so two
        // popups never stack.
        if (countDownPopup != null && countDownPopup!!.isShowing
        ) {
            return
        }
        // The purchase callbacks are empty, so a purchase result from this popup triggers nothing
        // here. Only dismissAction is passed through to the caller.
        countDownPopup =
            ViewUtils.createBuyPopup(
                context,
                CommonConfig.instance.skuModel!!,
                "count_down_pop",
                "-1",
                object : BillingRepository.BuyCallBack {
                    override fun buySuccess(product: Int) {
                    }

                    override fun buyFailed(reason: String) {
                    }
                },
                dismissAction,
                functionType = functionType,
                moreOk = EmptyAction
            )

        try {
            // The popup anchors on the current activity's decor view with zero offsets. Any
            // exception while showing is printed and does not propagate.
            countDownPopup?.showAtAnchorView(context.window.decorView, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var coinFinishPop: PopupStub? = null

    fun openCoinFinishPop(dismissAction: ViewUtils.PopDismissListener? = null) {
    }

    /**
     * 购买弹窗 enoughClick 回调状态为 0 时调用
     */
    open fun clickEnough() {
    }

    /**
     * A no-op function object passed as moreOk to createBuyPopup.
     */
    private object EmptyAction : () -> Unit {
        override fun invoke() = Unit
    }
}
