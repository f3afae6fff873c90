/*
 * Shows a full-screen, dimmed coin-purchase popup and sends each chosen SkuModel either to a
 * Google Play purchase through BillingRepository or to VipSkuHelper.showExtraPayPage, depending on
 * the current `pay` channel. create builds the instance and swaps a CustomPopupWindow into the
 * base class before apply(). Later code relies on that swap when it casts getPopupWindow(). The
 * popup is registered with RxBus from onPopupWindowCreated until onPopupWindowDismiss, so
 * item-selection, height, free-call and coin-refresh events update the views only in that span.
 * Purchase results come back through purchaseListener, which posts success or failure popups to
 * the main thread. Closing goes through okClick, which may first offer a continue-pay popup.
 * onDismiss tears down billing, counts the close and logs it.
 */
package com.example.config.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.Purchase
import com.example.coin.ui.add.PopCoinFragmentNew
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.DialogUtils
import com.example.config.FirebaseTracker
import com.example.config.Logger
import com.example.config.R
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.VipSkuHelper
import com.example.config.ViewUtils
import com.example.config.config.PaymentChannels
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import com.example.config.log.umeng.log.CurrencyTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.SkuModel
import com.example.config.singleClick
import com.example.config.stats.ApiManager
import com.example.config.view.cpw.CustomPopupWindow
import app.popup.PopupDialogs
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 金币购买弹窗（新版），通过 [create] 创建实例。
 *
 * 交互流程：
 *   点击购买 / 选择档位 →
 *     - Google Play → 启动内购流程
 *     - PayPal → showExtraPayPage
 */
class BuyEasyCoinsPopupNew(
    val msgType: String,
    val mContext: FragmentActivity,
    private val pageType: Int,
    private val postion: Int,
    val pageUrl: String,
    val buyType: String,
    val btnClickListener: ViewUtils.ClickCallBack,
    private val dismissListener: PopupWindow.OnDismissListener,
    val buyCallback: BillingRepository.BuyCallBack,
    private val buyBtnStr: String,
    notEnoughStr: String,
    private val notEnoughBtStr: String,
    val buyReason: String,
    val author_id: String,
    private val girlUrl: String,
    checkBoxStr: String,
    private val buyLabelStr: String,
    private val sourceIndex: Int,
    private val showFreeCall: Boolean,
    private val functionType: String,
    private val call_type: String,
    val author_country: String
) : com.zyyoona7.popup.BasePopup<BuyEasyCoinsPopupNew>() {
    // ========== 成员变量 ==========
    init {
        // Hands the activity to the base popup in the constructor, so the context is already set
        // when create() calls apply().
        setContext(mContext)
    }

    /**
     * fragment集合
     */
    val fragments = ArrayList<Fragment>()
    /**
     * Channel switch for every buy path: googlePlay launches an in-app purchase, and any other
     * value (thirdWeb) opens the external pay page. initViews may replace the default when an
     * extra pay URL exists.
     */
    var pay: String = PaymentChannels.googlePlay

    /** 当前选中的 tab（1 = 金币） */
    var tabSelectedIndex = 1
        /**
         * Only onFirstTabSelected writes this, and only the value 1. showFreeCall and
         * isBuyCoinsSelectItem check for 1 before they touch the UI.
         */
        private set

    /**
     * Consumes the back key (returns true) and routes it into okClick, so Back follows the same
     * close path as the close button, including the continue-pay check.
     */
    private val backPressListener = object : CustomPopupWindow.OnBackPressListener {
        override fun onBackPressed(): Boolean {
            okClick()
            return true
        }
    }
    /**
     * Installed on the repository before every launchPurchase. On success it logs the sku, marks
     * isPay and shows the success dialog, then calls buyCallback. On failure it reports to
     * buyCallback first, then shows the failure popup.
     */
    private val purchaseListener = object : BillingRepository.PurchaseListener {
        override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, chargeStatus: Int) {
            FirebaseTracker.logSkuEventAlt(sku, "start_callback")
            onServerVerifySuccess(sku, "Congratulations for your purchase success!")
            buyCallback.buySuccess(chargeStatus)
        }

        override fun onPurchaseFailed(reason: String, chargeStatus: Int) {
            buyCallback.buyFailed(reason)
            // The message text is used only in the toast branch of showBuyFailPage; the normal
            // path shows the failure popup instead.
            showBuyFailPage("You have cancelled the payment or network error occurred, payment is not completed. Please check!", chargeStatus)
        }
    }
    /**
     * Built in initViews with purchaseListener and pageUrl. onDismiss and release clear its
     * listener and destroy it.
     */
    var mBillingRepository: BillingRepository? = null
        private set

    /**
     * The sku whose purchase or external payment was last started. The failure popup's retry reads
     * it, and it is cleared on dismiss so a retry cannot reuse an old item.
     */
    var skuModel: SkuModel? = null
    private var clickSkuListener: ViewUtils.SkuClickListener? = null
    /**
     * Set true by a successful purchase and also at the end of every okClick. The continue-pay
     * popup is therefore offered at most once per instance.
     */
    private var isPay = false
    /**
     * Takes the position of the first non-null onSkuBuy call only; later calls are ignored while
     * it is set. showSpecialOffer launches a Google Play purchase only when it equals 1.
     */
    var pendingIndex: Int? = null

    /**
     * Latest sku broadcast on BUY_COINS_SELECT_ITEM. The payment-channel icon clicks buy it, and
     * onFirstTabSelected uses it to refresh the extra-coin badge.
     */
    var pendingBus: SkuModel? = null
        private set

    /**
     * True only when initViews finds an extra pay URL. It gates the PayPal extra-coin badge in
     * isCgExtra.
     */
    private var isVip = false

    /**
     * Holds the payment-failure popup while it is showing. A non-null value stops
     * showBuyFailDialog from stacking a second one; the popup's dismiss callback, or an exception,
     * resets it to null.
     */
    private var popupWindow: PopupWindow? = null

    /** 特惠礼包倒计时 Timer，在关闭时取消 */
    var specialOfferTimer: CountDownTimer? = null
    /**
     * Countdown driven by showFreeCall. It is cancelled before each restart, in okGoChange, and
     * when the buy button closes an unlocked page.
     */
    var freeCallTimer: CountDownTimer? = null

    /**
     * Fills the screen with the layout, turns off focus and outside-touch handling, and dims the
     * window behind to 40% black. Closing is left to the close button and the back listener.
     */
    protected override fun initAttributes() {
        setContentView(R.layout.buy_coin_vip_pop_new, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusAndOutsideEnable(false)
        setBackgroundDimEnable(true)
        setDimValue(0.4f)
        setDimColor(Color.BLACK)
    }

    protected override fun onPopupWindowCreated() { super.onPopupWindowCreated(); RxBus.get().register(this); CommonConfig.instance.isLoaded = true; Logger.debug("fuck", "onPopupWindowCreated") }
    protected override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        // The bus registration is always dropped here; isLoaded only when isRewarded is set.
        try {
            // release() also calls this method, so unregister can run twice for one instance; the
            // catch keeps a throw from that second call from escaping.
            RxBus.get().unregister(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (CommonConfig.instance.isRewarded) {
            CommonConfig.instance.isLoaded = false
        }
        // Dropping the selected sku means a later retry or reopen cannot launch a purchase for the
        // closed popup's item.
        skuModel = null
        Logger.debug("fuck", "onPopupWindowDismiss")
    }
    var viewPager2: ViewPager2? = null
        private set
    private var coinsShow: TextView? = null
    private var buyBtn: TextView? = null
    private var buyBtnLabel: TextView? = null
    private var cgLine: View? = null
    private var coinNum: TextView? = null
    private var coinIcon: ImageView? = null

    private var girlIcon: ImageView? = null
    var payPal: ImageView? = null
        private set
    private var payPalExtraLl: LinearLayout? = null
    private var payPalExtra: TextView? = null
    var payPalOk: ImageView? = null
        private set
    var googlePlayOk: ImageView? = null
        private set
    var googlePlay: ImageView? = null
        private set
    private var cl: ConstraintLayout? = null
    private var payCl: ConstraintLayout? = null


    var specialOffer: View? = null
        private set
    private var specialOfferCoin: TextView? = null
    private var specialOfferMoney: TextView? = null
    private var specialOfferTime: TextView? = null
    /**
     * Set by showSpecialOffer. While it is true, isEasyPopHeight takes 85dp off the pager height
     * to leave room for the offer banner.
     */
    private var specialOfferShown = false



    var free_call_btn: TextView? = null
        private set
    var free_call_time: TextView? = null
        private set
    var free_call_image: ImageView? = null
        private set
    var free_call_cl: ConstraintLayout? = null
        private set

    // ========== 内部方法 ==========
    /**
     * Tab切换
     */
    private fun resetPage(index: Int) {
        // Always shows page 0, the coin page that initViews puts first in the list.
        viewPager2?.setCurrentItem(0)
    }

    /**
     * 显示购买失败页面
     */
    private fun showBuyFailPage(errorMessage: String, chargeStatus: Int) {
        // The errorMessage text reaches the user only here, as a toast. The normal branch posts
        // the failure popup to the main thread, because it creates and shows views.
        if (mContext == null) {
            ToastUtils.postToast(errorMessage)
            return
        }
        ThreadUtils.runOnMainThread { showBuyFailDialog(this, chargeStatus) }
    }

    /**
     * 购买成功：标记已支付，并在主线程弹出成功提示对话框。
     */
    private fun onServerVerifySuccess(sku: SkuModel, hint: String) {
        // isPay is set before the dialog is posted, so a close started right after a successful
        // purchase skips the continue-pay popup.
        isPay = true
        if (mContext == null) {
            ToastUtils.postToast(hint)
            return
        }
        ThreadUtils.runOnMainThread { showSuccessDialog(this, hint, sku) }
    }
    /**
     * PayPal 渠道下，角标是否显示额外金币
     */
    private fun isCgExtra(skuModel: SkuModel) {
        // The badge changes only when an extra pay URL exists. For example, ppExtraCoins 200 shows
        // "+200", while 0 or a negative value hides the badge row.
        if (isVip) {
            var isChg = skuModel.ppExtraCoins
            if (skuModel.ppExtraCoins > 0) {
                payPalExtra?.text = "+${skuModel.ppExtraCoins}"
                payPalExtraLl?.visibility = View.VISIBLE
            } else {
                payPalExtraLl?.visibility = View.GONE
            }
        }
    }

    /**
     * 上报弹窗显示日志
     */
    private fun showLog() {
        // Runs after every show override. It stamps the show time (onDismiss resets it to 0),
        // appends "B-" plus pageUrl to the config log, and stores msgType as the region. For
        // example, pageUrl "Chat" adds "B-Chat".
        val config = CommonConfig.instance
        config.buyPopShowTime = System.currentTimeMillis()
        config.appendLog("B-$pageUrl")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("source_channel", buyReason)
            jsonObject.put("page_url", pageUrl)
            jsonObject.put("author_id_str", author_id)
            // author_id "42" gives page_url_parameter "author_id=42"; the same format is logged
            // again on close.
            jsonObject.put("page_url_parameter", "author_id=$author_id")
            jsonObject.put("msg", msgType)
            jsonObject.put(LogKeys.Instance.currencyType, CurrencyTypes.coins)
            jsonObject.put(LogKeys.Instance.functionType, functionType)
            jsonObject.put(LogKeys.Instance.callType, call_type)
            jsonObject.put(LogKeys.Instance.callSource, call_type)
            jsonObject.put(LogKeys.Instance.pageName, SensorsLogReporter.currentPage)
            jsonObject.put(LogKeys.Instance.functionName, SensorsLogReporter.currentFunction)
            config.region = msgType
            val ejsonObject = jsonObject
            UiLogHandler.Instance.get().postTask(Tasks.POP_UP_BUY, ejsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug("BuyEasyPopupNew", "showLog")
    }
    // ========== 数据流 / 状态更新 ==========
    /**
     *  关闭时的判断
     */
    private fun okClick(){
        // Milliseconds since the continue-pay popup was last offered, compared against
        // defaultCount. For example, an offer 10 000 ms ago with defaultCount 60 000 skips the
        // offer and closes at once.
        val isNothing=System.currentTimeMillis()-CommonConfig.instance.lastContinuePayTime
        if (!this.isPay && isNothing>=CommonConfig.instance.defaultCount){
            val config=CommonConfig.instance.roomStatusData
            // The offer needs all three conditions: no purchase yet, enough time passed, and
            // roomStatusData allowing it. A null roomStatusData counts as not allowed.
            if (config?.showContinuePayWindow==true){
                val currentTime=System.currentTimeMillis()
                // The timestamp is saved before the popup is shown, so a failed show still starts
                // the waiting period.
                CommonConfig.instance.lastContinuePayTime = currentTime
                try {
                    // Of the two callbacks, only the second closes this purchase popup; the first
                    // does nothing here. If creating or showing the popup throws, the purchase
                    // popup closes directly instead.
                    var popu=  PopupDialogs.showContinuePayPopup(mContext, {}, { okGoChange() })
                    val decorView = mContext.window.decorView
                    decorView?.let {
                        popu.showAtLocation(it, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    okGoChange()
                }
            }else{
                okGoChange()
            }
        }else{
            okGoChange()
        }
        // Runs on every branch, so a second close request always goes straight to okGoChange.
        this.isPay=true
    }

    /**
     * 关闭弹窗并通知 enoughClick(1)。
     */
    private fun okGoChange(){
        // Timers are stopped before dismissing so the countdowns stop writing to views of a closed
        // popup. The dismiss call is guarded, so enoughClick(1) still reaches the caller if it
        // throws.
        specialOfferTimer?.cancel()
        freeCallTimer?.cancel()
        try {
            (getPopupWindow() as CustomPopupWindow).dismissPopup()
        } catch (ignored: Exception) {}
        btnClickListener.enoughClick(1)
    }

    // ========== RxBus 订阅 ==========
    @Subscribe(tags = [Tag("BUY_COINS_SELECT_ITEM")],
        thread = EventThread.MAIN_THREAD
    )
    /*** 商品选中（通过 RxBus 广播） */
    fun isBuyCoinsSelectItem(sku: SkuModel) {
        // The selection is kept even off the coin tab, so onFirstTabSelected can apply its badge
        // later.
        pendingBus = sku
        if (tabSelectedIndex == 1) {
            isCgExtra(sku)
        }
    }

    @Subscribe(tags = [Tag("POPUP_EASY_NEW_HEIGHT")],
        thread = EventThread.MAIN_THREAD
    )
    fun isEasyPopHeight(height: String) {
        if (specialOfferShown) {
            // Height arrives as a pixel string. For example, "1200" with the banner shown at
            // density 3 gives 1200 − 255 = 945. A non-numeric string makes toInt throw.
            val adjusted = height.toInt() - DensityUtils.dp2px(85f)
            viewPager2?.apply {
                layoutParams?.height = adjusted
                // Assigning layoutParams back to itself is what makes the pager apply the new
                // height; changing the field alone does not request a layout.
                layoutParams = layoutParams
            }
        } else {
            viewPager2?.let { pager ->
                pager.layoutParams?.height = height.toInt()
                pager.layoutParams = pager.layoutParams
            }
        }
    }

    // ========== dismiss 清理 ==========
    override fun onDismiss() {
        super.onDismiss()
        CommonConfig.instance.buyPopShowTime = 0L
        Logger.error("BuyEasyPopupNew", "onDismiss")
        // The purchase listener is cleared before destroy, so no purchase callback reaches this
        // popup once it has closed.
        mBillingRepository?.setPurchaseListener(null)
        mBillingRepository?.destroy()
        skuModel = null
        dismissListener.onDismiss()

        // Counts closes in preferences. With notifyCount 3, the stored count goes 0→1, then 1→2;
        // on the third close 3 ≥ 3 triggers the charge-list fetch without storing, and
        // ChatProductsObserver resets the count to 0 on success.
        val lastShowCount = SpUtils.instances.getInt(ConfigKeys.Keys.lastShowCount, 0) + 1
        if (lastShowCount >= CommonConfig.instance.notifyCount) {
            ApiManager.fetchChargeList(ChatProductsObserver())
        } else {
            SpUtils.instances.putInt(ConfigKeys.Keys.lastShowCount, lastShowCount)
        }

        val jSONObject = JSONObject()
        try {
            // The close event reuses the POP_UP_BUY task with the same source, page and author
            // fields as showLog, marked CLOSE.
            jSONObject.put(LogKeys.Instance.popupState, "CLOSE")
            jSONObject.put(LogKeys.Instance.followSource, "CLOSE")
            jSONObject.put("source_channel", buyReason) // 弹出处
            jSONObject.put("page_url", pageUrl) // 页面（类名）
            jSONObject.put("author_id_str", author_id) // 女主id
            jSONObject.put("page_url_parameter", "author_id=$author_id")
            UiLogHandler.Instance.get().postTask(Tasks.POP_UP_BUY, jSONObject)
        } catch (e2: JSONException) {
            e2.printStackTrace()
        }
        Logger.debug("fuck", "onDismiss")
    }

    @Subscribe(
        tags = [Tag("SHOW_FREE_CALL_POP")],
        thread = EventThread.MAIN_THREAD
    )
    fun showFreeCall(arg: String) {
        // The argument is ignored; a null next-free-card time leaves the free-call bar exactly as
        // it is.
        val longt =  CommonConfig.instance.freeCardNextTime
        if (longt == null) {
            return
        }
        val time = longt.toLong()
        // Countdown state: the card is not unlocked, its next time is still in the future, the
        // coin tab is active, and the Google Play purchase count has reached the limit. For
        // example, a time 90 000 ms ahead restarts the timer from 90 000 ms.
        if (CommonConfig.instance.unlockNewCgTab == false && time - System.currentTimeMillis() > 0 && tabSelectedIndex == 1 && (CommonConfig.instance.googlePayCount >= CommonConfig.instance.sendFreeNeedGooglePayLimitCount)) {
            free_call_cl?.visibility = View.VISIBLE
            free_call_image?.setImageResource(R.drawable.pop_coins_free_call_one)
            free_call_btn?.visibility = View.GONE
            free_call_time?.let { timeView ->
                timeView.visibility = View.VISIBLE
                freeCallTimer?.cancel()
                freeCallTimer = VipSkuHelper.startCoinCountdown(timeView, time - System.currentTimeMillis())
            }
            try {
                val jSONObject = JSONObject()
                jSONObject.put(LogKeys.Instance.tabName,"Coin")
                UiLogHandler.Instance.get().postEvent(SensorsLogSender.Events.freecall_pageshow, jSONObject)
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
        } else if (CommonConfig.instance.unlockNewCgTab == true && tabSelectedIndex == 1 && (CommonConfig.instance.googlePayCount >= CommonConfig.instance.sendFreeNeedGooglePayLimitCount)) {
            free_call_cl?.visibility = View.VISIBLE
            freeCallTimer?.cancel()
            free_call_image?.setImageResource(R.drawable.pop_coins_free_call)
            free_call_btn?.visibility = View.VISIBLE
            free_call_time?.visibility = View.GONE

            try {
                val jSONObject = JSONObject()
                jSONObject.put(LogKeys.Instance.tabName,"Coin")
                UiLogHandler.Instance.get().postEvent(SensorsLogSender.Events.freecall_pageshow, jSONObject)
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
        } else {
            // Every other case, including a passed next time with the card still locked, hides the
            // bar and stops the countdown.
            free_call_cl?.visibility = View.GONE
            freeCallTimer?.cancel()
        }
    }

    /** RxBus tag "UPDATE_TASK" — 刷新金币数 coins:xxx */
    @Subscribe(
        tags = [Tag("UPDATE_TASK")],
        thread = EventThread.MAIN_THREAD
    )
    fun updateCoins(ignore: String) {
        // Reads CommonConfig.pageIndex as the balance, the same source initViews uses for the
        // first display.
        coinNum?.text = "coins: ${CommonConfig.instance.pageIndex}"
    }

    // ========== 伴生工厂方法 ==========
    companion object {
        /**
         * 工厂方法：创建 [BuyEasyCoinsPopupNew] 实例。
         */
        fun create(
            msgType: String,
            mContext: FragmentActivity,
            pageType: Int,
            postion: Int,
            pageUrl: String,
            buyType: String,
            btnClickListener: ViewUtils.ClickCallBack,
            dismissListener: PopupWindow.OnDismissListener,
            buyCallback: BillingRepository.BuyCallBack,
            buyBtnStr: String,
            notEnoughStr: String,
            notEnoughBtStr: String,
            buyReason: String,
            author_id: String,
            girlUrl: String,
            checkBoxStr: String,
            buyLabelStr: String,
            sourceIndex: Int,
            showFreeCall: Boolean,
            functionType: String,
            call_type: String,
            author_country: String
        ): BuyEasyCoinsPopupNew {
            val popup = BuyEasyCoinsPopupNew(
                msgType, mContext, pageType, postion, pageUrl, buyType,
                btnClickListener, dismissListener, buyCallback,
                buyBtnStr, notEnoughStr, notEnoughBtStr, buyReason, author_id,
                girlUrl, checkBoxStr, buyLabelStr, sourceIndex, showFreeCall, functionType, call_type, author_country
            )
            // 用自定义的 PopupWindow 替换基类中的实例
            val clsZyy = com.zyyoona7.popup.BasePopup::class.java
            // The replacement is made by reflection on the base class field named "mPopupWindow", so renaming
            // that field makes getDeclaredField throw NoSuchFieldException. The swap happens
            // before apply() is called.
            val aField = clsZyy.getDeclaredField("mPopupWindow")
            aField.isAccessible = true
            aField.set(popup, CustomPopupWindow(mContext))
            // apply runs only after the swap, so the views are built on the CustomPopupWindow.
            // initViews and okGoChange cast to that type, and the casts would fail on the base
            // class's own window.
            popup.apply()
            return popup
        }
        /**
         * 变动支付失败提示弹窗
         */
        private fun showBuyFailDialog(it:BuyEasyCoinsPopupNew,chargeStatus:Int){
            try {
                // The null check keeps repeated failures from stacking popups. Only the dismiss
                // callback, or the catch below, clears the field again.
                if(it.popupWindow==null){
                    it.popupWindow= PopupDialogs.showPayFailPopup(it.mContext,{
                        // First action: report the failure with its charge status and close. Users
                        // who have never paid are also sent toward the login screen through
                        // SHOW_LOGIN_ACTIVITY.
                        CommonConfig.instance.reportGooglePayFailure(chargeStatus.toString())
                        it.popupWindow?.dismiss()
                        if(!CommonConfig.instance.isFirstPay){
                            RxBus.get().post("SHOW_LOGIN_ACTIVITY","")
                        }
                    },{
                        // Retry action: reinstall purchaseListener and relaunch the stored sku.
                        // This happens only when its type is "Coins" and it has a goodsId;
                        // otherwise the popup just closes.
                        it.popupWindow?.dismiss()
                        it.mBillingRepository?.setPurchasing(true)
                        it.mBillingRepository?.setPurchaseListener(it.purchaseListener)
                        if("Coins"==it.skuModel?.type){
                            it.skuModel?.goodsId?.let { it1 ->
                                it.mBillingRepository?.launchPurchase(it1,it.msgType)
                            }
                        }
                    },{},{it.popupWindow=null
                        // The dismiss callback clears the field and undoes the dim that is applied
                        // right after the popup is shown.
                        DialogUtils.restoreWindow(it.mContext)},it.skuModel)
                    val rootView = it.mContext.window.decorView
                    rootView?.let {x->
                        //显示弹窗
                        it.popupWindow?.showAtLocation(x, Gravity.CENTER, 0, 0)
                        DialogUtils.dimWindow(it.mContext)
                    }
                }
            }catch (e: Throwable){
                // Any throw while building or showing leaves the field null, so the next failure
                // can try again.
                it.popupWindow=null
            }
        }
        /**
         * 变动支付成功提示弹窗
         */
        private fun showSuccessDialog(c:BuyEasyCoinsPopupNew,hint: String,sk: SkuModel){
            try {
                val dialog = Dialog(c.mContext)
                val window = dialog.window
                if (window != null) {
                    // Pads the dialog's decor view by 20dp on each side with a transparent
                    // background, and sizes it to full width and content height.
                    window.decorView?.setPadding(AutoSizeUtils.dp2px(ActivityTracker.appContext, 20f), AutoSizeUtils.dp2px(
                        ActivityTracker.appContext, 20f),
                        AutoSizeUtils.dp2px(ActivityTracker.appContext, 20f),
                        AutoSizeUtils.dp2px(ActivityTracker.appContext, 20f))
                }
                window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
                val lp = window?.attributes
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window?.attributes = lp
                val view = LayoutInflater.from(c.mContext).inflate(R.layout.popu_success,null)
                dialog.setContentView(view,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // Not cancelable, so it closes only through its two buttons.
                dialog.setCancelable(false)
                view.findViewById<TextView>(R.id.buy_number_et).text=hint
                //查看
                view.findViewById<Button>(R.id.cancel).singleClick {
                    dialog.dismiss()
                    // The view button closes the dialog and asks for the personal-info page over
                    // RxBus.
                    RxBus.get().post("TO_PERSONAL_INFO", "")
                }
                if (sk.ifSpecial || sk.ifSubScribe) {
                    // Special and subscription items relabel the second button; for them it only
                    // closes the dialog.
                    view.findViewById<Button>(R.id.ok)?.setText(c.mContext.resources.getString(R.string.coupon_bottom_dialog_layout_tv3))
                }

                //确定
                view.findViewById<View?>(R.id.ok)?.let { its ->
                    its.singleClick {
                        dialog.dismiss()
                        // For ordinary items the second button buys the same sku again. It also
                        // restores skuModel, which dismiss may already have cleared.
                        if (!sk.ifSpecial && !sk.ifSubScribe) {
                            c.skuModel = sk
                            c.mBillingRepository?.setPurchasing(true)
                            c.mBillingRepository?.setPurchaseListener(c.purchaseListener)
                            if ("Coins" == sk.type) {
                                c.mBillingRepository?.launchPurchase(sk.goodsId, c.msgType)
                            }
                        }
                    }
                }

                // Every failure inside is swallowed, so a success callback never fails because of
                // this dialog.
                dialog.show()
            }catch(e:Throwable){

            }
        }
    }
    override fun initViews(view: View?, popup: BuyEasyCoinsPopupNew?) {
        // The non-null casts throw if the layout lacks an id; only the free-call views are cast as
        // nullable and may be absent.
        val containerView = findViewById(R.id.pop_content) as ConstraintLayout
        buyBtn = findViewById(R.id.buy_btn) as TextView
        val checkbox = findViewById(R.id.checkbox) as AppCompatCheckBox
        buyBtnLabel = findViewById(R.id.buy_label) as TextView
        coinNum = findViewById(R.id.coin_num) as TextView
        coinIcon = findViewById(R.id.coin_icon) as ImageView
        girlIcon = findViewById(R.id.girlIcon) as ImageView
        cl = findViewById(R.id.icon_cl) as ConstraintLayout
        payCl = findViewById(R.id.pay_cl) as ConstraintLayout
        payPal = findViewById(R.id.pay_pal) as ImageView
        payPalExtraLl = findViewById(R.id.pay_pal_extra_ll) as LinearLayout


        payPalExtra = findViewById(R.id.pay_pal_extra) as TextView
        payPalOk = findViewById(R.id.pay_pal_ok) as ImageView
        googlePlayOk = findViewById(R.id.google_play_ok) as ImageView
        googlePlay = findViewById(R.id.google_play) as ImageView

        specialOffer = findViewById(R.id.special_offer) as View
        specialOfferCoin = findViewById(R.id.special_offer_coin) as TextView
        specialOfferMoney = findViewById(R.id.special_offer_money) as TextView
        specialOfferTime = findViewById(R.id.special_offer_time) as TextView

        free_call_cl = findViewById(R.id.free_call_cl) as ConstraintLayout?
        free_call_image = findViewById(R.id.free_call_image) as ImageView?
        free_call_time = findViewById(R.id.free_call_time) as TextView?
        free_call_btn = findViewById(R.id.free_call_btn) as TextView?

        coinsShow = findViewById(R.id.coin_tv) as TextView
        cgLine = findViewById(R.id.line_right) as View
        viewPager2 = getContentView().findViewById<View>(R.id.pop_viewpager) as ViewPager2

        /*支付方式*/
        googlePlay?.let {
            it.singleClick {
                // An installment sku opens the claim dialog and returns before the channel
                // switches. Any other selected sku is bought at once through Google Play. With
                // nothing selected, only the channel changes.
                if (pendingBus?.ifInstallment == true) {
                    showClaimPartitionDialog(pendingBus?.id)
                    return@singleClick
                }
                pendingBus?.let { sk ->
                    mBillingRepository?.setPurchasing(true)
                    mBillingRepository?.setPurchaseListener(purchaseListener)
                    mBillingRepository?.launchPurchase(sk.goodsId, msgType)
                }

                // Marks Google Play as chosen. The PayPal icon uses its India-region variant when
                // VipSkuHelper reports that region.
                pay = PaymentChannels.googlePlay
                googlePlay?.setImageResource(R.drawable.pop_buy_google_play_ok)
                if (VipSkuHelper.isIndiaRegion()) {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal_hi)
                } else {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal)
                }
                payPalOk?.visibility = View.GONE
                googlePlayOk?.visibility = View.VISIBLE
            }
        }
        payPal?.let {
            it.singleClick {
                // Copies the broadcast selection into skuModel and stores the buy reason before
                // opening the external page. With nothing selected, only the channel switches to
                // thirdWeb.
                skuModel = pendingBus
                CommonConfig.instance.setPayBuyCoinKey(buyReason)
                skuModel?.let { sk ->
                    VipSkuHelper.showExtraPayPage(sk, author_id, author_country, buyReason)
                }
                pay = PaymentChannels.thirdWeb
                googlePlay?.setImageResource(R.drawable.pop_buy_google_play)
                if (VipSkuHelper.isIndiaRegion()) {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal_hiok)
                } else {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal_ok)
                }
                payPalOk?.visibility = View.VISIBLE
                googlePlayOk?.visibility = View.GONE
            }
        }


        clickSkuListener = object : ViewUtils.SkuClickListener {
            override fun onSkuBuy(sk: SkuModel?, pos: Int) {
                if (sk != null) {
                    // Only the first non-null sku sets pendingIndex and tries the special offer; a
                    // null sku hides the banner.
                    if (pendingIndex == null) {
                        pendingIndex = pos
                        showSpecialOffer(sk)
                    }
                } else {
                    specialOffer?.visibility = View.GONE
                }
            }

            override fun onSkuSelected(postion: Int, mSkuModel: SkuModel) {
                mBillingRepository?.setPurchasing(true)
                mBillingRepository?.setPurchaseListener(purchaseListener)
                skuModel = mSkuModel
                // On Google Play an installment sku opens the claim dialog, position 1 starts a
                // purchase, and other positions only record the sku. Any other channel opens the
                // external page for it.
                if (pay == PaymentChannels.googlePlay) {
                    if (mSkuModel.ifInstallment == true) {
                        showClaimPartitionDialog(mSkuModel.id)
                    } else if (postion == 1) {
                        mBillingRepository?.launchPurchase(mSkuModel.goodsId, msgType)
                    }
                } else {
                    CommonConfig.instance.setPayBuyCoinKey(buyReason)
                    skuModel?.let {
                        VipSkuHelper.showExtraPayPage(it, author_id, author_country, buyReason)
                    }
                }
            }
        }

        // Configures the repository before the first purchase query. A sourceIndex of 3 is sent as
        // "3"; 0 or below is sent as "-1".
        mBillingRepository = if (mContext == null) null else BillingRepository(
            purchaseListener,
            pageUrl
        )

        if (sourceIndex > 0) {
            mBillingRepository?.setSourceIndex(sourceIndex.toString())
        } else {
            mBillingRepository?.setSourceIndex("-1")
        }
        mBillingRepository?.setBuyReason(buyReason)
        mBillingRepository?.setFunctionType(functionType)
        mBillingRepository?.setCallType(call_type)
        mBillingRepository?.setAuthorId(author_id)
        mBillingRepository?.setAuthorCountry(author_country)
        // Starts in the not-purchasing state; every launch path sets it true just before calling
        // launchPurchase.
        mBillingRepository?.setPurchasing(false)

        /*初始化查询*/
        mBillingRepository?.queryPurchases()

        /*金币弹窗默认加载*/
        if (pageType == 0x01) {
            val popCoinFragment = PopCoinFragmentNew.newInstance(postion, girlUrl, showFreeCall)
            popCoinFragment.setClickListener(clickSkuListener)
            fragments.add(popCoinFragment)
        }
        /*金币包弹窗默认加载*/
        if (pageType == 0x00) {
            val popCoinFragment = PopCoinFragmentNew.newInstance(0, girlUrl, showFreeCall)
            popCoinFragment.setClickListener(clickSkuListener)
            fragments.add(popCoinFragment)
        }

        // With an extra pay URL, the channel row appears, the girl icon hides, and the starting
        // channel is preselected: Google Play when isOtherPayChannel is true, otherwise thirdWeb.
        // Without one, the row stays hidden and pay stays googlePlay.
        if (VipSkuHelper.hasExtraPayUrl()) {
            cl?.visibility = View.VISIBLE
            payCl?.visibility = View.VISIBLE
            girlIcon?.visibility = View.GONE

            if (VipSkuHelper.isOtherPayChannel()) {
                pay = PaymentChannels.googlePlay
                googlePlay?.setImageResource(R.drawable.pop_buy_google_play_ok)
                if (VipSkuHelper.isIndiaRegion()) {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal_hi)
                } else {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal)
                }
                payPalOk?.visibility = View.GONE
                googlePlayOk?.visibility = View.VISIBLE
            } else {
                pay = PaymentChannels.thirdWeb
                googlePlay?.setImageResource(R.drawable.pop_buy_google_play)
                if (VipSkuHelper.isIndiaRegion()) {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal_hiok)
                } else {
                    payPal?.setImageResource(R.drawable.pop_buy_paypal_ok)
                }
                payPalOk?.visibility = View.VISIBLE
                googlePlayOk?.visibility = View.GONE
            }
            // Enables the PayPal extra-coin badge in isCgExtra for this session.
            isVip = true
        } else {
            payCl?.visibility = View.GONE
            isVip = false
            cl?.visibility = View.GONE
        }

        viewPager2?.let {viewPager ->
            viewPager.offscreenPageLimit = 2
            // The adapter serves the same Fragment objects from the fragments list rather than new
            // ones. Selecting page 0 runs onFirstTabSelected, which restyles the tab and refreshes
            // the free-call bar.
            viewPager.adapter = object : FragmentStateAdapter(mContext) {
                override fun getItemCount(): Int = fragments.size
                override fun createFragment(position: Int): Fragment = fragments[position]
            }

            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (position == 0) {
                        onFirstTabSelected()
                    }
                }
            })
        }

        // The label shows only when text is given and the config flag allows it.
        if (buyLabelStr.isNullOrBlank() || !CommonConfig.instance.isBuyLabelEnabled()) {
            buyBtnLabel?.visibility = View.GONE
        } else {
            buyBtnLabel?.text = buyLabelStr

        }
        coinNum?.text = "coins: ${CommonConfig.instance.pageIndex}"

        val closeView: View? = findViewById(R.id.close)
        closeView?.let {close->
            close.singleClick {this.okClick()}
        }
        free_call_btn?.let {
            // Logs the claim click, then requests a free card on the io scheduler and handles the
            // reply on the main thread. Code 0 relocks the tab and stores the next card time, so
            // showFreeCall switches to the countdown. Other codes toast the server message, and
            // errors are ignored.
            it.singleClick {
                /*添加神策埋点 start*/
                val jSONObject = JSONObject()
                try {
                    jSONObject.put(LogKeys.Instance.tabName, "Coin")
                    jSONObject.put(LogKeys.Instance.clickType, "BUTTON")
                    jSONObject.put(LogKeys.Instance.popupState, "REDIRECT")
                    UiLogHandler.Instance.get().postEvent(SensorsLogSender.Events.click_claim_freecall, jSONObject)
                } catch (e6: Exception) {
                    e6.printStackTrace()
                }



                /*添加神策埋点 end*/
                val obServable = ApiManager.getService().getFreeCard().subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread())
                obServable.subscribe(Consumer {
                    if (it != null && it.code == 0) {
                        CommonConfig.instance.unlockNewCgTab = false
                        CommonConfig.instance.setFreeCardNextTime(it.data?.getFreeCardNextTime)
                        showFreeCall("")
                    } else {
                        it?.msg?.let { msg ->
                            ToastUtils.postToast(msg)
                        }
                    }
                }, Consumer { })
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The int-valued focusable setter exists only from API 26, hence the version check.
            buyBtn?.focusable = View.FOCUSABLE
        }
        // This cast depends on the reflection swap in create; the back listener is what routes
        // Back into okClick.
        val customPopupWindow = getPopupWindow() as CustomPopupWindow
        customPopupWindow.setOnBackPressListener(backPressListener)
    }

    override fun onPopupWindowViewCreated(v: View?) {
        super.onPopupWindowViewCreated(v)
        // This unlock state decides only the button text; the click below checks again at click
        // time.
        val isUpdateData = CommonConfig.instance.checkPageUnlock(buyType)
        buyBtn?.let {
            it.singleClick {
                // An already unlocked page closes with enoughClick(0) instead of buying. Otherwise
                // the coin selected in the first fragment is bought on page 0 through the current
                // channel, with installment skus going to the claim dialog.
                if (CommonConfig.instance.checkPageUnlock(buyType)) {
                    btnClickListener.enoughClick(0)
                    specialOfferTimer?.cancel()
                    freeCallTimer?.cancel()
                    dismiss()
                } else {
                    RxBus.get().post("BUY_POP_BUY_BTN_CLICK", "s")
                    viewPager2?.let { pager ->
                        if (pager.currentItem == 0) {
                            val goodsModel: SkuModel? = (fragments[0] as PopCoinFragmentNew).selectedCoin
                            goodsModel?.run {
                                skuModel = goodsModel
                                if (pay == PaymentChannels.googlePlay) {
                                    if (goodsModel.ifInstallment == true) {
                                        showClaimPartitionDialog(skuModel?.id)
                                    } else {
                                        mBillingRepository?.setPurchasing(true)
                                        mBillingRepository?.setPurchaseListener(purchaseListener)
                                        mBillingRepository?.launchPurchase(goodsModel.goodsId, msgType)
                                    }
                                } else {
                                    CommonConfig.instance.setPayBuyCoinKey(buyReason)
                                    skuModel?.let { sk ->
                                        VipSkuHelper.showExtraPayPage(sk, author_id, author_country, buyReason)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // notEnoughBtStr is used only while the page is locked and the string is not blank. For
        // example, buyType "coinsPerChat" with a blank buyBtnStr gets the tv9 string; an unknown
        // buyType keeps the layout's text.
        if (isUpdateData || notEnoughBtStr.isNullOrBlank()) {
            if (!buyBtnStr.isNullOrBlank()) {
                buyBtn?.text = buyBtnStr
            } else {
                when (buyType) {
                    "coinsPerVideoCall" -> buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv8)
                    "coinsPerUnLock" -> buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv7)
                    "coinsPerChat" ->  buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv9)
                    "coinsPerHistory" ->  buyBtn?.text  = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv10)
                    else -> Unit
                }
            }
        } else {
            buyBtn?.text = notEnoughBtStr
        }
        // Runs after the button setup, so the pager opens on the coin page.
        resetPage(pageType)
    }

    fun release() {
        // Same billing cleanup as onDismiss, followed by onPopupWindowDismiss().
        mBillingRepository?.setPurchaseListener(null)
        mBillingRepository?.destroy()
        onPopupWindowDismiss()
    }
    /**
     * 切换到第一个 tab（金币）时，更新 tab 样式并显示免费通话栏。
     */
    fun onFirstTabSelected() {
        // Restyles the coin tab with the bundled bold font on API 26 and up, or bold sans-serif
        // below that. It then refreshes the free-call bar and the extra-coin badge for the current
        // selection.
        tabSelectedIndex = 1
        coinsShow?.setTextColor(Color.parseColor("#ff4444"))
        coinsShow?.textSize = 18f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            coinsShow?.typeface = ActivityTracker.appContext.resources.getFont(R.font.metropolis_bold)
        } else {
            coinsShow?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        cgLine?.visibility = View.VISIBLE
        coinNum?.visibility = View.VISIBLE
        coinIcon?.visibility = View.VISIBLE
        showFreeCall("")
        pendingBus?.let {
            isCgExtra(it)
        }
    }

    override fun showAtAnchorView(anchor: View, yGravity: Int, xGravity: Int) {
        // Each show override logs the show after the base call.
        // The base's own 5-argument form: its 3-argument one calls the 5-argument override below, which reports too.
        super.showAtAnchorView(anchor, yGravity, xGravity, 0, 0)
        showLog()
    }

    override fun showAtAnchorView(anchor: View, x: Int, y: Int, offsetX: Int, offsetY: Int) {
        super.showAtAnchorView(anchor, x, y, offsetX, offsetY)
        showLog()
    }

    override fun showAtLocation(anchor: View?, x: Int, offsetX: Int, offsetY: Int) {
        super.showAtLocation(anchor, x, offsetX, offsetY)
        showLog()
    }

    fun showSpecialOffer(sku: SkuModel) {
        // Remaining time is expireTime minus now. For example, an expiry 3 600 000 ms away shows
        // "Ends in" one hour and starts the countdown from that value. The countdown also receives
        // the banner view.
        if (com.example.config.VipSkuHelper.isSpecialActive(sku)) {
            specialOfferShown = true
            specialOffer?.visibility = View.VISIBLE
            specialOfferCoin?.text = sku.title
            specialOfferMoney?.text = com.example.config.VipSkuHelper.getPriceText(sku)

            specialOfferTime?.apply {
                text = "Ends in ${com.example.config.TimeFormatter.formatHourMinuteSecondGmt(sku.expireTime - System.currentTimeMillis())}"
                specialOfferTimer?.cancel()
                specialOfferTimer = com.example.config.VipSkuHelper.startEndsInCountdown(this, sku.expireTime - System.currentTimeMillis(), specialOffer!!)
            }

            specialOffer?.singleClick {
                // A banner click buys the offered sku directly through Google Play only when
                // pendingIndex is 1; on other channels it opens the external page.
                mBillingRepository?.setPurchasing(true)
                mBillingRepository?.setPurchaseListener(purchaseListener)
                skuModel = sku
                if (pay == PaymentChannels.googlePlay) {
                    if (pendingIndex == 1) {
                        mBillingRepository?.launchPurchase(sku.goodsId, msgType)
                    }
                } else {
                    CommonConfig.instance.setPayBuyCoinKey(buyReason)
                    skuModel?.let { com.example.config.VipSkuHelper.showExtraPayPage(it, author_id, author_country, buyReason) }
                }
            }
        } else {
            // Clearing the flag restores the full pager height on the next POPUP_EASY_NEW_HEIGHT
            // event.
            specialOfferShown = false
            specialOffer?.visibility = View.GONE
        }
    }

    fun showClaimPartitionDialog(integer: Int?) {
        // A null id does nothing. Otherwise it loads the installment detail, then logs and shows
        // the claim popup over the decor view, and only if that view exists.
        if(integer!=null){
            ApiManager.loadInstallmentDetail(integer) { substepDetailIt ->
                mContext?.let { k ->
                    val dialog = PopupDialogs.showSubstepClaimPopup(k, substepDetailIt)
                    val decorView = mContext?.window?.decorView
                    if (decorView != null) {
                        /*添加神策埋点 start*/
                        val jSONObject = JSONObject()
                        try {
                            UiLogHandler.Instance.get().postEvent(SensorsLogSender.Events.claim_partition_coins_pop, jSONObject)
                        } catch (e6: Exception) {
                            e6.printStackTrace()
                        }
                        /*添加神策埋点 end*/
                        dialog.show(decorView)
                    }
                }
            }
        }

    }

}
