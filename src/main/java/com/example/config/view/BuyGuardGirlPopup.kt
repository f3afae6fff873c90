/*
 * Shows a popup that sells one SKU in the context of a girl's profile, fills its views from
 * SkuModel and Girl, and runs the purchase through a BillingRepository. BasePopup calls
 * initAttributes and then initViews. initViews builds the repository and starts its connection,
 * and a tap on buy attaches billingCallback and buys sku.goodsId. Billing results come back
 * through billingCallback: success shows a dialog and closes the popup, while failure shows a
 * pay-fail popup that can retry with the stored goodsId. Creating the window registers the popup
 * on RxBus, and dismissing it releases the repository and unregisters.
 */
package com.example.config.view

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.PopupWindow.OnDismissListener
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.Purchase
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.config.BillingRepository
import com.example.config.BillingRepository.BuyCallBack
import com.example.config.BillingRepository.PurchaseListener
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.R
import com.example.config.ActivityTracker
import com.example.config.DialogUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.VipSkuHelper
import com.example.config.ViewClickUtils
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import app.popup.PopupDialogs
import com.zyyoona7.popup.BasePopup
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * Every constructor argument is copied into a property; sku, girl, authorId, chatId and
 * functionType feed both the views and the billing repository set up in initViews.
 */
class BuyGuardGirlPopup(
    mContext: FragmentActivity,
    skuModel: SkuModel,
    pageUrl: String,
    chatId: String,
    buyCallback: BuyCallBack,
    listener: OnDismissListener?,
    functionType: String,
    girl: Girl,
    authorId: String,
    sourceChannel: String,
    loveLevelOnClickListener: LoveLevelClickListener,
): BasePopup<BuyGuardGirlPopup?>() {

    /**
     * Called right after the popup dismisses itself because the title row was tapped.
     */
    interface LoveLevelClickListener {
        fun onClick()
    }

    private val logTag = "BuyCountDownPopNew"

    var activity: FragmentActivity = mContext
        private set

    var sku: SkuModel = skuModel
        private set

    var pageUrl: String = pageUrl
        private set

    private var chatId: String = chatId

    var buyCallback: BuyCallBack = buyCallback
        private set

    private var dismissListener: OnDismissListener? = listener

    /**
     * The view fields stay null until initViews runs, so the getters below return null before
     * then.
     */
    private var buyView: TextView? = null

    private var girlIconView: ImageView? = null

    private var closeButton: ImageView? = null

    var loveValueView: TextView? = null
        private set

    var accelerateView: TextView? = null
        private set

    var descView: TextView? = null
        private set

    var nameView: TextView? = null
        private set

    var loveLevelView: TextView? = null
        private set

    private var titleLayout: LinearLayout? = null

    private var popupWindow: PopupWindow? = null

    /**
     * Assigned in init and handed to the repository constructor; buy and retry clicks set it again
     * because onPopupWindowDismiss clears the repository's listener.
     */
    private var billingCallback: PurchaseListener

    private var billingRepository: BillingRepository? = null

    private var functionType: String = functionType

    var girl: Girl = girl
        private set

    var authorId: String = authorId
        private set

    private var sourceChannel: String = sourceChannel

    val loveLevelListener: LoveLevelClickListener

    /**
     * Stays empty until a buy click finds a non-null sku.goodsId; the retry action in the fail
     * popup buys this value.
     */
    var goodsId: String = ""

    /**
     * onDismiss logs a close click only while this is empty.
     */
    private var pendingLog: String = ""

    override fun initAttributes() {
        // Content is full width, and its height comes from CommonConfig rather than from the
        // layout.
        setContentView(R.layout.buy_guard_girl_pop, ViewGroup.LayoutParams.MATCH_PARENT, CommonConfig.getInstance().getPopupHeight())
        // Outside touches do not close the popup, so it closes through its own close, title,
        // success or fail actions.
        setFocusAndOutsideEnable(false)
        // Dims the window behind to 40% black.
        setBackgroundDimEnable(true)
        setDimValue(0.4f)
        setDimColor(Color.BLACK)
    }

    fun getBuyView(): TextView? = buyView

    fun getGirlIconView(): ImageView? = girlIconView

    fun getBillingRepository(): BillingRepository? = billingRepository

    /**
     * setContext runs first so the popup has its activity before BasePopup inflates the layout.
     */
    init {
        setContext(mContext)
        this.loveLevelListener = loveLevelOnClickListener
        this.billingCallback = object : PurchaseListener {
            // Shows the success dialog, which also dismisses this popup, reports the zero-consume
            // event, then passes the purchased count to the caller.
            override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, count: Int) {
                showSuccessMessage(sku, "Congratulations for your purchase success!")
                SensorsLogReporter.reportZeroConsume(authorId, girl.locale ?: "")
                buyCallback.buySuccess(count)
            }

            // The caller hears of the failure before the failure popup is built, and the code is
            // kept for the report sent when the user closes that popup.
            override fun onPurchaseFailed(payload: String, code: Int) {
                buyCallback.buyFailed(payload)
                showPurchaseFailure("You have cancelled the payment or network error occurred, payment is not completed. Please check!", code)
            }
        }
    }

    /**
     * Registering here lets coinsPriceUpdate receive tagged events; the matching unregister is in
     * onPopupWindowDismiss.
     */
    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        RxBus.get().register(this)
    }

    /**
     * The purchase listener is detached before the repository is released, and exceptions from
     * unregistering are printed rather than thrown.
     */
    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        dismiss()
        billingRepository?.setPurchaseListener(null)
        billingRepository?.release()
        try {
            RxBus.get().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both show paths post the same display event after the window is shown.
     */
    override fun showAtAnchorView(anchor: View, yGravity: Int, xGravity: Int, offsetX: Int, offsetY: Int) {
        super.showAtAnchorView(anchor, yGravity, xGravity, offsetX, offsetY)
        logPopupShow()
    }

    override fun showAtLocation(anchor: View?, gravity: Int, offsetX: Int, offsetY: Int) {
        super.showAtLocation(anchor, gravity, offsetX, offsetY)
        logPopupShow()
    }

    /**
     * Receives GP_COINS_PRICE_UPDATE on the main thread and only writes an error-level log line.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("GP_COINS_PRICE_UPDATE")])
    fun coinsPriceUpdate(action: String) {
        Logger.error(logTag, "coinsPriceUpdate")
    }

    /**
     * Any close path ends here, so the external dismiss listener is notified once per dismissal.
     */
    override fun onDismiss() {
        super.onDismiss()
        if (pendingLog.isEmpty()) {
            logShow(ClickTargets.getClose())
        }
        dismissListener?.onDismiss()
    }

    /**
     * Each cast throws if the layout lacks that id, so every field below is non-null after this
     * block.
     */
    override fun initViews(contentView: View?, popup: BuyGuardGirlPopup?) {
        buyView = findViewById(R.id.buy_tv) as TextView
        girlIconView = findViewById(R.id.girlIcon) as ImageView
        closeButton = findViewById(R.id.close_iv) as ImageView
        loveValueView = findViewById(R.id.love_value) as TextView
        accelerateView = findViewById(R.id.accelerate_tv) as TextView
        descView = findViewById(R.id.pop_desc) as TextView
        nameView = findViewById(R.id.name) as TextView
        loveLevelView = findViewById(R.id.love_level) as TextView
        titleLayout = findViewById(R.id.title_cl) as LinearLayout

        // Clicks are throttled so that rapid taps do not repeat the action.
        closeButton?.let {
            ViewClickUtils.throttleClick(it) { dismiss() }
        }

        buyView?.text = VipSkuHelper.getPriceText(sku)
        descView?.text = sku.desc

        // Balance is shown as a truncated percentage, e.g. 0.257 → 25.7 → "25%"; the text is left
        // alone when the balance is null.
        CommonConfig.getInstance().getBalance()?.let {
            accelerateView?.text = (it * 100).toInt().let { value -> "$value%" }
        }

        // A new repository is created per initViews; buying stays false until the user taps buy,
        // and startConnection runs before the author, locale and scene setters.
        billingRepository = BillingRepository(billingCallback, pageUrl)
        billingRepository?.setFunctionType(functionType)
        billingRepository?.setChatId(chatId)
        billingRepository?.setBuying(false)
        billingRepository?.startConnection()
        billingRepository?.setAuthorId(authorId)
        billingRepository?.setLocale(girl.locale ?: "")
        billingRepository?.setScene("guard_girl")

        // Writes the first avatar-list URL into girl.avatar, changing the Girl instance passed in
        // by the caller.
        if (!girl.avatarList.isNullOrEmpty()) {
            girl.avatar = girl.avatarList?.get(0)?.url
        }

        // Loads through the application context with a circle crop and falls back to the hunt23
        // drawable on error.
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(girl.avatar))
            .error(R.drawable.hunt23)
            .transform(CircleCrop())
            .into(girlIconView!!)

        // Love value and "Lv" level are filled in only when loveInfo exists; otherwise the
        // layout's own text stays.
        girl.loveInfo?.let {
            loveValueView?.text = "${it.loveValue}"
            loveLevelView?.text = "Lv${it.loveLevel}"
        }
        nameView?.text = girl.nickname

        // Tapping the title closes this popup before handing control to the love-level listener.
        titleLayout?.let {
            ViewClickUtils.throttleClick(it) {
                dismiss()
                loveLevelListener.onClick()
            }
        }

        // A buy tap logs, marks the repository as buying, reattaches the listener, and buys in-app
        // only when the SKU has a goodsId, which it records for a retry.
        buyView?.let {
            ViewClickUtils.throttleClick(it) {
                logShow(ClickTargets.getBuyNow())
                billingRepository?.setBuying(true)
                billingRepository?.setPurchaseListener(billingCallback)
                sku.goodsId?.let { goods ->
                    billingRepository?.buyInApp(goods)
                    goodsId = goods
                }
            }
        }
    }

    private fun showPurchaseFailure(message: String?, code: Int) {
        if (activity == null) {
            ToastUtils.postToast(message.orEmpty())
            return
        }
        // Runs on the UI thread; the null check on popupWindow keeps a second failure from
        // stacking another fail popup.
        ThreadUtils.runOnUiThread {
            try {
                if (popupWindow == null) {
                    popupWindow = PopupDialogs.showPayFailPopup(
                        activity,
                        {
                            // First action: reports the failure code, closes the fail popup, and
                            // posts SHOW_LOGIN_ACTIVITY unless this is the user's first payment.
                            CommonConfig.getInstance().reportGooglePayFailure(code.toString())
                            popupWindow?.dismiss()
                            if (!CommonConfig.getInstance().isFirstPay) {
                                RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                            }
                        },
                        {
                            // Retry the purchase with the last selected goods id
                            popupWindow?.dismiss()
                            // Retry chooses the purchase kind by sku.type: "Coins" goes through
                            // buyInApp, and any other type goes through buySubscription, both with
                            // the stored goodsId.
                            billingRepository?.setBuying(true)
                            billingRepository?.setPurchaseListener(billingCallback)
                            if ("Coins" == sku.type) {
                                billingRepository?.buyInApp(goodsId)
                            } else {
                                billingRepository?.buySubscription(goodsId)
                            }
                        },
                        {},
                        {
                            // Runs when the fail popup is dismissed; clearing popupWindow lets a
                            // later failure show a new one, and the window dim is undone.
                            popupWindow = null
                            DialogUtils.restoreWindow(activity)
                        },
                        sku
                    ) {
                        // This action closes both the fail popup and this purchase popup.
                        popupWindow?.dismiss()
                        dismiss()
                    }
                    // The fail popup is centred on the activity's decor view, and the window is
                    // dimmed to match.
                    val decorView = activity.window.decorView
                    if (decorView != null) {
                        popupWindow?.showAtLocation(decorView, Gravity.CENTER, 0, 0)
                        DialogUtils.dimWindow(activity)
                    }
                }
            } catch (throwable: Throwable) {
                // Resets the field so a failure while building or showing does not block later
                // fail popups.
                popupWindow = null
            }
        }
    }

    /**
     * The dialog shows the message argument, but the toast branch uses its own fixed text.
     */
    private fun showSuccessMessage(sku: SkuModel, message: String) {
        if (activity == null) {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }
        ThreadUtils.runOnUiThread {
            try {
                // A plain Dialog is used with 20dp padding on each side, a transparent background,
                // and full width with height wrapping its content.
                val dialog: Dialog? = Dialog(activity)
                dialog?.window?.decorView?.setPadding(
                    AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 20f),
                    AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 20f),
                    AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 20f),
                    AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 20f)
                )
                dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
                val layoutParams = dialog?.window?.attributes
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                dialog?.window?.attributes = layoutParams
                val contentView = LayoutInflater.from(activity).inflate(R.layout.popu_success, null).apply {
                    dialog?.setContentView(
                        this,
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    )
                }
                // Because the dialog is not cancelable, only the cancel button closes it; the ok
                // button is hidden.
                dialog?.setCancelable(false)
                val messageView = contentView.findViewById<TextView>(R.id.buy_number_et)
                messageView.text = message
                val cancelButton: Button = contentView.findViewById(R.id.cancel)
                ViewClickUtils.throttleClick(cancelButton) { dialog?.dismiss() }
                val okButton: View? = contentView?.findViewById(R.id.ok)
                okButton?.visibility = View.GONE
                dialog?.show()
            } catch (throwable: Throwable) {
            }
            // dismiss() runs after the dialog attempt even if building the dialog threw.
            dismiss()
        }
    }

    /**
     * Posts the guard_girl_pop event tagged with sourceChannel; JSON or posting errors are
     * printed, and the debug line is still written.
     */
    private fun logPopupShow() {
        val data = JSONObject()
        try {
            data.put(LogKeys.getSourceChannelKey(), sourceChannel)
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.guard_girl_pop, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.debug(logTag, "showLog")
    }

    /**
     * Writes the same debug line as logPopupShow but posts no event.
     */
    private fun logShow(clickTarget: String?) {
        Logger.debug(logTag, "showLog")
    }

    companion object {
        /**
         * Passes its arguments straight to the constructor in the same order.
         */
        fun newInstance(
            activity: FragmentActivity,
            sku: SkuModel,
            pageUrl: String,
            chatId: String,
            buyCallback: BuyCallBack,
            dismissListener: OnDismissListener?,
            functionType: String,
            girl: Girl,
            authorId: String,
            sourceChannel: String,
            loveLevelListener: LoveLevelClickListener
        ): BuyGuardGirlPopup {
            return BuyGuardGirlPopup(
                activity,
                sku,
                pageUrl,
                chatId,
                buyCallback,
                dismissListener,
                functionType,
                girl,
                authorId,
                sourceChannel,
                loveLevelListener
            )
        }
    }
}
