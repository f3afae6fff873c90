/*
 * Sells VIP and coin products in a two-page ViewPager2 popup, and sends each purchase either to
 * BillingRepository or to PayHelper's web pay page, depending on payChannel. The caller fills the
 * public fields before showing. initViews() then builds the repository, the two page fragments and
 * the payment-channel row, and onPopupWindowViewCreated() wires the buy button and selects the
 * starting tab. While registered with RxBus, events from the pages keep coinSku and vipSku current
 * and adjust the pager height, the free-call banner and the coin text. The show overrides log a
 * show event, and onDismiss() releases the repository, counts popups and logs the close.
 */
package com.example.config.view

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.coin.ui.add.PopCoinFragmentNew
import com.example.coin.ui.add.PopVipFragmentNew
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.PayHelper
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.clickWithDelay
import com.example.config.config.ConfigKeys
import com.example.config.config.PaymentChannels
import com.example.config.log.umeng.log.CurrencyTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.SkuModel
import com.example.config.stats.ApiManager
import com.example.config.view.cpw.CustomPopupWindow
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.BasePopup
import app.popup.PopupDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * Two-page purchase popup: page 0 sells VIP and page 1 sells coins. The fields below must be set
 * before initViews() runs, because initViews() reads them to build the repository and the pages.
 */
class BuyEasyPopupNew : BasePopup<BuyEasyPopupNew>() {

    /**
     * Holds exactly two pages when tabType is 0 or 1: index 0 is PopVipFragmentNew and index 1 is
     * PopCoinFragmentNew. The buy button casts by these indexes. Any other tabType leaves the list
     * empty, and the adapter then reports zero pages.
     */
    var fragments = ArrayList<Fragment>()

    /**
     * Passed to every purchaseSku/purchaseGoods call, and stored through setPayMsg when the show
     * event is logged.
     */
    var msg: String? = null

    /**
     * Created in initViews() only when activity is non-null; every use goes through a null-safe
     * call.
     */
    var repository: BillingRepository? = null

    /**
     * Must be non-null before initViews(), because the pager adapter uses activity!!.
     * checkContinuePay() also uses activity!!, inside a try that closes the popup on failure.
     */
    var activity: FragmentActivity? = null

    /**
     * The SKU most recently chosen for payment. It is cleared again in onPopupWindowDismiss() and
     * onDismiss().
     */
    var selectedSku: SkuModel? = null

    /**
     * 0 or 1: decides which page receives selectedIndex and which tab selectTab() opens first.
     */
    var tabType = 0

    /**
     * Built in initViews() and handed to both fragments, so clicks inside either page come back
     * through it.
     */
    var skuCallback: ViewUtils.SkuClickListener? = null

    /**
     * Initial item index for the page named by tabType; the other page always starts at 0.
     */
    var selectedIndex = 0

    /**
     * Used in logs and in the BillingRepository constructor, and prefixed as "B-" plus the URL for
     * the pay source page; e.g. "chat" becomes "B-chat".
     */
    var pageUrl: String? = null

    /**
     * Key passed to checkPageUnlock(), and the switch that picks the default buy button text.
     */
    var payScene: String? = null

    /**
     * Receives enoughClick(0) when the page is already unlocked on a buy click, and enoughClick(1)
     * from closePopup().
     */
    var clickCallBack: ViewUtils.ClickCallBack? = null

    var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * When non-blank, this text wins over the payScene default, but only once the fallback branch
     * has not returned early.
     */
    var btnText: String? = null

    /**
     * Used only when checkPageUnlock() is false at view creation; it then replaces all other
     * button text.
     */
    var fallbackBtnText: String? = null

    var sourceChannel: String? = null

    var authorId: String? = null

    var avatarUrl: String? = null

    var buyLabel: String? = null

    /**
     * Positive values go to the repository as their decimal string; zero or negative values send
     * "-1".
     */
    var chatProductId: Int = 0

    var coinFlag = false

    var pageKey: String? = null

    var pageName: String? = null

    var fromChannel: String? = null

    /**
     * Public but looked up in initViews(), so any value assigned earlier is overwritten.
     */
    var freeCallLayout: ConstraintLayout? = null

    /**
     * Either googlePay or thirdWeb. Every buy path checks it to choose between the billing
     * repository and the web pay page, and the two channel icons and initViews() switch it.
     */
    var payChannel: String = PaymentChannels.googlePay

    /**
     * Styles the tab and moves the pager for index 0 or 1; any other value leaves both unchanged.
     */
    private fun selectTab(index: Int) {
        if (index == 0) {
            selectVipTab()
            viewPager?.currentItem = 0
        } else if (index == 1) {
            selectCoinTab()
            viewPager?.currentItem = 1
        }
    }

    /**
     * Shows the bonus badge only when the web pay row exists. For example, ppExtraCoins of 50
     * shows "+50", while 0 or less hides the badge.
     */
    private fun updatePayPalExtra(model: SkuModel) {
        if (hasExtraPay) {
            val extraCoins = model.ppExtraCoins
            if (extraCoins > 0) {
                payPalExtra?.text = "+$extraCoins"
                payPalExtraLl?.visibility = View.VISIBLE
            } else {
                payPalExtraLl?.visibility = View.GONE
            }
        }
    }

    /**
     * Stamps startTime (reset to 0 in onDismiss()) and the pay source page, then posts a
     * POP_UP_BUY task with the page details. setPayMsg sits inside the try, so a JSONException
     * from an earlier put skips it.
     */
    private fun reportPopupShow() {
        CommonConfig.instance.startTime = System.currentTimeMillis()
        CommonConfig.instance.setPaySourcePage("B-$pageUrl")
        val pageLogs = JSONObject()
        try {
            pageLogs.put("source_channel", sourceChannel)
            pageLogs.put("page_url", pageUrl)
            pageLogs.put("author_id_str", authorId)
            pageLogs.put("page_url_parameter", "author_id=$authorId")
            pageLogs.put("msg", msg)
            pageLogs.put(LogKeys.currency, CurrencyTypes.defaultType)
            pageLogs.put(LogKeys.pageKey, pageKey)
            pageLogs.put(LogKeys.pageName, pageName)
            pageLogs.put(LogKeys.pageTitle, pageName)
            pageLogs.put(LogKeys.referrerUrl, SensorsLogReporter.referrerUrl)
            pageLogs.put(LogKeys.referrerTitle, SensorsLogReporter.referrerTitle)
            CommonConfig.instance.setPayMsg(msg)
            UiLogHandler.instance.postTask(SensorsLogConst.Tasks.POP_UP_BUY, pageLogs)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug("BuyEasyPopupNew", "showLog")
    }

    /**
     * Built in initViews(); selectTab() and the buy button read currentItem from it to choose the
     * VIP or coin path.
     */
    var viewPager: ViewPager2? = null

    private var vipTab: TextView? = null

    private var lineLeft: View? = null

    private var coinTab: TextView? = null

    private var buyBtn: TextView? = null

    private var buyLabelView: TextView? = null

    private var lineRight: View? = null

    private var coinNumView: TextView? = null

    private var coinIcon: ImageView? = null

    private var girlIcon: ImageView? = null

    var payPalIcon: ImageView? = null

    private var payPalExtraLl: LinearLayout? = null

    private var payPalExtra: TextView? = null

    var payPalOk: ImageView? = null

    var googlePlayOk: ImageView? = null

    var googlePlay: ImageView? = null

    private var iconCl: ConstraintLayout? = null

    private var payCl: ConstraintLayout? = null

    /**
     * Special offer banner that showSpecialOffer() shows or hides; its state also shrinks the
     * pager height in isEasyPopHeight().
     */
    var specialOffer: View? = null

    private var specialOfferCoin: TextView? = null

    private var specialOfferMoney: TextView? = null

    private var specialOfferTime: TextView? = null

    var freeCallBtn: TextView? = null

    var freeCallTime: TextView? = null

    var freeCallImage: ImageView? = null

    /**
     * Fills the screen with the layout, turns off focus and outside-touch handling, and dims the
     * background at 0.4 opacity.
     */
    override fun initAttributes() {
        setContentView(R.layout.buy_coin_vip_pop_new, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusAndOutsideEnable(false)
        setBackgroundDimEnable(true)
        setDimValue(0.4f)
        setDimColor(Color.BLACK)
    }

    /**
     * Set after the first checkContinuePay(), so the continue-pay dialog is offered at most once
     * per popup instance.
     */
    var continueShown = false

    /**
     * The steps run in order: look up the views, attach the channel icon listeners and
     * skuCallback, build and configure the repository, create the fragments (which need
     * skuCallback and isVipEnabled), then set up the channel row and the pager. It reads the
     * caller-set fields, so they must be assigned before this runs.
     */
    override fun initViews(view: View, popup: BuyEasyPopupNew) {
        val contentLayout = findViewById(R.id.pop_content) as ConstraintLayout
        buyBtn = findViewById(R.id.buy_btn) as TextView
        val checkCb = findViewById(R.id.checkbox) as AppCompatCheckBox

        buyLabelView = findViewById(R.id.buy_label) as TextView
        coinNumView = findViewById(R.id.coin_num) as TextView
        coinIcon = findViewById(R.id.coin_icon) as ImageView
        girlIcon = findViewById(R.id.girlIcon) as ImageView
        iconCl = findViewById(R.id.icon_cl) as ConstraintLayout
        payCl = findViewById(R.id.pay_cl) as ConstraintLayout
        payPalIcon = findViewById(R.id.pay_pal) as ImageView
        payPalExtraLl = findViewById(R.id.pay_pal_extra_ll) as LinearLayout
        payPalExtra = findViewById(R.id.pay_pal_extra) as TextView
        payPalOk = findViewById(R.id.pay_pal_ok) as ImageView

        googlePlayOk = findViewById(R.id.google_play_ok) as ImageView
        googlePlay = findViewById(R.id.google_play) as ImageView

        specialOffer = findViewById(R.id.special_offer) as View
        specialOfferCoin = findViewById(R.id.special_offer_coin) as TextView
        specialOfferMoney = findViewById(R.id.special_offer_money) as TextView
        specialOfferTime = findViewById(R.id.special_offer_time) as TextView
        // The nullable casts let a layout without the free-call views leave these fields null
        // instead of throwing.
        freeCallLayout = findViewById(R.id.free_call_cl) as ConstraintLayout?
        freeCallImage = findViewById(R.id.free_call_image) as ImageView?
        freeCallTime = findViewById(R.id.free_call_time) as TextView?
        freeCallBtn = findViewById(R.id.free_call_btn) as TextView?
        vipTab = findViewById(R.id.vip_tv) as TextView
        lineLeft = findViewById(R.id.line_left) as View

        coinTab = findViewById(R.id.coin_tv) as TextView
        lineRight = findViewById(R.id.line_right) as View
        viewPager = getContentView().findViewById<View>(R.id.pop_viewpager) as ViewPager2
        // Buys the SKU last reported for the current tab. An installment SKU goes to
        // substepClaim() and returns before the channel switch below. A null SKU buys nothing but
        // still switches the channel to Google Play.
        googlePlay?.clickWithDelay {
            if (currentTab == 0) {
                if (vipSku?.ifInstallment == true) {
                    substepClaim(vipSku?.id)
                    return@clickWithDelay
                } else {
                    vipSku?.let {
                        repository?.setLoading(true)
                        repository?.setPurchaseListener(purchaseListener)
                        repository?.purchaseSku(it, msg)
                    }
                }
            } else {
                if (coinSku?.ifInstallment == true) {
                    substepClaim(coinSku?.id)
                    return@clickWithDelay
                } else {
                    coinSku?.let {
                        repository?.setLoading(true)
                        repository?.setPurchaseListener(purchaseListener)
                        repository?.purchaseGoods(it.goodsId, msg)
                    }
                }
            }
            // Marks Google Play as the selected channel, so later SKU, special offer and
            // buy-button clicks go through the repository.
            payChannel = PaymentChannels.googlePay
            googlePlay?.setImageResource(R.drawable.pop_buy_google_play_ok)
            if (PayHelper.isIndiaRegion()) {
                payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_hi)
            } else {
                payPalIcon?.setImageResource(R.drawable.pop_buy_paypal)
            }
            payPalOk?.visibility = View.GONE
            googlePlayOk?.visibility = View.VISIBLE
        }
        // Opens the web pay page at once for the current tab's SKU, then marks the web channel as
        // selected so later buys also go there.
        payPalIcon?.clickWithDelay {
            selectedSku = if (currentTab == 0) {
                vipSku
            } else {
                coinSku
            }
            CommonConfig.instance.setPayBuyCoinKey(sourceChannel)
            selectedSku?.let {
                PayHelper.showExtraPayPage(it, authorId, fromChannel, sourceChannel)
            }
            payChannel = PaymentChannels.thirdWeb
            googlePlay?.setImageResource(R.drawable.pop_buy_google_play)
            payPalIcon?.setImageResource(if (PayHelper.isIndiaRegion()) R.drawable.pop_buy_paypal_hiok else R.drawable.pop_buy_paypal_ok)
            payPalOk?.visibility = View.VISIBLE
            googlePlayOk?.visibility = View.GONE
        }
        // Bridge from the page fragments: type or tab 0 means VIP and 1 means coins.
        skuCallback = object : ViewUtils.SkuClickListener {

            override fun onSkuSelected(type: Int, sku: SkuModel) {
                repository?.setLoading(true)
                repository?.setPurchaseListener(purchaseListener)
                selectedSku = sku
                // Installment SKUs are never bought directly on Google Play; they open the
                // installment claim flow instead.
                if (payChannel == PaymentChannels.googlePay) {
                    if (sku.ifInstallment == true) {
                        substepClaim(sku.id)
                    } else {
                        when (type) {
                            0 -> repository?.purchaseSku(sku, msg)
                            1 -> repository?.purchaseGoods(sku.goodsId, msg)
                        }
                    }
                } else {
                    CommonConfig.instance.setPayBuyCoinKey(sourceChannel)
                    selectedSku?.let {
                        PayHelper.showExtraPayPage(it, authorId, fromChannel, sourceChannel)
                    }
                }
            }

            // The first non-null model shows the special offer and records its tab in substepId.
            // Later models only replace it when moving from VIP (0) to coins (1); for example,
            // coin then VIP keeps the coin offer. A null model hides the banner.
            override fun onSkuBuy(model: SkuModel?, tab: Int) {
                if (model != null) {
                    if (substepId == null) {
                        substepId = tab
                        showSpecialOffer(model)
                    } else {
                        if (substepId != null && substepId == 0 && tab == 1) {
                            substepId = tab
                            showSpecialOffer(model)
                        }
                    }
                } else {
                    specialOffer?.visibility = View.GONE
                }
            }
        }

        // The activity is only checked for presence here; the repository itself is built from the
        // listener and pageUrl.
        repository = activity?.let {
            BillingRepository(purchaseListener, pageUrl)
        }
        if (chatProductId > 0) {
            repository?.setProductId(chatProductId.toString())
        } else {
            repository?.setProductId("-1")
        }
        repository?.setSourceChannel(sourceChannel)
        repository?.setPageKey(pageKey)
        repository?.setPageName(pageName)
        repository?.setAuthorId(authorId)
        repository?.setFromChannel(fromChannel)

        // Clears any loading state before init(); each purchase path turns loading on again.
        repository?.setLoading(false)
        repository?.init()

        // Both branches add VIP first and coins second; they differ only in which page receives
        // selectedIndex.
        when (tabType) {
            0 -> {
                val itemVip = PopVipFragmentNew.newInstance(
                    selectedIndex,
                    repository?.isVipEnabled == true
                )
                itemVip.setClickListener(skuCallback)

                val itemCon = PopCoinFragmentNew.newInstance(0, avatarUrl.orEmpty(), coinFlag)
                itemCon.setClickListener(skuCallback)
                fragments.add(itemVip)
                fragments.add(itemCon)
            }
            1 -> {
                val itemVip = PopVipFragmentNew.newInstance(0, repository?.isVipEnabled == true)
                itemVip.setClickListener(skuCallback)
                val itemCon = PopCoinFragmentNew.newInstance(
                    selectedIndex,
                    avatarUrl.orEmpty(),
                    coinFlag
                )
                itemCon.setClickListener(skuCallback)
                fragments.add(itemVip)
                fragments.add(itemCon)
            }
        }
        // When an extra pay URL exists, the channel row replaces the avatar, and
        // isOtherPayChannel() chooses which channel starts selected.
        if (PayHelper.hasExtraPayUrl()) {
            iconCl?.visibility = View.VISIBLE
            payCl?.visibility = View.VISIBLE
            girlIcon?.visibility = View.GONE
            if (PayHelper.isOtherPayChannel()) {
                payChannel = PaymentChannels.googlePay
                googlePlay?.setImageResource(R.drawable.pop_buy_google_play_ok)
                if (PayHelper.isIndiaRegion()) {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_hi)
                } else {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal)
                }
                payPalOk?.visibility = View.GONE
                googlePlayOk?.visibility = View.VISIBLE
            } else {
                payChannel = PaymentChannels.thirdWeb
                googlePlay?.setImageResource(R.drawable.pop_buy_google_play)
                if (PayHelper.isIndiaRegion()) {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_hiok)
                } else {
                    payPalIcon?.setImageResource(R.drawable.pop_buy_paypal_ok)
                }
                payPalOk?.visibility = View.VISIBLE
                googlePlayOk?.visibility = View.GONE
            }
            // Enables updatePayPalExtra(); without the channel row the badge is never touched.
            hasExtraPay = true
        } else {
            payCl?.visibility = View.GONE
            hasExtraPay = false
            // Without an extra pay URL, the icon area shows the avatar, or nothing when avatarUrl
            // is blank.
            if (avatarUrl.isNullOrBlank()) {
                iconCl?.visibility = View.GONE
            } else {
                iconCl?.visibility = View.VISIBLE
                girlIcon?.let {
                    // Paths starting with "file:/" load as plain strings; others are wrapped in
                    // ImageUrlModel before the circle-cropped load.
                    val data = if (avatarUrl.orEmpty().startsWith("file:/")) {
                        avatarUrl
                    } else {
                        ImageUrlModel(avatarUrl)
                    }
                    ImageLoader2.with(ActivityTracker.appContext).load(data).transform(CircleCrop()).into(it)
                }
            }
        }
        viewPager?.apply {
            // Keeps both pages alive, so the fragment instances the buy button casts stay
            // attached.
            offscreenPageLimit = 2
            // Returns the instances built above, so the casts in onPopupWindowViewCreated() read the same objects the
            // pager displays.
            adapter = object : FragmentStateAdapter(activity!!) {
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }
            }
            // Keeps the tab styling and currentTab in step when the user swipes instead of tapping
            // a tab.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    when (position) {
                        0 -> {
                            selectVipTab()
                        }
                        1 -> {
                            selectCoinTab()
                        }
                    }
                }
            })
        }

        // The label shows only when both the field is non-blank and the global switch allows it.
        if (buyLabel.isNullOrBlank() || !CommonConfig.instance.isBuyLabelEnabled()) {
            buyLabelView?.visibility = View.GONE
        } else {
            buyLabelView?.text = buyLabel
        }
        coinNumView?.text = "coins: ${CommonConfig.instance.pageIndex}"

        // Closing goes through checkContinuePay(), which may show the continue-pay dialog before
        // closePopup().
        findViewById<View>(R.id.close)?.clickWithDelay {
            checkContinuePay()
        }
        // Tab taps are throttled to 500 ms and style the tab directly, as well as through
        // selectTab().
        vipTab?.clickWithDelay(500) {
            selectTab(0)
            selectVipTab()
        }
        coinTab?.clickWithDelay(500) {
            selectTab(1)
            selectCoinTab()
        }

        // Logs the claim click, then requests a free card. On code 0 it clears unlockNewCgTab,
        // stores the next claim time and redraws the banner, which then takes the countdown branch
        // if that time is in the future. Other codes toast the server message, and request errors
        // are ignored.
        freeCallBtn?.clickWithDelay {
            val pageLogs = JSONObject()
            try {
                pageLogs.put(LogKeys.type, "Coin")
                pageLogs.put(LogKeys.clickType, "BUTTON")
                pageLogs.put(LogKeys.action, "REDIRECT")
                UiLogHandler.instance.postEvent(
                    SensorsLogSender.Events.click_claim_freecall,
                    pageLogs
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ApiManager.api.getFreeCard().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it?.code == 0) {
                    CommonConfig.instance.unlockNewCgTab = false
                    CommonConfig.instance.setFreeCardNextTime(it.data?.getFreeCardNextTime)
                    showFreeCall("")
                } else {
                    it?.msg?.let { p ->
                        ToastUtils.postToast(p)
                    }
                }
            }, {

            })
        }

        // View.FOCUSABLE needs API 26. The back-press listener is installed next, so
        // backPressListener must be set before this method runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buyBtn?.focusable = View.FOCUSABLE
        }

        (getPopupWindow() as CustomPopupWindow).setBackPressListener(backPressListener)
    }

    /**
     * True only when the extra pay channel row is shown; it gates updatePayPalExtra().
     */
    private var hasExtraPay = false

    /**
     * 0 for VIP and 1 for coins. It is updated only by selectVipTab() and selectCoinTab(), and
     * decides which SKU the channel icons use and whether the free-call banner can appear.
     */
    var currentTab = 0

    /**
     * Passed to CustomPopupWindow at the end of initViews(), so it must be assigned before then.
     */
    var backPressListener: CustomPopupWindow.OnBackPressListener? = null

    /**
     * Given to the repository constructor and set again before most purchases; onDismiss()
     * detaches it.
     */
    var purchaseListener: EmptyPurchaseListenerTwo? = null

    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        RxBus.get().register(this)
        CommonConfig.instance.setLoaded(true)
        Logger.debug("fuck", "onPopupWindowCreated")
    }

    /**
     * Unregisters from RxBus and clears the loaded flag only when CommonConfig reports isRewarded;
     * otherwise both stay as they are.
     */
    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        if (CommonConfig.instance.isRewarded) {
            try {
                RxBus.get().unregister(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            CommonConfig.instance.setLoaded(false)
        }
        selectedSku = null
        Logger.debug("fuck", "onPopupWindowDismiss")
    }

    /**
     * checkUnLock is read once to choose the button text, while the click handler checks again on
     * every tap, so an unlock after creation turns the button into a plain success callback.
     */
    override fun onPopupWindowViewCreated(view: View?) {
        super.onPopupWindowViewCreated(view)
        val checkUnLock = CommonConfig.instance.checkPageUnlock(payScene.orEmpty())
        buyBtn?.clickWithDelay {
            if (CommonConfig.instance.checkPageUnlock(payScene.orEmpty())) {
                clickCallBack?.enoughClick(0)
                dismiss()
            } else {
                // Posted before reading the selection, even when no SKU is selected and nothing is
                // bought.
                RxBus.get().post("BUY_POP_BUY_BTN_CLICK", "s")
                viewPager?.also {
                    when (it.currentItem) {
                        0 -> {
                            // Relies on fragments[0] being the VIP page; getSelVip() returning
                            // null makes the click do nothing.
                            val vip = (fragments[0] as PopVipFragmentNew).getSelVip()
                            if (vip != null) {
                                selectedSku = vip
                                if (payChannel == PaymentChannels.googlePay) {
                                    if (vip.ifInstallment == true) {
                                        substepClaim(selectedSku?.id)
                                    } else {
                                        repository?.setLoading(true)
                                        repository?.purchaseSku(vip, msg)
                                    }
                                } else {
                                    CommonConfig.instance.setPayBuyCoinKey(sourceChannel)
                                    selectedSku?.let {
                                        PayHelper.showExtraPayPage(it, authorId, fromChannel, sourceChannel)
                                    }
                                }
                            }
                        }
                        1 -> {
                            // Same pattern for the coin page at index 1, using its selectedCoin.
                            val coin = (fragments[1] as PopCoinFragmentNew).selectedCoin
                            if (coin != null) {
                                selectedSku = coin
                                if (payChannel == PaymentChannels.googlePay) {
                                    if (coin.ifInstallment == true) {
                                        substepClaim(selectedSku?.id)
                                    } else {
                                        repository?.setLoading(true)
                                        repository?.setPurchaseListener(purchaseListener)
                                        repository?.purchaseGoods(coin.goodsId, msg)
                                    }
                                } else {
                                    CommonConfig.instance.setPayBuyCoinKey(sourceChannel)
                                    selectedSku?.let {
                                        PayHelper.showExtraPayPage(it, authorId, fromChannel, sourceChannel)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A locked page with fallback text returns early, skipping btnText and payScene, but still
        // selects the starting tab.
        if (!checkUnLock) {
            if (fallbackBtnText.isNullOrBlank().not()) {
                buyBtn?.text = fallbackBtnText
                selectTab(tabType)
                return
            }
        }
        if (!btnText.isNullOrBlank()) {
            buyBtn?.text = btnText
        } else {
            // Any payScene not listed keeps the text from the layout.
            when (payScene) {
                "coinsPerVideoCall" -> {
                    buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv8)
                }
                "vip" -> {
                    buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv11)
                }
                "coinsPerUnLock" -> {
                    buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv7)
                }
                "coinsPerChat" -> {
                    buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv9)
                }
                "coinsPerHistory" -> {
                    buyBtn?.text = ActivityTracker.appContext.getString(R.string.buy_coin_vip_pop_new_tv10)
                }
            }
        }
        // Runs last, so the starting tab styling applies after the button text is settled.
        selectTab(tabType)
    }

    // Offers the continue-pay dialog at most once per configured interval before closing.
    private fun checkContinuePay() {
        // Elapsed time since the last continue-pay dialog. For example, with defaultCount at 60000
        // and the last dialog 30000 ms ago, the popup closes without the dialog.
        val subtract = System.currentTimeMillis() - CommonConfig.instance.lastPayPopTime
        if (!continueShown && subtract >= CommonConfig.instance.defaultCount) {
            if (CommonConfig.instance.roomStatusData?.showContinuePayWindow == true) {
                CommonConfig.instance.lastPayPopTime = System.currentTimeMillis()
                try {
                    val popupWindow =
                        PopupDialogs.showContinuePayPopup(activity!!, {}) {
                            closePopup()
                        }
                    val decorView = activity!!.window.decorView
                    if (decorView != null) {
                        popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    closePopup()
                }
            } else {
                closePopup()
            }
        } else {
            closePopup()
        }
        // Set on every call, so a second close tap always skips the dialog.
        continueShown = true
    }

    /**
     * Stops both countdowns before hiding, so no timer keeps writing to views of a closed popup. A
     * failed hide is swallowed, and enoughClick(1) is still sent.
     */
    private fun closePopup() {
        countdownTimer?.cancel()
        freeCallTimer?.cancel()
        try {
            (getPopupWindow() as CustomPopupWindow).hide()
        } catch (e: Exception) {
        }
        clickCallBack?.enoughClick(1)
    }

    /**
     * Styles coin as the active tab, then refreshes the free-call banner and the bonus badge for
     * the coin SKU.
     */
    fun selectCoinTab() {
        currentTab = 1
        vipTab?.apply {
            setTextColor(Color.parseColor("#FF999999"))
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityTracker.appContext.resources.getFont(R.font.metropolis_medium)
            } else {
                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            textSize = 15f
        }
        lineLeft?.visibility = View.INVISIBLE
        coinTab?.apply {
            setTextColor(Color.parseColor("#ff4444"))
            textSize = 18f
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityTracker.appContext.resources.getFont(R.font.metropolis_bold)
            } else {
                Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
        }
        lineRight?.visibility = View.VISIBLE
        coinNumView?.visibility = View.VISIBLE
        coinIcon?.visibility = View.VISIBLE
        showFreeCall("")
        coinSku?.let { updatePayPalExtra(it) }
    }

    /**
     * With currentTab at 0, showFreeCall() can only take its hiding branch, and it changes nothing
     * when no next claim time is stored.
     */
    fun selectVipTab() {
        currentTab = 0
        vipTab?.apply {
            setTextColor(Color.parseColor("#ff4444"))
            textSize = 18f
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityTracker.appContext.resources.getFont(R.font.metropolis_bold)
            } else {
                Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
        }
        lineLeft?.visibility = View.VISIBLE
        coinTab?.apply {
            setTextColor(Color.parseColor("#FF999999"))
            textSize = 15f
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityTracker.appContext.resources.getFont(R.font.metropolis_medium)
            } else {
                Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
        }
        lineRight?.visibility = View.INVISIBLE
        coinNumView?.visibility = View.VISIBLE
        coinIcon?.visibility = View.VISIBLE
        showFreeCall("")
        vipSku?.let { updatePayPalExtra(it) }
    }

    /**
     * Set only by the RxBus select events; the channel icons and tab switches read them.
     */
    var coinSku: SkuModel? = null

    var vipSku: SkuModel? = null

    /**
     * Countdown for the special offer; it is replaced on each showSpecialOffer() and cancelled in
     * closePopup().
     */
    var countdownTimer: CountDownTimer? = null

    var freeCallTimer: CountDownTimer? = null

    /**
     * Read by isEasyPopHeight() to subtract room for the banner.
     */
    private var specialOfferShown = false

    /**
     * Shows the banner only while PayHelper reports the offer as active. The time left is
     * expireTime minus now, e.g. 90000 ms when expiry is 90 s away; any earlier countdown is
     * cancelled before a new one starts.
     */
    fun showSpecialOffer(sku: SkuModel) {
        if (PayHelper.isSpecialActive(sku)) {
            specialOfferShown = true
            specialOffer?.visibility = View.VISIBLE
            specialOfferCoin?.text = sku.title
            specialOfferMoney?.text = PayHelper.getPriceText(sku)
            specialOfferTime?.apply {
                text = "Ends in ${TimeFormatter.formatHourMinuteSecondGmt(sku.expireTime - System.currentTimeMillis())}"
                countdownTimer?.cancel()
                countdownTimer = PayHelper.startEndsInCountdown(this, (sku.expireTime - System.currentTimeMillis()), specialOffer!!)
            }
            // Each call replaces the click listener, so the banner always buys the SKU it was last
            // shown with.
            specialOffer?.clickWithDelay {
                repository?.setLoading(true)
                repository?.setPurchaseListener(purchaseListener)
                selectedSku = sku
                if (payChannel == PaymentChannels.googlePay) {
                    // substepId picks the billing call: 0 buys a SKU and 1 buys goods. A null
                    // substepId starts nothing, though loading has already been turned on.
                    when (substepId) {
                        0 -> repository?.purchaseSku(sku, msg)
                        1 -> repository?.purchaseGoods(sku.goodsId, msg)
                    }
                } else {
                    CommonConfig.instance.setPayBuyCoinKey(sourceChannel)
                    selectedSku?.let {
                        PayHelper.showExtraPayPage(it, authorId, fromChannel, sourceChannel)
                    }
                }
            }
        } else {
            specialOfferShown = false
            specialOffer?.visibility = View.GONE
        }
    }

    /**
     * Null until onSkuBuy() first gets a model; after that it is 0 or 1 and moves only from 0 to
     * 1.
     */
    var substepId: Int? = null

    /**
     * A null id does nothing. Otherwise the installment detail loads, and its callback logs a
     * claim event and shows the claim dialog on the activity's decor view, if the activity is
     * still set.
     */
    fun substepClaim(psid: Int?) {
        if (psid != null) {
            ApiManager.loadInstallmentDetail(psid) {
                activity?.apply {
                    val popupWindow = PopupDialogs.showSubstepClaimPopup(this, it)
                    val decorView = window.decorView
                    if (decorView != null) {
                        try {
                            val pageLogs = JSONObject()
                            UiLogHandler.instance.postEvent(
                                SensorsLogSender.Events.claim_partition_coins_pop,
                                pageLogs
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        popupWindow.show(decorView)
                    }
                }
            }
        }
    }

    /**
     * Each show override logs after the window is shown, stamping the startTime that onDismiss()
     * later resets to 0.
     */
    override fun showAtAnchorView(anchor: View, yGravity: Int, xGravity: Int) {
        // The base's own 5-argument form: its 3-argument one calls the 5-argument override below, which reports too.
        super.showAtAnchorView(anchor, yGravity, xGravity, 0, 0)
        reportPopupShow()
    }

    override fun showAtAnchorView(anchor: View, offsetX: Int, offsetY: Int, width: Int, height: Int) {
        super.showAtAnchorView(anchor, offsetX, offsetY, width, height)
        reportPopupShow()
    }

    /**
     * Same show logging for callers that place the popup by gravity and offset.
     */
    override fun showAtLocation(v: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(v, gravity, x, y)
        reportPopupShow()
    }

    /**
     * Resets timing, detaches the listener before releasing the repository, notifies
     * dismissListener, updates the popup counter and logs a close click.
     */
    override fun onDismiss() {
        super.onDismiss()
        CommonConfig.instance.startTime = 0
        Logger.info("BuyEasyPopupNew", "onDismiss")
        repository?.setPurchaseListener(null)
        repository?.release()
        selectedSku = null
        dismissListener?.onDismiss()
        // With notifyCount 3, a stored 1 becomes 2 and is saved. A stored 2 gives 3, which calls
        // addSpecial() without saving, so the stored value stays 2.
        val count = CacheUtils.instances.getInt(ConfigKeys.Popup.popupCountKey, 0) + 1
        if (count >= CommonConfig.instance.notifyCount) {
            ApiManager.addSpecial(ChatProductsObserver())
        } else {
            CacheUtils.instances.putInt2(ConfigKeys.Popup.popupCountKey, count)
        }
        try {
            val pageLogs = JSONObject()
            pageLogs.put(LogKeys.action, "CLOSE")
            pageLogs.put(LogKeys.result, "CLOSE")
            pageLogs.put("source_channel", sourceChannel)
            pageLogs.put("page_url", pageUrl)
            pageLogs.put("author_id_str", authorId)
            pageLogs.put("page_url_parameter", "author_id=$authorId")
            UiLogHandler.instance.postClick(pageLogs)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Logger.debug("fuck", "onDismiss")
    }

    /**
     * Like the other subscribers, this runs on the main thread and only while the popup is
     * registered with RxBus.
     */
    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("BUY_COINS_SELECT_ITEM")]
    )
    /**
     * Always stores the SKU, but updates the badge only while the coin tab is showing.
     */
    fun isBuyCoinsSelectItem(sku: SkuModel) {
        coinSku = sku
        if (currentTab == 1) updatePayPalExtra(sku)
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("BUY_VIP_SELECT_ITEM")]
    )
    /**
     * VIP counterpart: stores the SKU and updates the badge only on the VIP tab.
     */
    fun isBuyVipSelectItem(sku: SkuModel) {
        vipSku = sku
        if (currentTab == 0) updatePayPalExtra(sku)
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("POPUP_EASY_NEW_HEIGHT")]
    )
    /**
     * The height arrives as a decimal string; non-numeric text makes toInt() throw. With the
     * banner showing, "900" becomes 900 minus 85 dp converted to pixels.
     */
    fun isEasyPopHeight(height: String) {
        viewPager?.run {
            val params = layoutParams
            if (specialOfferShown) {
                params?.height = height.toInt() - DensityUtils.dpToPx(85f)
            } else {
                params?.height = height.toInt()
            }
            setLayoutParams(params)
        }
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("SHOW_FREE_CALL_POP")]
    )
    /**
     * Nothing changes when no next claim time is stored. Otherwise the first branch shows a
     * countdown until that time, and the second shows the claim button. Both need the coin tab and
     * freeCallCount at or above the limit; every other case hides the banner and stops its timer.
     */
    fun showFreeCall(arg: String) {
        val lastSync = CommonConfig.instance.freeCardNextTime
        if (lastSync != null) {
            val countTime = lastSync.toLong()
            when {
                // Countdown case: free call is not yet unlocked and the next claim time is still
                // ahead, e.g. 5000 ms left starts a 5000 ms countdown.
                CommonConfig.instance.unlockNewCgTab == false && countTime - System.currentTimeMillis() > 0 && currentTab == 1 && CommonConfig.instance.freeCallCount >= CommonConfig.instance.sendFreeNeedGooglePayLimitCount -> {
                    freeCallLayout?.visibility = View.VISIBLE
                    freeCallImage?.setImageResource(R.drawable.pop_coins_free_call_one)
                    freeCallBtn?.visibility = View.GONE
                    freeCallTime?.let {
                        it.visibility = View.VISIBLE
                        freeCallTimer?.cancel()
                        freeCallTimer = PayHelper.startCoinCountdown(
                            it,
                            (countTime - System.currentTimeMillis())
                        )
                    }
                    try {
                        val pageLogs = JSONObject()
                        pageLogs.put(LogKeys.type, "Coin")
                        UiLogHandler.instance.postEvent(
                            SensorsLogSender.Events.freecall_pageshow,
                            pageLogs
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Claim case: no time check, because unlockNewCgTab already allows claiming.
                CommonConfig.instance.unlockNewCgTab == true && currentTab == 1 && CommonConfig.instance.freeCallCount >= CommonConfig.instance.sendFreeNeedGooglePayLimitCount -> {
                    freeCallLayout?.visibility = View.VISIBLE
                    freeCallTimer?.cancel()
                    freeCallImage?.setImageResource(R.drawable.pop_coins_free_call)
                    freeCallBtn?.visibility = View.VISIBLE
                    freeCallTime?.visibility = View.GONE
                    try {
                        val pageLogs = JSONObject()
                        pageLogs.put(LogKeys.type, "Coin")
                        UiLogHandler.instance.postEvent(
                            SensorsLogSender.Events.freecall_pageshow,
                            pageLogs
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> {
                    freeCallLayout?.visibility = View.GONE
                    freeCallTimer?.cancel()
                }
            }
        }
    }

    /**
     * The String payload is ignored; only the event matters.
     */
    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("UPDATE_TASK")]
    )
    /**
     * Refreshes the same coin text that initViews() set at creation.
     */
    fun updateCoins(ignore: String) {
        // Uses the same text format as initViews(), so the two stay consistent.
        coinNumView?.text = "coins: ${CommonConfig.instance.pageIndex}"
    }

}
