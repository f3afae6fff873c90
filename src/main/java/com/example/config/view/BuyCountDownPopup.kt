/*
 * Shows a limited-time purchase offer for one SKU as a popup, adjusting its texts, icons and
 * visible rows to popType (VIP, coins or IM product window), and counts down until the offer
 * expires. initViews binds the views, wires the close, more, buy and product taps, and creates a
 * BillingRepository that reports to the callback object. A purchase goes either to
 * VipSkuHelper.startPurchase or through that repository. Repository results come back through
 * callback, which opens a success dialog or a fail popup whose retry buys the stored goodsId
 * again. The popup registers with RxBus when its window is created. On dismiss it unregisters,
 * cancels the timer and releases the repository.
 */
package com.example.config.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.Purchase
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DialogUtils
import com.example.config.FirebaseTracker
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.VipSkuHelper
import com.example.config.safeClicks
import com.example.config.coin.AddActivity
import com.example.config.config.PurchasePageTypes
import com.example.config.log.umeng.log.SensorsLogConst.ClickAction
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogNames
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.SkuModel
import app.popup.PopupDialogs
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.BasePopup

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONException
import org.json.JSONObject

class BuyCountDownPopup(
    mContext: FragmentActivity,
    skuModel: SkuModel,
    pageUrl: String,
    chatId: String,
    buyCallback: BillingRepository.BuyCallBack,
    listener: PopupWindow.OnDismissListener?,
    popType: String,
    moreOk:  () -> Unit,
    functionType: String
): BasePopup<BuyCountDownPopup>() {

    var activity: FragmentActivity = mContext
    var sku: SkuModel = skuModel
    var pageUrl: String = pageUrl
    private var chatId: String = chatId
    var buyCallBack: BillingRepository.BuyCallBack = buyCallback
    private var dismissListener: PopupWindow.OnDismissListener? = listener
    var popType: String = popType
    var moreOkAction: () -> Unit = moreOk
    private var functionType: String = functionType

    /**
     * Public because ExpireTimer writes the remaining time into it on each tick; startCountDown
     * starts no timer while it is still null.
     */
    var timeText: TextView? = null
    var percentageText: TextView? = null
    var skuNameText: TextView? = null
    var addNameText: TextView? = null
    var skuPriceText: TextView? = null
    private var buyText: TextView? = null
    private var moreText: TextView? = null
    private var closeImage: ImageView? = null
    var oriPriceText: TextView? = null
    var oriPriceView: View? = null
    private var productLayout: ConstraintLayout? = null
    /**
     * Set only by startCountDown and cancelled in onPopupWindowDismiss.
     */
    private var countDownTimer: CountDownTimer? = null
    var billingRepository: BillingRepository? = null
    private var limitLayout: LinearLayout? = null
    private var popTitleText: TextView? = null
    var popContentText: TextView? = null
    private var coinIcon: ImageView? = null
    private var specialDealsText: TextView? = null

    var offText: TextView? = null
    private val tag = "BuyCountDownPopNew"

    init {
        setContext(mContext)
    }

    /**
     * Product id of the latest purchase attempt made through the repository. The retry action in
     * showPopup buys it again. It stays empty until a buy or product tap takes the repository
     * path.
     */
    var goodsId: String = ""

    companion object {
        fun create(
            mContext: FragmentActivity,
            skuModel: SkuModel,
            pageUrl: String,
            chatId: String,
            buyCallback: BillingRepository.BuyCallBack,
            listener: PopupWindow.OnDismissListener?,
            popType: String,
            moreOk: () -> Unit,
            functionType: String
        ): BuyCountDownPopup {
            return BuyCountDownPopup(
                mContext, skuModel, pageUrl, chatId, buyCallback, listener, popType, moreOk, functionType
            )
        }
    }
    protected override fun initViews(contentView: View?, popupWindow: BuyCountDownPopup?) {

        timeText = findViewById(R.id.time_tv) as TextView
        percentageText = findViewById(R.id.percentage) as TextView
        skuNameText = findViewById(R.id.sku_name) as TextView
        addNameText = findViewById(R.id.add_name) as TextView
        skuPriceText = findViewById(R.id.sku_price) as TextView
        oriPriceText = findViewById(R.id.oriPrice) as TextView
        oriPriceView = findViewById(R.id.oriPriceView) as View
        buyText = findViewById(R.id.buy_tv) as TextView
        moreText=findViewById(R.id.more_tv) as TextView

        closeImage = findViewById(R.id.close_img) as ImageView
        productLayout = findViewById(R.id.product_layout) as ConstraintLayout
        limitLayout=findViewById(R.id.ll_limit) as LinearLayout
        popTitleText = findViewById(R.id.pop_tv_title) as TextView
        popContentText = findViewById(R.id.pop_tv_content) as TextView
        coinIcon = findViewById(R.id.coin_icon) as ImageView
         specialDealsText= findViewById(R.id.special_deals) as TextView
        offText= findViewById(R.id.off) as TextView
        // The VIP and IM product window variants hide the limit row and replace the layout texts;
        // the IM row can be shown again by the countdown setup below. The coins variant keeps the
        // layout's own texts.
        if (popType == PurchasePageTypes.getVip()){
            limitLayout?.visibility=View.GONE
            popTitleText?.text=ActivityTracker.getAppContext().getString(R.string.limit_offer_pop_title1)
            popContentText?.text=ActivityTracker.getAppContext().getString(R.string.limit_offer_pop_des1)
            coinIcon?.setImageResource(R.drawable.vip_icon)
            specialDealsText?.visibility=View.VISIBLE
            buyText?.text=ActivityTracker.getAppContext().getString(R.string.limit_offer_pop_tv5)
        }else if (popType == PurchasePageTypes.getImProductWindow()){
            limitLayout?.visibility=View.GONE
            popTitleText?.text=ActivityTracker.getAppContext().getString(R.string.limit_offer_pop_title2)
            popContentText?.text=ActivityTracker.getAppContext().getString(R.string.limit_offer_pop_des1)
        }
        // Initial label taken from sku.expireTime; for the coins type the ticking timer instead
        // counts toward the expiry of CommonConfig's skuModel.
        val time = TimeFormatter.formatHourMinuteSecondGmt(sku.expireTime)
        time?.run {
            timeText?.text = time
        }
        sku.discount.run {
            // Shows the discount as a percentage, so a discount of 30 is shown as "30%".
            percentageText?.text = "$this%"
        }

        // Strike-through is added to the view's paint flags.
        oriPriceText?.paintFlags = (oriPriceText?.paintFlags ?: 0) or Paint.STRIKE_THRU_TEXT_FLAG

        with(sku) {
            // VIP shows the full title. Other types keep only the text before the first space, so
            // a title "300 Coins" is shown as "300".
            if (popType==PurchasePageTypes.getVip())
                skuNameText?.text = title
            else
                skuNameText?.text = title!!.substring(0, title!!.indexOf(" "))

            skuPriceText?.text = VipSkuHelper.getPriceText(this)
            // An IM product window SKU with an extra coins card shows a bonus instead of a
            // discount. The original price, percentage and off label are hidden, and extraCoins 50
            // is shown as "+50" and inserted into the content text.
            if ( popType==PurchasePageTypes.getImProductWindow()&& this.extraCoinsCard!=null ){
                oriPriceText?.visibility=View.GONE
                oriPriceView?.visibility=View.GONE
                addNameText?.visibility=View.VISIBLE
                percentageText?.visibility=View.GONE
                offText?.visibility=View.GONE
                addNameText?.text="+"+this.extraCoinsCard.configDetail.extraCoins
                popContentText?.text=ActivityTracker.getAppContext().getString(R.string.limit_offer_pop_des2, this.extraCoinsCard.configDetail.extraCoins.toString())
            }else
                oriPriceText?.text = VipSkuHelper.getDiscountedPriceText(this)

        }

        closeImage?.safeClicks {
            dismiss()
        }
        // Sets the current function and page for reporting before leaving. VIP runs the caller's
        // moreOkAction, and every other type opens AddActivity.
        moreText?.safeClicks {
            logClick(LogValues.instance.getMore())
            dismiss()
            SensorsLogReporter.setCurrentFunction(LogNames.instance.getFunctionName())
            SensorsLogReporter.setCurrentPage(LogNames.instance.getPageName())
                if (popType==PurchasePageTypes.getVip()){
                    moreOkAction()
                    }else{
                        activity?.startActivity(Intent(activity, AddActivity::class.java))
                    }

        }
        // A new repository is built on each initViews call, with callback as its listener and
        // pageUrl attached. The function type and chat id are set before start(), and purchasing
        // starts out as false.
        billingRepository = if (activity == null) null else BillingRepository(callback, pageUrl)
        billingRepository?.run {
            setFunctionType(this@BuyCountDownPopup.functionType)
            setChatId(this@BuyCountDownPopup.chatId)
        }
        billingRepository?.setPurchasing(false)
        billingRepository?.start()
        buyText?.safeClicks {
            logClick(LogValues.instance.getBuyNow())

            // On the default pay channel, a SKU that is not a subscription (ifSubScribe false or
            // null) is handed to VipSkuHelper.startPurchase and the popup closes. The repository
            // path below runs only for an alternate channel or a subscription.
            if (!VipSkuHelper.isAlternatePayChannel() && sku.ifSubScribe != true) {
                VipSkuHelper.startPurchase(sku)
                dismiss()
                return@safeClicks
            }

            // The listener is attached again on every click because releaseRepository and onPopupWindowDismiss() set
            // it to null.
            billingRepository?.run {
                setPurchasing(true)
                setPurchaseListener(this@BuyCountDownPopup.callback)
            }
            sku.run {

                if ("Coins" == type) {
                    // Inside sku.run, goodsId is the SKU's own nullable id, and a null id buys
                    // nothing. The id is copied to the popup's goodsId so the fail popup's retry
                    // can buy the same product.
                    goodsId?.run {
                        billingRepository?.buyCoins(this)
                        this@BuyCountDownPopup.goodsId = this
                    }

                } else {
                    goodsId?.run {
                        billingRepository?.buySubscription(this)
                        this@BuyCountDownPopup.goodsId = this

                    }
                }
            }
        }
        // Tapping the product card follows the same purchase path as the buy button and differs
        // only in the logged click target.
        productLayout?.safeClicks {
            logClick(LogValues.instance.get300Coins())
            if (!VipSkuHelper.isAlternatePayChannel() && sku.ifSubScribe != true) {
                VipSkuHelper.startPurchase(sku)
                dismiss()
                return@safeClicks
            }
            billingRepository?.run {
                setPurchasing(true)
                setPurchaseListener(this@BuyCountDownPopup.callback)
            }
            sku.run {

                if ("Coins" == type) {
                    goodsId?.run {
                        billingRepository?.buyCoins(this)
                        this@BuyCountDownPopup.goodsId = this
                    }

                } else {
                    goodsId?.run {
                        billingRepository?.buySubscription(this)
                        this@BuyCountDownPopup.goodsId = this
                    }

                }
            }
        }
        // The coins countdown runs against the expiry of the SKU model held by CommonConfig, which
        // must be set at this point. The IM product window counts down only when an extra coins
        // card exists, and then it also shows the limit row.
        if (popType == PurchasePageTypes.getCoins()){
            val model = CommonConfig.getInstance().skuModel
            startCountDown(model!!.expireTime - System.currentTimeMillis())
        }else if (popType == PurchasePageTypes.getImProductWindow()) {
            if (sku.extraCoinsCard!=null){
                limitLayout?.visibility=View.VISIBLE
                val time =sku.extraCoinsCard!!.expiredTime
                startCountDown(time - System.currentTimeMillis())

            }
        }

    }

    /**
     * If the remaining time is zero or less, CountDownTimer finishes at once, so ExpireTimer
     * dismisses the popup right away.
     */
    private fun startCountDown(countDown: Long) {
        if (timeText == null) return
        countDownTimer = ExpireTimer(countDown, this)
        countDownTimer?.start()
    }

    /**
     * Receives the repository's results. On success it logs the SKU event, opens the success
     * dialog and passes the times count to buyCallBack. On failure it passes the reason on and
     * opens the retry popup with the times count.
     */
    private val callback = object : BillingRepository.PurchaseListener {
        override fun onSuccess(purchase: Purchase, sku: SkuModel, times: Int) {
            FirebaseTracker.logSkuEventAlt(sku, "start_callback")
            showSuccess(sku, "Congratulations for your purchase success!")
            buyCallBack?.buySuccess(times)
        }

        override fun onFailed(reason: String, times: Int) {
            buyCallBack?.buyFailed(reason)
            showFail(
                "You have cancelled the payment or network error occurred, payment is not completed. Please check!",
                times
            )
        }
    }

    /**
     * The listener is cleared first so a late billing result does not reach this popup. onPopupWindowDismiss() then
     * releases the repository again.
     */
    fun releaseRepository() {
        billingRepository?.run {
            setPurchaseListener(null)
            release()
        }
        onPopupWindowDismiss()
    }
    /**
     * Holds the fail popup while it is open; showPopup builds a new one only while this is null.
     */
    private var popupWindow: PopupWindow? = null
    private fun showFail(reason: String, times: Int) {
        if (activity == null) {
            ToastUtils.postToast(reason)
            return
        }

        MainThreads.runOnUiThread {
            showPopup(times)
        }
    }

    /**
     * Full-width content sized to CommonConfig's height. Outside taps and focus are disabled, and
     * the background is dimmed to 40% black.
     */
    protected override fun initAttributes() {
        setContentView(R.layout.limit_offer_pop, -1, CommonConfig.getInstance().height)
        setFocusAndOutsideEnable(false)
        setBackgroundDimEnable(true)
        setDimValue(0.4f)
        setDimColor(Color.BLACK)

    }

    private fun showPopup(times: Int) {
        try {
            if (null == popupWindow) {

                // One action reports the failure with the times count, closes the fail popup, and
                // posts SHOW_LOGIN_ACTIVITY unless this is the first payment. Another action
                // re-attaches callback and buys the stored goodsId again, as a coins or
                // subscription purchase by sku.type.
                popupWindow = PopupDialogs.showPayFailPopup(activity, {
                    CommonConfig.getInstance().reportGooglePayFailure(times.toString())
                    popupWindow?.dismiss()
                    if (!CommonConfig.getInstance().isFirstPay) {
                        RxBus.get().post("SHOW_LOGIN_ACTIVITY", "") //失败回退到登录界面。
                    }
                }, {
                    popupWindow?.dismiss()
                    billingRepository?.run {
                        setPurchasing(true)
                        setPurchaseListener(this@BuyCountDownPopup.callback)
                    }
                    if ("Coins" == sku.type) {
                        billingRepository?.buyCoins(goodsId)
                    } else {
                        billingRepository?.buySubscription(goodsId)
                    }
                }, {}, {
                    // Clearing the reference and restoring the activity window lets a later
                    // failure open a fresh fail popup.
                    popupWindow = null
                    DialogUtils.restoreWindow(activity)
                }, sku, {
                    popupWindow?.dismiss()
                    dismiss()
                })
                // The fail popup is centred on the activity's decor view, and the activity window
                // is dimmed while it is shown.
                val view = activity.window.decorView
                if (view != null) {
                    popupWindow?.showAtLocation(view, Gravity.CENTER, 0, 0)
                    DialogUtils.dimWindow(activity)
                }
            }
        } catch (e: Throwable) {
            // If building or showing the popup throws, the reference is reset so the next failure
            // can try again.
            popupWindow = null
        }
    }
    private fun showSuccess(skuModel: SkuModel, success: String) {
        if (activity == null) {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }

        MainThreads.runOnUiThread { showSuccessPopup(success) }
    }

    /**
     * Builds a plain Dialog with 20dp padding on each side, a transparent background and full
     * width. It hides the ok button, shows the message, and lets only the cancel button close it.
     */
    private fun showSuccessPopup(success: String) {
        try {
            var dialog: Dialog? = Dialog(activity)
            dialog?.window?.decorView?.setPadding(
                AutoSizeUtils.dp2px(
                    ActivityTracker.getAppContext(),
                    20f
                ), AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 20f), AutoSizeUtils.dp2px(
                    ActivityTracker.getAppContext(),
                    20f
                ), AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 20f)
            )
            dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
            val lp: WindowManager.LayoutParams? = dialog?.window?.getAttributes()
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = lp
            var view = LayoutInflater.from(activity).inflate(R.layout.popu_success, null)
            dialog?.setContentView(view, ViewGroup.LayoutParams(-1, -2))
            dialog?.setCancelable(false)
            val tvContent = view.findViewById<TextView>(R.id.buy_number_et)
            tvContent.text = success
            view.findViewById<Button>(R.id.cancel).safeClicks {
                dialog?.dismiss()
            }
            view?.findViewById<View>(R.id.ok)?.visibility = View.GONE
            dialog?.show()


        } catch (e: Throwable) {
        }
        // Runs even when building the dialog threw, so the offer popup always closes after a
        // success.
        dismiss()
    }

    /**
     * Receives events only between register in onPopupWindowCreated() and unregister in onPopupWindowDismiss(). The posted string is
     * ignored, and the price is read again from sku.
     */
    @Subscribe(tags = [Tag("GP_COINS_PRICE_UPDATE")], thread = EventThread.MAIN_THREAD)
    fun coinsPriceUpdate(action: String) {
        Logger.error(tag, "coinsPriceUpdate")
        skuPriceText?.text = VipSkuHelper.getPriceText(sku)
    }
    /**
     * Last click action logged. onDismiss reports a close only while this is still empty.
     */
    private var clickAction: String = ""
    /**
     * The IM product window is reported as "coins" as well, because only VIP gets its own product
     * type.
     */
    private fun logShow() {

        val jsonObject = JSONObject()
        try {
            if (popType == PurchasePageTypes.getVip()) {
                jsonObject.put(LogKeys.instance.getProductType(), "vip")
            }
            else
                jsonObject.put(LogKeys.instance.getProductType(), "coins")
            UiLogHandler.getInstance().postTask(Tasks.limited_time_offer_pop, jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug(tag, "showLog")
    }

    private fun logClick(action: String) {
        val jsonObject = JSONObject()
        try {
            // Maps the click target to an action: more to REDIRECT, buy and product to OPEN, close
            // to CLOSE. Any other target keeps the previous clickAction.
            when (action) {
                LogValues.instance.getMore() -> {
                    clickAction = ClickAction.REDIRECT.name
                }
                LogValues.instance.getBuyNow(),
                LogValues.instance.get300Coins() -> {
                    clickAction = ClickAction.OPEN.name
                }
                LogValues.instance.getClose() -> {
                    clickAction = ClickAction.CLOSE.name
                }
            }

            jsonObject.put(LogKeys.instance.getClickAction(), clickAction)
            jsonObject.put(LogKeys.instance.getClickTarget(), action)
            if (popType == PurchasePageTypes.getVip()) {
                jsonObject.put(LogKeys.instance.getProductType(), "vip")
            }
            else
                jsonObject.put(LogKeys.instance.getProductType(), "coins")
            jsonObject.put(LogKeys.instance.getTaskName(), Tasks.limited_time_offer_pop.str)
            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug(tag, "showLog")
    }
    override fun onDismiss() {
        super.onDismiss()
        // A close is reported only if no other click was logged first, so dismissing after "more"
        // or a buy tap adds no CLOSE event.
        if(clickAction.isNullOrEmpty()){
            logClick(LogValues.instance.getClose())
        }
        dismissListener?.onDismiss()
    }
    protected override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        // Registration lets coinsPriceUpdate receive events; it is undone in onPopupWindowDismiss.
        RxBus.get().register(this)
    }

    protected override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        dismiss()
        countDownTimer?.cancel()
        billingRepository?.setPurchaseListener(null)
        billingRepository?.release()
        try {
            // The try keeps an exception thrown by unregister from breaking the rest of the
            // dismiss path.
            RxBus.get().unregister(this);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showAtAnchorView(anchor: View, xOff: Int, yOff: Int, xGravity: Int, yGravity: Int) {
        super.showAtAnchorView(anchor, xOff, yOff, xGravity, yGravity)
        // Both show overrides report the display after the popup is shown.
        logShow()
    }

    override fun showAtLocation(view: View?, xOff: Int, yOff: Int, gravity: Int) {
        super.showAtLocation(view, xOff, yOff, gravity)
        logShow()
    }

}
