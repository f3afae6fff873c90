/*
 * Shows a full-screen VIP purchase popup with three membership tiers, each backed by a SKU from
 * VipSkuHelper, and runs Google Play purchases through BillingRepository. The constructor stores
 * the caller's context and tracking values and loads skuList. create() then puts a
 * CustomPopupWindow into the base class by reflection and calls apply(), after which initViews
 * binds the views, builds one page per SKU tier, picks the starting tab and hooks the buy, close
 * and back-press actions. Tab taps, pager swipes and the initial pick all go through selectVipTab,
 * which keeps selectedIndex, the pager page and the buy button label in step. A purchase result
 * arrives in billingCallback, which posts either a success dialog or a payment-failure popup, and
 * both of these can launch the purchase again; closing goes through checkContinuePay, and
 * onDismiss releases billing.
 */
package com.example.config.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.android.billingclient.api.Purchase
import com.example.coin.ui.add.PopBuyEasyVipFragment
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.DialogUtils
import com.example.config.FirebaseTracker
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.ActivityTracker
import com.example.config.config.OneTwoThreeCodes
import com.example.config.config.VipFeatureKeys
import com.example.config.log.umeng.log.CurrencyTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.RoomStatusData
import com.example.config.model.SkuModel
import com.example.config.VipSkuHelper
import com.example.config.web.WebActivity
import com.example.config.view.cpw.CustomPopupWindow
import app.popup.PopupDialogs
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.BasePopup

import me.jessyan.autosize.utils.AutoSizeUtils

import org.jetbrains.anko.backgroundResource
import org.json.JSONException
import org.json.JSONObject

/**
 * Every constructor argument is copied into a mutable field in init. The popup's views do not
 * exist yet at that point, so all view fields stay null until initViews runs. Callers go through
 * create(), which installs the custom window before apply().
 */
class BuyEasyVipPopup(msgType: String, mContext: FragmentActivity, pageUrl: String, dismissListener: PopupWindow.OnDismissListener, buyCallback: BillingRepository.BuyCallBack, buyReason: String, author_id: String, skuId: Int, functionType: String, call_type: String, author_country: String, privilegeType: String): BasePopup<BuyEasyVipPopup>() {
    var mContext //activity 对象
            : FragmentActivity? = null
        private set
    /**
     * Set to true on a successful purchase and at the end of every checkContinuePay call. Once it
     * is true the continue-pay prompt is skipped, and close or back press dismisses at once.
     */
    private var purchased = false //是否已经购买
    var pageUrl //页面
            : String? = null
        private set
    private var authorId //作者id
            : String? = null
    private var buyReason //弹框来源
            : String? = null
    private var dismissListener //弹框监听
            : PopupWindow.OnDismissListener? = null
    var buyCallback //购买过程回调
            : BillingRepository.BuyCallBack? = null
        private set
    /**
     * Holds the payment-failure popup while it is on screen. showPaymentPopup builds a new one
     * only when this is null; the popup's dismiss callback, or an error while showing it, resets
     * it to null.
     */
    private var paymentPopup: PopupWindow? = null //支付方式选择
    private var skuId = 0 //车价id
    /**
     * Created in initViews only when mContext is set, otherwise null; every use goes through ?.,
     * so with no repository the purchase calls do nothing.
     */
    var billingRepository: BillingRepository? = null //谷歌支付接口
        private set
    /**
     * The SKU chosen by the last buy tap, or by the success dialog's OK action. The retry in the
     * failure popup launches this SKU again, and onDismiss clears it.
     */
    var selectedSku: SkuModel? = null //选择的车价
    private var functionType //功能入口
            : String? = null
    private var callType //消息类型
            : String? = null
    private var authorCountry //作者国家
            : String? = null
    var privilegeType //特权类型
            : String? = null
        private set
    var msgType //消息类型
            : String? = null
        private set
    /**
     * The three tier tabs. initViews makes each one visible when its tier gets a page, and
     * selectVipTab resizes and restyles all three on every selection.
     */
    var vipLayout: ConstraintLayout? = null
        private set
    var vipPlusLayout: ConstraintLayout? = null
        private set
    var vipUnlimitedLayout: ConstraintLayout? = null
        private set
    private  var vipImage: ImageView? = null
    private  var vipPlusImage: ImageView? = null
    private  var vipUnlimitedImage: ImageView? = null
    /**
     * Per-day price labels, filled from costPerDay only when the SKU provides one.
     */
    var vipEveryDayText: TextView? = null
        private set
    var vipPlusEveryDayText: TextView? = null
        private set
    var vipUnlimitedEveryDayText: TextView? = null
        private set
    /**
     * Pager with one PopBuyEasyVipFragment per tier; selectVipTab and onPageSelected keep its
     * position in step with the tabs.
     */
    private  var viewPager: ViewPager2? = null
    private  var vipText: TextView? = null
    private  var vipPlusText: TextView? = null
    private var vipUnlimitedText: TextView? = null
    private var privacyText: TextView? = null
    private var buyButton: TextView? = null
    /**
     * Subscription flags for the three tiers, read by updateBuyButton. They start false and are
     * filled from the SKUs in initViews, then again on each UPDATE_SUBSCRIBED_LIST event.
     */
    private var vipSubscribed: Boolean = false
    private var vipPlusSubscribed: Boolean = false
    private var vipUnlimitedSubscribed: Boolean = false
    /**
     * Pages for the ViewPager2, appended in skuList order, one for each SKU whose tier is One, Two
     * or Three. The adapter hands out these instances directly rather than creating new ones.
     */
    var mFragments: ArrayList<Fragment> = ArrayList()
        private set
    /**
     * Display prices per tier from VipSkuHelper.getPriceText, formatted into the buy button's
     * label. They stay empty until initViews or a subscription update sets them.
     */
    var vipPrice: String = ""
    var vipPlusPrice: String = ""
    var vipUnlimitedPrice: String = ""
    /**
     * After initViews it holds 0, 1 or 2, because selectVipTab is called there on every path and
     * sets it to the tab position. The buy button uses it as an index into skuList.
     */
    var selectedIndex = -1 // 选中的标签索引，-1 为未选中
    /**
     * Loaded once in init, then dereferenced with !! in initViews and in the buy click, so a null
     * list from VipSkuHelper throws there.
     */
    var skuList: ArrayList<SkuModel>? = null
        private set
    /**
     * Given to the CustomPopupWindow at the end of initViews. It sends back presses to
     * checkContinuePay and returns true, reporting the press as handled.
     */
    private var popupListener: CustomPopupWindow.OnBackPressListener? = null

    init {
        this.msgType = msgType
        this.pageUrl = pageUrl
        this.dismissListener = dismissListener
        this.mContext = mContext
        this.buyCallback = buyCallback
        this.buyReason = buyReason
        this.authorId = author_id
        this.skuId = skuId
        this.functionType = functionType
        this.callType = call_type
        this.authorCountry = author_country
        this.privilegeType = privilegeType

        // initPopup only forwards the activity to the base class's setContext.
        initPopup(mContext)

        // Must be set here, before create() calls apply(), because initViews iterates this list
        // with !!.
        skuList= VipSkuHelper.getVipSkuList()

        popupListener = object : CustomPopupWindow.OnBackPressListener {
            override fun onBackPress(): Boolean {
                // Back press does not close the popup directly; checkContinuePay chooses between
                // the continue-pay prompt and dismissPopup.
                checkContinuePay()
                return true
            }
        }
    }

    private fun initPopup(activity: FragmentActivity) {
        setContext(activity)
    }

    /**
     * A subscribed tier gets the btn_radius_8_fbfbfb background and the vip_btn_desc1 text.
     * Otherwise the tier's price is formatted into vip_btn_desc, vip_btn_desc2 or vip_btn_desc3. A
     * type other than One, Two or Three leaves the button unchanged.
     */
    private fun updateBuyButton(type:Int){
        when(type){
            OneTwoThreeCodes.One ->{
                if (vipSubscribed){
                    buyButton?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                    buyButton?.text =
                        ActivityTracker.getAppContext().resources.getString(R.string.vip_btn_desc1)
                }else{
                    buyButton?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                    buyButton?.text =
                        ActivityTracker.getAppContext().resources.getString(R.string.vip_btn_desc,vipPrice)
                }
            }
            OneTwoThreeCodes.Two ->{
                if (vipPlusSubscribed){
                    buyButton?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                    buyButton?.text =
                        ActivityTracker.getAppContext().resources.getString(R.string.vip_btn_desc1)
                }else{
                    buyButton?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                    buyButton?.text =
                        ActivityTracker.getAppContext().resources.getString(R.string.vip_btn_desc2,vipPlusPrice)
                }
            }
            OneTwoThreeCodes.Three ->{
                if (vipUnlimitedSubscribed){
                    buyButton?.setBackgroundResource(R.drawable.btn_radius_8_fbfbfb)
                    buyButton?.text =
                        ActivityTracker.getAppContext().resources.getString(R.string.vip_btn_desc1)
                }else{
                    buyButton?.setBackgroundResource(R.drawable.chat_send_ok_bg)
                    buyButton?.text =
                        ActivityTracker.getAppContext().resources.getString(R.string.vip_btn_desc3,vipUnlimitedPrice)
                }
            }
        }

    }

    //购买结果回调接口
    private val billingCallback: BillingRepository.PurchaseListener =
        object : BillingRepository.PurchaseListener {
            //支付成功
            override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, duBean: Int) {
                FirebaseTracker.logSkuEventAlt(sku, "start_callback") //firebuse 打点
                // showSuccessDialog sets purchased before it posts anything, so a later close
                // skips the continue-pay prompt.
                showSuccessDialog(sku, "Congratulations for your purchase success!")
                // duBean is passed straight through to the caller; this class does not interpret
                // it.
                buyCallback?.buySuccess(duBean) //支付成功回调
            }


            //支付失败
            override fun onPurchaseFailed(reason: String, duBean: Int) {

                // The caller is told about the failure before the failure popup is queued. The
                // fixed message below appears only as a toast when there is no activity.
                buyCallback?.buyFailed(reason)
                showBuyFailure("You have cancelled the payment or network error occurred, payment is not completed. Please check!", duBean)
            }
        }

    /**
     * Without an activity only a toast with reason is shown. Otherwise showPaymentPopup is queued
     * through MainThreads.post with duBean, and reason is not used.
     */
    private fun showBuyFailure(reason: String, duBean: Int) {
        if (mContext == null) {
            ToastUtils.postToast(reason)
            return
        }
        MainThreads.post(Runnable {
            showPaymentPopup(
                this@BuyEasyVipPopup,
                duBean
            )
        })
    }

    //显示购买成功弹框
    private fun showSuccessDialog(sku: SkuModel, reason: String) {
        // Set before the null check, so the flag holds even when only a toast can be shown.
        purchased = true

        if (mContext == null) {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }
        MainThreads.post(Runnable {
            buildSuccessDialog(
                this@BuyEasyVipPopup,
                reason,sku
            )
        })
    }


    /**
     * Reports the popup view to UiLogHandler as a POP_UP_BUY task; each show override calls this
     * after the base class has shown the window. It also stamps startTime, which onDismiss resets
     * to 0, and appends B- plus pageUrl to the shared log.
     */
    private fun logPopupShow() {
        CommonConfig.getInstance().startTime = System.currentTimeMillis() //埋点时间
        CommonConfig.getInstance().appendLog("B-$pageUrl")
        val logObject = JSONObject()
        try {
            // privilegeType takes priority over buyReason as source_channel, the same choice
            // initViews makes for setBuyReason.
            if (!privilegeType.isNullOrEmpty()) {
                logObject.put("source_channel", privilegeType)
            } else {

                logObject.put("source_channel", buyReason)
            }
            logObject.put("page_url", pageUrl)
            logObject.put("author_id_str", authorId)
            logObject.put("page_url_parameter", "author_id=$authorId")
            logObject.put("msg", msgType)
            logObject.put(
                LogKeys.Instance.currencyTypeKey,
                CurrencyTypes.getVip()
            )
            logObject.put(LogKeys.Instance.functionTypeKey, functionType)
            logObject.put(LogKeys.Instance.callTypeKey, callType)
            // callType is written under both callTypeKey and callTypeAltKey.
            logObject.put(LogKeys.Instance.callTypeAltKey, callType)
            logObject.put(
                LogKeys.Instance.currentPageKey,
                SensorsLogReporter.Instance.getCurrentPage()
            )
            logObject.put(
                LogKeys.Instance.currentFunctionKey,
                SensorsLogReporter.Instance.getCurrentFunction()
            )
            // msgType, or an empty string when it is null, goes to setRegion before the task is
            // posted.
            CommonConfig.getInstance().setRegion(msgType.orEmpty())
            UiLogHandler.getInstance()
                .postTask(SensorsLogConst.Tasks.POP_UP_BUY, logObject)
        } catch (e: JSONException) {
            // A JSONException from put drops the whole report; the debug log below still runs.
            e.printStackTrace()
        }

        Logger.debug("BuyEasyVipPopup", "showLog")
    }

    //有应用能处理该链接时交给它打开，否则用 WebView 打开
    private fun openUrl(url: String) {
        val uri: Uri = Uri.parse(url)
        if (uri != null) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI.
            // In that case the URL goes to WebActivity under the URL key instead.
            if (intent.resolveActivity(mContext!!.packageManager) != null) {
                mContext!!.startActivity(intent)
            } else {
                val webIntent = Intent(mContext, WebActivity::class.java)
                val bundle = Bundle()
                bundle.putString("URL", url)
                webIntent.putExtras(bundle)
                mContext!!.startActivity(webIntent)
            }
        }
    }

    //弹出继续支付弹框
    private fun checkContinuePay() {
        // Milliseconds since dialogCount. Example: with dialogCount 30,000 ms ago and a
        // getDefaultCount of 60,000, the result 30,000 is below the interval, so the popup is
        // simply dismissed.
        val countDownTime = System.currentTimeMillis() - CommonConfig.getInstance().dialogCount
        if (!purchased && countDownTime >= CommonConfig.getInstance().getDefaultCount()) { //未购买且距上次弹出已超过间隔
            val freeMatchCount: RoomStatusData? = CommonConfig.getInstance().roomStatusData
            // The prompt also needs roomStatusData to exist and to allow it.
            // getShowContinuePayWindow is compared to true, so a null value counts as no.
            if (freeMatchCount != null && freeMatchCount.getShowContinuePayWindow() == true) {
                CommonConfig.getInstance().setContinuePayTime(System.currentTimeMillis()) //弹框时间
                try {
                    // The prompt receives DismissNoOp and a lambda that calls dismissPopup as its
                    // two callbacks.
                    val continuePayWindow: PopupWindow = PopupDialogs.showContinuePayPopup(
                        mContext!!,
                        DismissNoOp,
                        { dismissPopup() }
                    )
                    val rootView = mContext!!.window.decorView
                    if (rootView != null) {
                        continuePayWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    // If building or showing the prompt throws, the buy popup is closed instead.
                    e.printStackTrace()
                    dismissPopup()
                }
            } else {
                dismissPopup()
            }
        } else {
            dismissPopup()
        }
        // Runs on every path, so only the first close or back press can bring up the prompt; later
        // ones go straight to dismissPopup.
        purchased = true
    }

    /**
     * Casts the base window to CustomPopupWindow and calls dismissWindow. Any exception, including
     * a failed cast, is swallowed.
     */
    private fun dismissPopup() { //关闭购买界面
        try {
            (getPopupWindow() as CustomPopupWindow).dismissWindow()
        } catch (e: Exception) {
        }
    }

    override fun initAttributes() {
        // A size of -1 for both width and height is MATCH_PARENT, so the content fills the window.
        // Focus and outside taps are disabled, and the screen behind is dimmed with black at 0.4.
        setContentView(R.layout.buy_easy_vip_pop,-1, -1)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(true)
            .setDimValue(0.4f)
            .setDimColor(Color.BLACK)
    }

    /**
     * Runs during apply(), after initAttributes has set the layout. In order, it binds the views
     * and builds the legal text, creates and configures the billing repository, picks the starting
     * SKU, builds the pages, wires the pager and tabs, selects the starting tab, and hooks the buy
     * button and back press.
     */
    override fun initViews(v: View, popup: BuyEasyVipPopup) {
        vipLayout = findViewById(R.id.vip_cl)
        vipPlusLayout = findViewById(R.id.vip_plus_cl)
        vipUnlimitedLayout = findViewById(R.id.vip_unlimited_cl)
        vipImage = findViewById(R.id.vip_image)
        vipPlusImage = findViewById(R.id.vip_plus_image)
        vipUnlimitedImage = findViewById(R.id.vip_unlimited_image)
        vipEveryDayText = findViewById(R.id.vip_every_day)
        vipPlusEveryDayText = findViewById(R.id.vip_plus_every_day)
        vipUnlimitedEveryDayText = findViewById(R.id.vip_unlimited_every_day)
        viewPager = getContentView().findViewById<ViewPager2>(R.id.pop_viewpager)
        vipText = findViewById(R.id.vip_tv)
        vipPlusText = findViewById(R.id.vip_plus_tv)
        vipUnlimitedText = findViewById(R.id.vip_unlimited_tv)
        privacyText = findViewById(R.id.privacy_tv)
        // Span bounds are the lengths of formatted strings used as offsets into the tv4 message:
        // tv1 gives the start of the terms link and tv2 its end. Example: if tv1 formats to 30
        // characters and tv2 to 46, characters 30 to 45 get termsClickSpan.
        var termsStart =
            mContext!!.resources.getString(R.string.vip_privacy_tv1, "Example App").length
        var termsEnd =
            mContext!!.resources.getString(R.string.vip_privacy_tv2, "Example App").length
        // privacyStart is measured the same way from tv3. The privacy span runs from there to one
        // character before the end of message, so the final character is not clickable.
        var privacyStart =
            mContext!!.resources.getString(
                R.string.vip_privacy_tv3,
                "Example App",
                "Example App"
            ).length
        var message = mContext!!.resources.getString(
            R.string.vip_privacy_tv4,
            "Example App",
            "Example App"
        )
        val spannableString: SpannableStringBuilder = SpannableStringBuilder()
        spannableString.append(message)
        spannableString.setSpan(termsClickSpan, termsStart, termsEnd, 0)
        spannableString.setSpan(privacyClickSpan, privacyStart, message.length - 1, 0)
        // LinkMovementMethod lets the ClickableSpans receive taps; SPANNABLE keeps the spans on
        // the stored text.
        privacyText?.setMovementMethod(LinkMovementMethod.getInstance())
        privacyText?.setText(spannableString, TextView.BufferType.SPANNABLE)

        buyButton = findViewById(R.id.buy_btn)
        val closeBt = findViewById<ImageView>(R.id.close)
        closeBt?.apply {
            // The close icon goes through checkContinuePay like back press, so either one may show
            // the continue-pay prompt first.
            ViewClickUtils.setClickListener(closeBt) {

                checkContinuePay()
            }
        }

        // The repository gets billingCallback at construction. The buy, retry and success paths
        // attach it again with setPurchaseListener before each launchPurchase.
        billingRepository = if (mContext == null) null else BillingRepository(
            billingCallback,
            pageUrl
        )
        // A skuId of 0 or below is sent as the string -1.
        if (skuId > 0) {
            billingRepository?.setSkuId(skuId.toString()) //设置价格id
        } else {
            billingRepository?.setSkuId("-1") //设置价格id
        }
        if (!privilegeType.isNullOrEmpty()) {
            billingRepository?.setBuyReason(privilegeType)
        } else {
            billingRepository?.setBuyReason(buyReason)
        }
        billingRepository?.setFunctionType(functionType)
        billingRepository?.setCallType(callType) //设置拨打电话消息类型
        billingRepository?.setAuthorId(authorId) //设置作者id
        billingRepository?.setAuthorCountry(authorCountry)
        // The repository starts in the not-purchasing state. Every path shown here switches it to
        // true only right before launchPurchase.
        billingRepository?.setPurchasing(false) //设置非购买状态
        //链接billing
        billingRepository?.initBilling()
        // 计算选中索引
        for ((index, sku) in skuList!!.withIndex()) {
            // First pass, over default SKUs only. With a privilegeType other than
            // VipFeatureKeys.getEmpty(), it picks the first default SKU whose tier lists that
            // privilege. With the empty key, each default SKU overwrites selectedIndex, so the
            // last one stays.
            if (sku.getIfDefault()){
                // 有特权类型时选中第一个包含该特权的默认sku，否则选中默认sku
                if (privilegeType!=VipFeatureKeys.getEmpty()){
                    // A SKU with no tier is looked up as tier One.
                    val typeSet = VipSkuHelper.getPrivilegeTypes(sku.getSubVipType() ?: OneTwoThreeCodes.One)
                    if (typeSet.contains(privilegeType) && selectedIndex == -1) {
                        selectedIndex = index
                    }
                }else
                {
                    selectedIndex = index
                }

            }

        }


        // 按会员类型创建页面，记录价格和订阅状态
        for ((index, sku) in skuList!!.withIndex()) {
            // Second pass, which builds the pages and tier state. A SKU whose tier is not One, Two
            // or Three gets no page and sets no flags. A later SKU of the same tier adds another
            // page and overwrites that tier's price and flag.
            when(sku.getSubVipType()) {



                OneTwoThreeCodes.One -> {
                    vipPrice = VipSkuHelper.getPriceText(sku)
                    val list =
                        VipSkuHelper.getPrivilegeTypes(OneTwoThreeCodes.One)
                    if (list != null) {
                        // The fragment receives the tier's privilege list as toString() text, plus
                        // the privilege to highlight and the price.
                        val fragment =
                            PopBuyEasyVipFragment.createFragment(list.toString(), privilegeType.orEmpty(),vipPrice)
                        mFragments.add(fragment)
                        vipLayout?.visibility = View.VISIBLE
                    }
                    // When costPerDay is null, the per-day label keeps its layout text.
                    sku?.costPerDay?.let { vipEveryDayText?.text = it }
                    vipSubscribed = sku.getSubscribed()

                }
                OneTwoThreeCodes.Two -> {
                    vipPlusPrice = VipSkuHelper.getPriceText(sku)
                    val list =
                        VipSkuHelper.getPrivilegeTypes(OneTwoThreeCodes.Two)
                    if (list != null) {
                        val fragment =
                            PopBuyEasyVipFragment.createFragment(list.toString(), privilegeType.orEmpty(),vipPlusPrice)
                        mFragments.add(fragment)
                        vipPlusLayout?.visibility = View.VISIBLE
                    }
                    sku?.costPerDay?.let { vipPlusEveryDayText?.text = it }
                    vipPlusSubscribed = sku.getSubscribed()

                }
                OneTwoThreeCodes.Three -> {
                    vipUnlimitedPrice = VipSkuHelper.getPriceText(sku)
                    val list =
                        VipSkuHelper.getPrivilegeTypes(OneTwoThreeCodes.Three)
                    if (list != null) {
                        val fragment =
                            PopBuyEasyVipFragment.createFragment(list.toString(), privilegeType.orEmpty(),vipUnlimitedPrice)
                        mFragments.add(fragment)
                        vipUnlimitedLayout?.visibility = View.VISIBLE
                    }
                    sku?.costPerDay?.let { vipUnlimitedEveryDayText?.text = it }
                    vipUnlimitedSubscribed = sku.getSubscribed()

                }

            }
            // With a privilegeType, this fills selectedIndex only if the first pass left it at -1,
            // taking the first SKU of any tier that lists the privilege. With the empty key, every
            // SKU overwrites selectedIndex, so it ends as the last position in skuList and
            // replaces the default chosen above.
            if (privilegeType!=VipFeatureKeys.getEmpty()){
                val typeSet = VipSkuHelper.getPrivilegeTypes(sku.getSubVipType() ?: OneTwoThreeCodes.One)
                if (typeSet.contains(privilegeType) && selectedIndex == -1) {
                    selectedIndex = index
                }
            }else
            {
                selectedIndex = index
            }
        }


        viewPager?.apply {
            // A limit of 3 keeps up to three pages on each side of the current one, which covers
            // all three tiers.
            offscreenPageLimit = 3
            // The adapter is tied to the activity's FragmentManager and returns the prebuilt
            // instances from mFragments, so the page count equals the number of fragments added
            // above.
            adapter = object : FragmentStateAdapter(mContext!!) {
                override fun getItemCount(): Int = mFragments.size
                override fun createFragment(position: Int): Fragment = mFragments[position]
            }

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Positions are mapped to tiers by number: page 0 selects One, page 1 Two and
                    // page 2 Three, whatever tier built that page. Other positions do nothing.
                    when (position) {

                        0 -> {
                            selectVipTab(OneTwoThreeCodes.One)

                        }
                        1 -> {
                            selectVipTab(OneTwoThreeCodes.Two)
                        }
                        2 -> {
                            selectVipTab(OneTwoThreeCodes.Three)
                        }


                    }
                }

            })

        }


        v.apply {
            vipLayout?.let { vip ->
                ViewClickUtils.setClickListener(vip) {
                    selectVipTab(OneTwoThreeCodes.One)
                }
            }

            vipPlusLayout?.let { vipPlus ->
                ViewClickUtils.setClickListener(vipPlus) {
                    selectVipTab(OneTwoThreeCodes.Two)
                }
            }

           vipUnlimitedLayout?.let { vipUnlimited ->
                ViewClickUtils.setClickListener(vipUnlimited) {
                    selectVipTab(OneTwoThreeCodes.Three)
                }
            }
        }
        // Turns the index from the two passes into a tab. Anything other than 0, 1 or 2, including
        // -1, falls back to tier One. For example, a selectedIndex of 4 from a five-SKU list opens
        // tier One, and selectVipTab rewrites it to 0.
        when(selectedIndex){
            0 -> selectVipTab(OneTwoThreeCodes.One)
            1 -> selectVipTab(OneTwoThreeCodes.Two)
            2 -> selectVipTab(OneTwoThreeCodes.Three)
            else -> selectVipTab(OneTwoThreeCodes.One)
        }

        buyButton?.apply {
            ViewClickUtils.setClickListener(this) {
                // Guards against an empty list and the unselected state. Otherwise the SKU at the
                // tab's position in skuList is bought, so tab 1 buys skuList[1].
                if (selectedIndex == -1 || skuList!!.size == 0) {
                    return@setClickListener
                }
                selectedSku=skuList!![selectedIndex]
                // 已订阅则不再购买
                if (selectedSku != null && !selectedSku!!.getSubscribed()) {
                    billingRepository?.setPurchasing(true) //设置购买状态
                    billingRepository?.setPurchaseListener(billingCallback) //设置回调
                    billingRepository?.launchPurchase(selectedSku!!, msgType) //启动购买接口
                }

            }
        }

        (getPopupWindow() as CustomPopupWindow).setBackPressListener(popupListener)

    }

    /**
     * Sets selectedIndex to 0, 1 or 2 and swaps the tab backgrounds. It widens the chosen tab to
     * 110 dp for One and Two or 115 dp for Three, with the others at 100 or 105 dp and all 50 dp
     * high. It then sets the chosen label bold red and the others medium grey, shows only the
     * chosen tier's image, moves the pager and redraws the buy button. All three tab layouts must
     * exist, because their layoutParams are cast with as. Other types change nothing.
     */
    fun selectVipTab(type: Int) {
        if (type == OneTwoThreeCodes.One){
            selectedIndex=0
            vipLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnok_bg } //更换背景色
            vipPlusLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
            vipUnlimitedLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg } //更换背景色
            //配置vip 标签的大小
            val mConstraintVipLayoutParams: ConstraintLayout.LayoutParams = vipLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipLayoutParams.width = DensityUtils.dp(110f)
            mConstraintVipLayoutParams.height = DensityUtils.dp(50f)
            // The 10 dp start and end margins are set only in this branch, and the other two
            // branches leave them in place.
            mConstraintVipLayoutParams.marginStart= DensityUtils.dp(10f)
            vipLayout?.layoutParams = mConstraintVipLayoutParams
            //配置plus 标签的大小
            val mConstraintVipPlusLayoutParams: ConstraintLayout.LayoutParams = vipPlusLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipPlusLayoutParams.width = DensityUtils.dp(100f)
            mConstraintVipPlusLayoutParams.height = DensityUtils.dp(50f)
            vipPlusLayout?.layoutParams = mConstraintVipPlusLayoutParams
            //配置unlimited 标签的大小
            val mConstraintVipUnlimitedLayoutParams: ConstraintLayout.LayoutParams = vipUnlimitedLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipUnlimitedLayoutParams.width = DensityUtils.dp(105f)
            mConstraintVipUnlimitedLayoutParams.height = DensityUtils.dp(50f)
            mConstraintVipUnlimitedLayoutParams.marginEnd=DensityUtils.dp(10f)
            vipUnlimitedLayout?.layoutParams= mConstraintVipUnlimitedLayoutParams
            // Resources.getFont needs API 26 (O); older devices fall back to the system sans-serif
            // in bold or normal.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_bold)
            } else {
                vipText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            vipText?.setTextColor(Color.parseColor("#FFFF4444"))
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipPlusText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                vipPlusText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            vipPlusText?.setTextColor(Color.parseColor("#FF999999"))
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipUnlimitedText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                vipUnlimitedText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            vipUnlimitedText?.setTextColor(Color.parseColor("#FF999999"))
            // 处理 vipImage, vipPlusImage 和 viewPager 当前项的显示
            vipImage?.visibility=View.VISIBLE
            vipPlusImage?.visibility=View.GONE
            vipUnlimitedImage?.visibility=View.GONE
            // Changing the page fires onPageSelected, which maps position 0 back to tier One.
            viewPager?.setCurrentItem(0)
            updateBuyButton(OneTwoThreeCodes.One)
        }else if (type == OneTwoThreeCodes.Two){
            selectedIndex=1
            // 清除之前的选中状态
            vipLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
            vipPlusLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnok_bg }//更换背景色
            vipUnlimitedLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
            //配置vip 标签的大小
            val mConstraintVipLayoutParams: ConstraintLayout.LayoutParams = vipLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipLayoutParams.width = DensityUtils.dp(100f)
            mConstraintVipLayoutParams.height = DensityUtils.dp(50f)
            vipLayout?.layoutParams = mConstraintVipLayoutParams
            //配置plus 标签的大小
            val mConstraintVipPlusLayoutParams: ConstraintLayout.LayoutParams = vipPlusLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipPlusLayoutParams.width = DensityUtils.dp(110f)
            mConstraintVipPlusLayoutParams.height = DensityUtils.dp(50f)
            vipPlusLayout?.layoutParams = mConstraintVipPlusLayoutParams
            //配置unlimited 标签的大小
            val mConstraintVipUnlimitedLayoutParams: ConstraintLayout.LayoutParams = vipUnlimitedLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipUnlimitedLayoutParams.width = DensityUtils.dp(105f)
            mConstraintVipUnlimitedLayoutParams.height = DensityUtils.dp(50f)
            vipUnlimitedLayout?.layoutParams= mConstraintVipUnlimitedLayoutParams
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                vipText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            vipText?.setTextColor(Color.parseColor("#FF999999"))
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipPlusText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_bold)
            } else {
                vipPlusText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            vipPlusText?.setTextColor(Color.parseColor("#FFFF4444"))
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipUnlimitedText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                vipUnlimitedText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            vipUnlimitedText?.setTextColor(Color.parseColor("#FF999999"))
            // 处理 vipImage, vipPlusImage 和 viewPager 当前项的显示
            vipImage?.visibility=View.GONE
            vipPlusImage?.visibility=View.VISIBLE
            vipUnlimitedImage?.visibility=View.GONE
            viewPager?.setCurrentItem(1)
            updateBuyButton(OneTwoThreeCodes.Two)
        }else if (type == OneTwoThreeCodes.Three){
            selectedIndex=2
            vipLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
            vipPlusLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnno_bg }
            vipUnlimitedLayout?.let { it.backgroundResource = R.drawable.vip_tab_btnok_bg } //更换背景色
            //配置vip 标签的大小
            val mConstraintVipLayoutParams: ConstraintLayout.LayoutParams = vipLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipLayoutParams.width = DensityUtils.dp(100f)
            mConstraintVipLayoutParams.height = DensityUtils.dp(50f)
            vipLayout?.layoutParams = mConstraintVipLayoutParams
            //配置plus 标签的大小
            val mConstraintVipPlusLayoutParams: ConstraintLayout.LayoutParams = vipPlusLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipPlusLayoutParams.width = DensityUtils.dp(100f)
            mConstraintVipPlusLayoutParams.height = DensityUtils.dp(50f)
            vipPlusLayout?.layoutParams = mConstraintVipPlusLayoutParams
            //配置unlimited 标签的大小
            val mConstraintVipUnlimitedLayoutParams: ConstraintLayout.LayoutParams = vipUnlimitedLayout?.layoutParams as ConstraintLayout.LayoutParams
            mConstraintVipUnlimitedLayoutParams.width = DensityUtils.dp(115f)
            mConstraintVipUnlimitedLayoutParams.height = DensityUtils.dp(50f)
            vipUnlimitedLayout?.layoutParams= mConstraintVipUnlimitedLayoutParams

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                vipText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            vipText?.setTextColor(Color.parseColor("#FF999999"))
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipPlusText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                vipPlusText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            vipPlusText?.setTextColor(Color.parseColor("#FF999999"))
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vipUnlimitedText?.typeface = ActivityTracker.getAppContext().resources.getFont(R.font.metropolis_bold)
            } else {
                vipUnlimitedText?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            vipUnlimitedText?.setTextColor(Color.parseColor("#FFFF4444"))
            // 处理 vipImage, vipPlusImage 和 viewPager 当前项的显示
            vipImage?.visibility=View.GONE
            vipPlusImage?.visibility=View.GONE
            vipUnlimitedImage?.visibility=View.VISIBLE
            viewPager?.setCurrentItem(2)
            updateBuyButton(OneTwoThreeCodes.Three)
        }
    }
    /**
     * Handles the UPDATE_SUBSCRIBED_LIST RxBus event on the main thread and ignores the text
     * payload. It reads a fresh list from VipSkuHelper rather than skuList and updates each tier's
     * flag and price. Only the buy button for the current tab is redrawn; pages and per-day labels
     * stay as they were.
     */
    @Subscribe(tags = [Tag("UPDATE_SUBSCRIBED_LIST")],thread = EventThread.MAIN_THREAD )
    fun updateVIPSubscriptionStatus(text: String){
        for (sku in VipSkuHelper.getVipSkuList()){
            when(sku.getSubVipType()){
                OneTwoThreeCodes.One -> {
                    vipSubscribed=sku.getSubscribed()
                    vipPrice=VipSkuHelper.getPriceText(sku)

                }
                OneTwoThreeCodes.Two -> {
                    vipPlusSubscribed=sku.getSubscribed()
                    vipPlusPrice=VipSkuHelper.getPriceText(sku)

                }
                OneTwoThreeCodes.Three -> {
                    vipUnlimitedSubscribed=sku.getSubscribed()
                    vipUnlimitedPrice=VipSkuHelper.getPriceText(sku)

                }
            }
        }

        // -1, or any value outside 0 to 2, redraws the button as tier One.
        when(selectedIndex){
            0 -> updateBuyButton(OneTwoThreeCodes.One)
            1 -> updateBuyButton(OneTwoThreeCodes.Two)
            2 -> updateBuyButton(OneTwoThreeCodes.Three)
            else -> updateBuyButton(OneTwoThreeCodes.One)
        }
    }

    override fun showAtAnchorView(anchorView: View, yGravity: Int, xGravity: Int) { //开始埋点
        // The base's own 5-argument form: its 3-argument one calls the 5-argument override below, which reports too.
        super.showAtAnchorView(anchorView, yGravity, xGravity, 0, 0)
        logPopupShow()
    }

    override fun showAtAnchorView(anchorView: View, gravity: Int, xoff: Int, yoff: Int, xGravity: Int) { //开始埋点
        // The base show runs first, so the report is sent only after super returns without
        // throwing.
        super.showAtAnchorView(anchorView, gravity, xoff, yoff, xGravity)
        logPopupShow()
    }

    override fun showAtLocation(view: View, x: Int, y: Int, gravity: Int) { //开始埋点
        super.showAtLocation(view, x, y, gravity)
        logPopupShow()
    }

    /**
     * Runs in this order: reset startTime, detach the purchase listener, release billing, clear
     * selectedSku, and then notify the caller's dismissListener.
     */
    override fun onDismiss() {
        super.onDismiss()
        CommonConfig.getInstance().startTime = 0 //埋点时间初始化
        Logger.info("BuyEasyVipPopup", "onDismiss")
        billingRepository?.setPurchaseListener(null) //充值回调设置为空

        // 释放资源
        billingRepository?.release() //充值回调释放
        // 清除选中的车价
        selectedSku = null
        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
    }

    companion object {
        /**
         * Builds the popup, swaps in its window and calls apply(), then returns a popup that is
         * ready to show.
         */
        fun create(
            msgType: String,
            mContext: FragmentActivity,
            pageUrl: String,
            dismissListener: PopupWindow.OnDismissListener,
            buyCallback: BillingRepository.BuyCallBack,
            buyReason: String,
            author_id: String,
            skuId: Int,
            functionType: String,
            call_type: String,
            author_country:String,
            privilegeType: String
        ): BuyEasyVipPopup {
            val popup = BuyEasyVipPopup(
                msgType,
                mContext,
                pageUrl,
                dismissListener,
                buyCallback,
                buyReason,
                author_id,
                skuId,
                functionType,
                call_type,
                author_country,
                privilegeType
            )

            // 获取弹窗基类中的私有字段`mPopupWindow`
            val field = BasePopup::class.java.getDeclaredField("mPopupWindow").apply {
                // The field is private to BasePopup, so reflection is the only way to swap in a
                // CustomPopupWindow. The lookup throws NoSuchFieldException if BasePopup has no field
                // named "mPopupWindow".
                isAccessible = true
            }
            // 直接将我们的自定义 CustomPopupWindow 设置给该字段
            field.set(popup, CustomPopupWindow(mContext))
            // The custom window must already be stored in the base class field before apply() runs. H
            // and dismissPopup cast getPopupWindow() to CustomPopupWindow, and the back-press hook is attached
            // only through that cast.
            popup.apply()

            return popup
        }

        /**
         * Shows the payment-failure popup for b, one at a time: when b.paymentPopup is already
         * set, nothing happens. Any Throwable while building or showing it resets paymentPopup, so
         * a later failure can try again.
         */
        private fun showPaymentPopup(b: BuyEasyVipPopup, duBean: Int) {
            try {
                if (b.paymentPopup == null) {
                    b.paymentPopup = PopupDialogs.showPayFailPopup(
                        b.mContext!!,
                        {
                            // This callback reports the failure with duBean and closes the popup.
                            // If isFirstPay is false, it also posts SHOW_LOGIN_ACTIVITY on RxBus.
                            CommonConfig.getInstance().reportGooglePayFailure(duBean.toString())
                            b.paymentPopup?.dismiss()
                            if (!CommonConfig.getInstance().isFirstPay) {
                                RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                            }
                        },
                        {
                            // This callback closes the popup and launches b.selectedSku again;
                            // with no selected SKU it only closes.
                            b.paymentPopup?.dismiss()
                            b.billingRepository?.setPurchasing(true) //买的状态
                            b.billingRepository?.setPurchaseListener(b.billingCallback) //买的回调
                            b.selectedSku?.let { sku ->
                                b.billingRepository?.launchPurchase(sku, b.msgType)
                            }
                        },
                        DoNothingAction,
                        {
                            // Dismiss callback: it clears paymentPopup so the next failure can
                            // show a new one, and restores the window dimmed below.
                            b.paymentPopup = null
                            DialogUtils.restoreWindow(b.mContext!!)
                        },
                        b.selectedSku
                    )
                    val rootView = b.mContext!!.window.decorView
                    if (rootView != null) {
                        b.paymentPopup?.showAtLocation(rootView, Gravity.CENTER, 0, 0)
                        // The activity window is dimmed only after the popup is shown.
                        DialogUtils.dimWindow(b.mContext!!)
                    }
                }
            } catch (ignore: Throwable) {
                b.paymentPopup = null
            }
        }
        /**
         * Builds and shows the success dialog. It is not cancelable, so only its cancel and OK
         * buttons close it; any Throwable while building it is swallowed, and then no dialog
         * appears.
         */
        private fun buildSuccessDialog(
            c: BuyEasyVipPopup, content: String,sku: SkuModel
        ) {
            try {
                val dialog = Dialog(c.mContext!!)
                val window = dialog.window

                //小边框展示出来
                window?.decorView?.setPadding(
                    AutoSizeUtils.dp2px(
                        ActivityTracker.getAppContext(),
                        20f
                    ),
                    AutoSizeUtils.dp2px(
                        ActivityTracker.getAppContext(),
                        20f
                    ),
                    AutoSizeUtils.dp2px(
                        ActivityTracker.getAppContext(),
                        20f
                    ),
                    AutoSizeUtils.dp2px(
                        ActivityTracker.getAppContext(),
                        20f
                    )
                )
                // 20 dp of padding on a transparent decor view leaves a clear margin around the
                // content.
                window?.decorView?.setBackgroundColor(Color.TRANSPARENT)


                val params = window?.attributes
                // Full width, with the height wrapping the content.
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                params?.height = ViewGroup.LayoutParams.WRAP_CONTENT


                window?.attributes = params
                val view = LayoutInflater.from(c.mContext!!).inflate(R.layout.popu_success, null)
                dialog.setContentView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
                dialog.setCancelable(false)
                val buyNumberEt = view.findViewById<TextView>(R.id.buy_number_et)
                val cancel = view.findViewById<Button>(R.id.cancel)
                buyNumberEt.text = content

                // Cancel closes the dialog and posts TO_PERSONAL_INFO on RxBus.
                ViewClickUtils.setClickListener(cancel) {
                    dialog.dismiss()
                    RxBus.get().post("TO_PERSONAL_INFO", "")
                }

                //如果是首冲或者订阅
                if (sku.getIfSpecial() || sku.getIfSubScribe()) {
                    // For special or subscription SKUs, the OK button gets the
                    // coupon_bottom_dialog_layout_tv3 label and only closes the dialog.
                    var btnOk = view.findViewById<Button>(R.id.ok)
                    btnOk?.setText(c.mContext!!.resources
                        .getString(R.string.coupon_bottom_dialog_layout_tv3))
                }


                // For other SKUs, OK buys the same SKU again: the SKU becomes selectedSku and the
                // purchase is launched with the listener attached again.
                val ok = view.findViewById<View>(R.id.ok)
                ok?.let { okBt ->
                    ViewClickUtils.setClickListener(okBt) {
                        dialog.dismiss()

                        // 首冲或者订阅，只关闭弹框
                        if (sku.getIfSpecial() || sku.getIfSubScribe()) {
                            return@setClickListener
                        }
                        // 设置选中的SKU
                        c.selectedSku = sku

                        c.billingRepository?.setPurchasing(true)
                        c.billingRepository?.setPurchaseListener(c.billingCallback)
                        c.billingRepository?.launchPurchase(sku, c.msgType)


                    }
                }


                dialog.show()
            } catch (e: Throwable) {
            }
        }

    }

    /**
     * Property initializers run during construction, after the init block, so this span and
     * billingCallback exist before apply() in create() runs initViews. Tapping the span opens
     * getTermsUrl through openUrl and does nothing when the URL is null.
     */
    private val termsClickSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val url: String? = CommonConfig.getInstance().getTermsUrl()
            if (url != null) {
                openUrl(url)
            }
        }

        // Draws the link in the same red as the selected tab label, with no underline.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FFFF4444")
            ds.isUnderlineText = false
        }
    }
    /**
     * Same as termsClickSpan, but opens getPrivacyUrl.
     */
    private val privacyClickSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val url: String? = CommonConfig.getInstance().getPrivacyUrl()

            if (url != null) {
                openUrl(url)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FFFF4444")
            ds.isUnderlineText = false
        }
    }
}
