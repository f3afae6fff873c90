/*
 * Runs the coins and VIP purchase page: a fragment that shows the balance, free-coin tasks, the
 * coin SKU list, three VIP tier cards with a swipeable privilege pager, and starts purchases
 * through a BillingRepository. onViewCreated calls initData first, so the repository and adapters
 * exist before any click handler can reach them. It then fills prices, subscribed flags and the
 * default tier from vipProductList and wires the tabs and the buy button. Purchase results come
 * back through resultCallBack and lead to success or failure popups. Balance, subscription,
 * special-offer and entrance changes arrive as RxBus events that rebuild parts of the same views,
 * so every subscriber relies on the fragment's view still existing when it runs.
 */
package com.example.coin.ui.add

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.Purchase
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.AdManager
import com.example.config.ActivityStack
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.FirebaseTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ToastUtils
import com.example.config.UrlBuilder
import com.example.config.ViewUtils
import com.example.config.VipSkuHelper
import com.example.config.AppLogger
import com.example.config.MainThreads
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.CacheUtils
import com.example.config.LivePresenter
import com.example.config.ShareHelper
import com.example.config.onClick
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.CoinAdapter
import com.example.config.coin.CoinProductAdapter
import com.example.config.coin.VipProductAdapter
import com.example.config.coin.log.CoinLogActivity
import com.example.config.config.AddCoinTypes
import com.example.config.config.AddTabs
import com.example.config.config.ConfigKeys
import com.example.config.config.CouponFilters
import com.example.config.config.MatchModeKeys
import com.example.config.config.SkuTypes
import com.example.config.config.VipSubTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.AddCoinModel
import com.example.config.model.CommandModel
import com.example.config.model.SkuModel
import com.example.config.stats.ApiManager
import com.example.config.view.SpaceItemDecoration
import com.example.config.web.HomeUrl
import com.example.config.web.WebActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.EasyPopup
import app.popup.PopupDialogs
import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.backgroundResource
import org.json.JSONException
import org.json.JSONObject

class AddFragment : BasePayFragment() {
    var vipList: ArrayList<SkuModel> = ArrayList()
    var subs_vipList: ArrayList<SkuModel> = ArrayList()
    var loading: Dialog? = null
    /**
     * Built by initAdapter and replaced each time initAdapter runs again; coinsPriceUpdate and
     * updateSpecial reach the current instance through this field, and onDestroy stops its
     * countdowns.
     */
    var coinAdapter: CoinProductAdapter? = null
    var vipAdapter: VipProductAdapter? = null
    /**
     * Created in initData and replaced whenever initData runs again. Every purchase path sets
     * isAutoConnect and resultCallback on it again before buying, and onDestroy detaches the
     * callback and releases it.
     */
    var buyRepository: BillingRepository? = null
    /**
     * The SKU that the next purchase call acts on. It is set by the buy button, by coin list
     * clicks and by the success popup, and read by googlePayVip, googlePayCoin and the retry
     * button of the failure popup; while it is null those calls do nothing.
     */
    var currentClickSkuModel: SkuModel? = null
    /**
     * Set to 0 by googlePayVip and to 1 by googlePayCoin, so it records which kind of purchase was
     * started last.
     */
    var type: Int = 0
    /**
     * Set on purchase success and also at the end of every closeButton call. Once it is true, the
     * next back press finishes the activity without offering the continue-pay popup again.
     */
    var isPaySuccess = false
    var buyTip: AppCompatTextView? = null

    /**
     * TAG labels the price-update log lines, create() builds a new instance, and PAGE_URL is the
     * page name passed to the repository, the adapters and the click logs.
     */
    companion object {
        val TAG: String = "AddFragment"
        fun create() = AddFragment()

        val PAGE_URL: String = "Coin"
    }

    /**
     * Filled from vipProductList in onViewCreated and refreshed by updateVIPSubscriptionStatus;
     * selectBuyVipBtn reads them to decide whether the buy button shows a price or the
     * already-subscribed text.
     */
    var isSubscribedVipWeek: Boolean = false
    var isSubscribedVipMonth: Boolean = false
    var isSubscribedVipQuarter: Boolean = false

    /**
     * Always reports the back press as handled; closeButton decides whether the activity finishes
     * now or a popup is shown first.
     */
    fun onBackPressed(): Boolean {
        closeButton()
        return true
    }

    // Offers a continue-pay popup once per interval before leaving, otherwise closes the page
    private fun closeButton() {
        // Milliseconds since the popup was last offered, counted across the app through
        // CommonConfig. For example, if the interval is 600,000 and the popup was last offered
        // 700,000 ms ago, the popup can be offered again, provided no payment has succeeded and
        // the room status allows it.
        val elapsed = System.currentTimeMillis() - CommonConfig.getInstance().lastContinuePayTime
        if (!isPaySuccess && elapsed >= CommonConfig.getInstance().getContinuePayInterval() &&
            CommonConfig.getInstance().getRoomStatusData()?.showContinuePayWindow == true
        ) {
            // The time is recorded before the popup is built, so the interval starts even if
            // building or showing the popup throws below.
            CommonConfig.getInstance().lastContinuePayTime = System.currentTimeMillis()
            try {
                // The first callback does nothing, so that choice leaves the user on the page. The
                // second callback finishes the activity.
                val popup = context?.let {
                    PopupDialogs.showContinuePayPopup(
                        it,
                        { },
                        { activity?.finish() },
                    )
                }
                val decorView = activity?.window?.decorView
                // If there is no decor view or no popup, nothing is shown and the activity stays
                // open; this back press then has no visible effect.
                if (decorView != null && popup != null) {
                    popup.showAtLocation(decorView, Gravity.CENTER, 0, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If the popup cannot be built or shown, the activity finishes, as on a normal
                // back press.
                activity?.finish()
            }
        } else {
            activity?.finish()
        }
        // Runs on every path, so the continue-pay offer appears at most once per fragment
        // instance.
        isPaySuccess = true
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.add_fragment, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first: it creates buyRepository and the coin adapter, which the refresh button
        // and the coin list clicks use.
        initData()

        // The back icon goes through the activity's own back handling rather than calling
        // closeButton directly.
        requireView().findViewById<ImageView>(R.id.back)?.onClick {
            activity?.onBackPressed()
        }

        requireView().findViewById<ImageView>(R.id.iv_assistant)?.onClick(action = AdminChatClickHandler)
        // Applies the assistant icon's starting visibility with the same method that handles
        // ADMIN_NOTIFY_UDID_CHANGE; the argument is not read.
        updateAdminShow("")

        requireView().findViewById<ImageView>(R.id.iv_coupon)?.onClick {
            // The red dot is hidden here, the flag in config is cleared, and the false value is
            // broadcast, so every UPDATE_BACK_PACK_RED_DOT subscriber (this fragment included)
            // reads the cleared flag.
            requireView().findViewById<AppCompatTextView>(R.id.tv_coupon_count)?.visibility = View.GONE
            CommonConfig.getInstance().getConfigData()?.backpackRedTips = false
            RxBus.get().post("UPDATE_BACK_PACK_RED_DOT", false)
            // The logging and the OPEN_BACK_PACK request happen only while the fragment is
            // attached to an activity; the red-dot reset above happens in every case.
            if (activity != null) {
                SensorsLogReporter.lastPage = LogValues.backpackPage
                SensorsLogReporter.lastRoute = LogValues.backpackRoute
                val extra = JSONObject()
                try {
                    extra.put(LogKeys.actionType, "ICON")
                    extra.put(LogKeys.action, "REDIRECT")
                    extra.put(LogKeys.previousPage, SensorsLogReporter.lastPage)
                    UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_backpack, extra)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Asks whoever handles OPEN_BACK_PACK to open the backpack with all coupons
                // listed.
                RxBus.get().post("OPEN_BACK_PACK", CouponFilters.all)
            }
        }

        // Same logic as the UPDATE_BACK_PACK_ENTRANCE subscriber, run once for the starting state;
        // the subscriber reads isBackpackEnabled itself, so the argument only documents the
        // intent.
        updateBackpackEntrance(CommonConfig.getInstance().isBackpackEnabled())

        // The share entry is shown only while charging is enabled; its click handler below checks
        // the same flag again, because the flag can change after this line runs.
        requireView().findViewById<ConstraintLayout>(R.id.share_cl)?.visibility = if (CommonConfig.getInstance().isChargeEnabled) View.VISIBLE else View.GONE

        // Shows the installment banner only if an installment config exists;
        // updateShowSubstepEntrance also requires a non-empty banner URL.
        updateShowSubstepEntrance(CommonConfig.getInstance().getInstallment() != null)

        requireView().findViewById<ImageView>(R.id.add_staging)?.onClick {
            // With no installment config the product id is null, and showSubstepPop returns
            // without doing anything.
            showSubstepPop(CommonConfig.getInstance().getInstallment()?.productId)
        }

        requireView().findViewById<ConstraintLayout>(R.id.share_cl)?.onClick {
            if (CommonConfig.getInstance().isChargeEnabled) {
                activity?.let {
                    val layoutShare = requireView().findViewById<ConstraintLayout>(R.id.share_cl)
                    // The share_cl view is passed as the share anchor, and the click listener
                    // ignores the chosen share type.
                    ShareHelper.customShare(
                        it, "", layoutShare, object : LivePresenter.OnShareClickListener {
                            override fun onShareClick(type: Int) {
                            }
                        },
                    )
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.refresh)?.onClick {
            // The refresh click is logged as a REFRESH action on this page; a JSON error only
            // skips the log, and the refresh itself still happens.
            val pos = JSONObject()
            try {
                pos.put(LogKeys.action, "REFRESH")
                pos.put(LogKeys.target, "refresh")
                pos.put("page_url", PAGE_URL)
                UiLogHandler.getInstance().postClick(pos)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The loading dialog stays up until UPDATE_TASK (the reloaded balance) or PUSH_COIN_NUMBER calls hideLoading.
            buyRepository?.refresh()
            CommonConfig.getInstance().refreshData()

            showLoading()
        }


        requireView().findViewById<ImageView>(R.id.coin_record_img)?.onClick {
            // Opens the coin record screen; when the fragment is detached, context is null and
            // nothing starts.
            context?.startActivity(
                Intent(
                    context,
                    CoinLogActivity::class.java
                )
            )
        }

        updateCouponListCount()

        // The top banner is shown only when localConfig exists and has a title; otherwise the
        // banner block is hidden and gets no image or click handler.
        if (CommonConfig.getInstance().localConfig == null ||
            CommonConfig.getInstance().localConfig?.title == null
        ) {
            requireView().findViewById<ConstraintLayout>(R.id.banner_cl)?.visibility = View.GONE
        } else {
            context?.let {
                // The bundled banner drawable is decoded as a bitmap and set into banner_iv when
                // ready. The callback calls requireView, so it needs the fragment's view to still
                // exist when the image loads.
                ImageLoader2.with(it).asBitmap().load(R.drawable.banner_more_coins)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            requireView().findViewById<ImageView>(R.id.banner_iv).setImageBitmap(resource)
                        }
                    })
            }

            requireView().findViewById<ConstraintLayout>(R.id.banner_cl)?.visibility = View.VISIBLE
            context?.let { context ->
                ImageLoader2.with(context).asBitmap().load(R.drawable.banner_more_coins)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            requireView().findViewById<ImageView>(R.id.banner_iv)?.setImageBitmap(resource)
                        }
                    })
            }
            requireView().findViewById<ConstraintLayout>(R.id.banner_cl)?.onClick {
            }
        }

        // Ads only matter when the ad module is available. If ads are already enabled, the banner
        // is inflated and shown now; otherwise onBannerAdListener does the same work later, and
        // onDestroy unregisters it.
        if (AdManager.isAdsAvailable()) {
            if (AdManager.isAdsEnabled()) {
                // A ViewStub loses its parent once it is inflated, so this check lets inflate run
                // only once; calling inflate a second time would throw.
                if (requireView().findViewById<ViewStub>(R.id.add_banner)?.parent != null) {
                    requireView().findViewById<ViewStub>(R.id.add_banner)?.inflate()
                }
                // Adds bottom padding equal to the banner height, so the end of the scroll content
                // can scroll above the ad instead of sitting under it.
                requireView().findViewById<NestedScrollView>(R.id.scroll)?.setPadding(0, 0, 0, AdManager.getBannerHeight())

                AdManager.showBanner(
                    requireView().findViewById<RelativeLayout>(R.id.banner_ad_container)
                )
            } else {
                AdManager.setAdListener(onBannerAdListener)
            }
        }

        // Set only by the quarter tier, to the number of its privileges; it decides the pager
        // height below.
        var vipPosition = 0
        // 遍历返回的VIP产品列表
        vipProductList.forEach {
            when (it.subVipType) {
                // 周卡
                VipSubTypes.week -> {
                    vipWeekPrice = VipSkuHelper.getPriceText(it)
                    // The fallback only gives getPrivilegeTypes a non-null value, since this
                    // branch already matched the week tier.
                    val subVipType = it.subVipType ?: VipSubTypes.week
                    val list = VipSkuHelper.getPrivilegeTypes(subVipType)
                    if (list != null) {
                        val data = list.toString()
                        val fragment = PopBuyEasyVipFragment.newInstance(
                            data,
                            "",
                            vipWeekPrice
                        )
                        mFragments.add(fragment)
                        requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.visibility = View.VISIBLE
                    }
                    it.costPerDay?.let { costPerDay ->
                        requireView().findViewById<TextView>(R.id.vip_every_day)?.text = costPerDay
                    }
                    isSubscribedVipWeek = it.subscribed
                    // When several entries are flagged as default, the last one in list order sets
                    // the initial tier.
                    if (it.ifDefault) {
                        indexPosition = 0
                    }
                }
                // 月卡
                VipSubTypes.month -> {
                    vipMonthPrice = VipSkuHelper.getPriceText(it)
                    val subVipType = it.subVipType ?: VipSubTypes.month
                    val list = VipSkuHelper.getPrivilegeTypes(subVipType)
                    if (list != null) {
                        val data = list.toString()
                        val fragment = PopBuyEasyVipFragment.newInstance(
                            data,
                            "",
                            vipMonthPrice
                        )
                        mFragments.add(fragment)
                        requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.visibility = View.VISIBLE
                    }
                    it.costPerDay?.let { costPerDay ->
                        requireView().findViewById<TextView>(R.id.vip_plus_every_day)?.text = costPerDay
                    }
                    isSubscribedVipMonth = it.subscribed
                    if (it.ifDefault) {
                        indexPosition = 1
                    }
                }
                // 季卡
                VipSubTypes.quarter -> {
                    vipQuarterPrice = VipSkuHelper.getPriceText(it)
                    val subVipType = it.subVipType ?: VipSubTypes.quarter
                    val list = VipSkuHelper.getPrivilegeTypes(subVipType)
                    if (list != null) {
                        vipPosition = list.size
                        val data = list.toString()
                        val fragment = PopBuyEasyVipFragment.newInstance(
                            data,
                            "",
                            vipQuarterPrice
                        )
                        mFragments.add(fragment)
                        requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.visibility = View.VISIBLE
                    }
                    it.costPerDay?.let { costPerDay ->
                        requireView().findViewById<TextView>(R.id.vip_unlimited_every_day)?.text = costPerDay
                    }
                    isSubscribedVipQuarter = it.subscribed
                    if (it.ifDefault) {
                        indexPosition = 2
                    }
                }
            }
        }
        // Must run after the tiers are parsed and before the first selectTab, so the banner title
        // matches the config on first show.
        vipBannerDescText()

        requireView().findViewById<ViewPager2>(R.id.pop_viewpager)?.apply {
            val params: ViewGroup.LayoutParams = layoutParams

            // The height fits rows of three privilege items at 104 dp each, plus a fixed 140 dp.
            // For example, 6 privileges give 2 rows, 2×104+140 = 348 dp; 7 give (7−1)/3+1 = 3
            // rows, 452 dp; 0 give just 140 dp.
            if (vipPosition % 3 == 0) {
                params.height =
                    (vipPosition / 3) * DensityUtils.dpToPx(104f) + DensityUtils.dpToPx(140f)
            } else {
                params.height = (((vipPosition - vipPosition % 3) / 3) + 1) * DensityUtils.dpToPx(104f) + DensityUtils.dpToPx(140f)
            }

            // Setting the layout params again is what makes the view lay itself out with the new
            // height.
            setLayoutParams(params)

            // Keeps up to three pages alive beside the current one, so the tier pages are not
            // rebuilt while swiping between them.
            offscreenPageLimit = 3
            // Owned by this fragment, so the pages live in its child fragment manager.
            // createFragment returns the pre-built instances from mFragments rather than new ones.
            adapter = object : FragmentStateAdapter(this@AddFragment) {

                override fun getItemCount(): Int {
                    return mFragments.size
                }

                override fun createFragment(position: Int): Fragment {
                    return mFragments[position]
                }
            }
            // Swiping the pager selects the matching tier card and buy button. selectTab then sets
            // currentItem to the same position.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    when (position) {
                        0 -> {
                            selectTab(VipSubTypes.week)
                        }

                        1 -> {
                            selectTab(VipSubTypes.month)
                        }

                        2 -> {
                            selectTab(VipSubTypes.quarter)
                        }
                    }
                }
            })
        }

        // The four formatted strings give the offsets of the links inside data4, the only text
        // that is displayed.
        val data1: String = resources.getString(R.string.vip_privacy_tv1, "v dating")
        val data2: String = resources.getString(R.string.vip_privacy_tv2, "v dating")
        val data3: String = resources.getString(R.string.vip_privacy_tv3, "v dating", "v dating")
        val data4: String = resources.getString(R.string.vip_privacy_tv4, "v dating", "v dating")

        val builder1 = SpannableStringBuilder()
        builder1.append(data4)
        // Offsets are character counts. The terms link spans data4 from data1.length to
        // data2.length, and the privacy link spans from data3.length to one character before the
        // end. Each shorter string must be a prefix of data4 and no longer than it; otherwise the
        // spans land on the wrong text, or setSpan throws.
        builder1.setSpan(clickableSpan, data1.length, data2.length, 0)
        builder1.setSpan(clickableSpan1, data3.length, data4.length - 1, 0)

        // ClickableSpan gets no clicks unless the TextView uses LinkMovementMethod.
        requireView().findViewById<TextView>(R.id.privacy_tv).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.privacy_tv).setText(builder1, TextView.BufferType.SPANNABLE)

        requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.onClick { selectTab(VipSubTypes.week) }
        requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.onClick { selectTab(VipSubTypes.month) }
        requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.onClick { selectTab(VipSubTypes.quarter) }

        // Shows the default tier found above; with no default (indexPosition still −1) the week
        // tier is shown. Every branch also sets indexPosition, so the buy button never sees −1
        // after this point when a tier constant matches.
        when (indexPosition) {
            0 -> {
                selectTab(VipSubTypes.week)
            }

            1 -> {
                selectTab(VipSubTypes.month)
            }

            2 -> {
                selectTab(VipSubTypes.quarter)
            }

            else -> {
                selectTab(VipSubTypes.week)
            }
        }

        requireView().findViewById<TextView>(R.id.vip_tab)?.onClick {
            selectTab(AddTabs.vip)
        }

        requireView().findViewById<TextView>(R.id.coins_tab)?.onClick {
            selectTab(AddTabs.coins)
        }

        requireView().findViewById<TextView>(R.id.buy_btn)?.onClick {
            // Does nothing if no VIP products were loaded or no tier was ever selected, which
            // keeps the index below inside the list.
            if (vipProductList.size == 0 || indexPosition == -1) {
                return@onClick
            } else {
                // indexPosition is used directly as an index into vipProductList, so the tier
                // position and the list order must agree.
                val skuModel = vipProductList[indexPosition]
                currentClickSkuModel = skuModel
                // 是否已经订阅
                if (skuModel.subscribed) {
                    return@onClick
                }
                // Installment products open the installment claim popup instead of a purchase.
                // Non-subscription products go to the payment-channel picker when another channel
                // is available, and everything else goes straight to googlePayVip.
                if (skuModel.ifInstallment == true) {
                    showSubstepPop(currentClickSkuModel?.id)
                } else if (VipSkuHelper.isOtherPayChannel() && !skuModel.ifSubScribe) {
                    val context = context
                    if (context != null) {
                        PopupDialogs.showPaySelectPopup(
                            context,
                            skuModel,
                            VipPurchaseResultHandler(this@AddFragment),
                            { },
                            { },
                        )
                    }
                } else {
                    googlePayVip()
                }
            }
        }

        // isTabButtonState lets the tabs restyle only when the state flips, not on every scroll
        // event. Above the top of buy_coin_tv the coins tab is active; past the top of
        // coin_split_v the VIP tab and buy bar are active; in between, the current state stays.
        // For example, with those tops at 300 and 900, scrolling from 1000 up to 500 changes
        // nothing, and reaching 300 switches to coins.
        requireView().findViewById<NestedScrollView>(R.id.scroll)?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY <= requireView().findViewById<TextView>(R.id.buy_coin_tv).top && isTabButtonState) {
                    isTabButtonState = false
                    tabButton(
                        requireView().findViewById<TextView>(R.id.coins_tab),
                        requireView().findViewById<View>(R.id.coins_indicator),
                        requireView().findViewById<TextView>(R.id.vip_tab),
                        requireView().findViewById<View>(R.id.vip_indicator),
                        false
                    )
                } else if (scrollY >= requireView().findViewById<View>(R.id.coin_split_v).top && !isTabButtonState) {
                    isTabButtonState = true
                    tabButton(
                        requireView().findViewById<TextView>(R.id.vip_tab),
                        requireView().findViewById<View>(R.id.vip_indicator),
                        requireView().findViewById<TextView>(R.id.coins_tab),
                        requireView().findViewById<View>(R.id.coins_indicator),
                        true
                    )
                }
            }
        )
    }

    /**
     * isVip shows or hides the bottom VIP buy bar.
     */
    fun tabButton(selectedTab: TextView?, selectedIndicator: View?, unselectedTab: TextView?, unselectedIndicator: View?, isVip: Boolean) {
        // The selected tab gets red 17 sp bold text and its indicator; the other tab gets grey 15
        // sp medium text and loses its indicator.
        selectedTab?.setTextColor(Color.parseColor("#FFFF4444"))
        selectedTab?.textSize = 17f
        // Resources.getFont exists only from API 26, so older devices fall back to the system
        // sans-serif face in bold or normal weight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            selectedTab?.typeface = ActivityStack.getAppContext().resources.getFont(R.font.metropolis_bold)
        } else {
            selectedTab?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        selectedIndicator?.visibility = View.VISIBLE

        unselectedTab?.setTextColor(Color.parseColor("#FF999999"))
        unselectedTab?.textSize = 15f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unselectedTab?.typeface = ActivityStack.getAppContext().resources.getFont(R.font.metropolis_medium)
        } else {
            unselectedTab?.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }
        unselectedIndicator?.visibility = View.GONE
        // The bottom VIP buy bar follows the tab: it is visible only while the VIP tab is active.
        if (isVip) {
            requireView().findViewById<ConstraintLayout>(R.id.vip_btn_cl)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.vip_btn_cl)?.visibility = View.GONE
        }
    }

    private fun selectBuyVipBtn(position: Int) {
        // For each tier, a subscribed flag turns the button grey with the subscribed text.
        // Otherwise the button gets the active background and that tier's price, formatted into
        // its own string. A value that matches no tier leaves the button as it is.
        if (position == VipSubTypes.week) {
            if (isSubscribedVipWeek) {
                requireView().findViewById<TextView>(R.id.buy_btn)?.setBackgroundResource(
                    R.drawable.btn_radius_8_fbfbfb
                )
                requireView().findViewById<TextView>(R.id.buy_btn)?.text =
                    resources.getString(R.string.vip_btn_desc1)
            } else {
                requireView().findViewById<TextView>(R.id.buy_btn)?.setBackgroundResource(
                    R.drawable.chat_send_ok_bg
                )
                requireView().findViewById<TextView>(R.id.buy_btn)?.text =
                    resources.getString(R.string.vip_btn_desc, vipWeekPrice)
            }
        } else if (position == VipSubTypes.month) {
            if (isSubscribedVipMonth) {
                requireView().findViewById<TextView>(R.id.buy_btn)?.setBackgroundResource(
                    R.drawable.btn_radius_8_fbfbfb
                )
                requireView().findViewById<TextView>(R.id.buy_btn)?.text =
                    resources.getString(R.string.vip_btn_desc1)
            } else {
                requireView().findViewById<TextView>(R.id.buy_btn)?.setBackgroundResource(
                    R.drawable.chat_send_ok_bg
                )
                requireView().findViewById<TextView>(R.id.buy_btn)?.text = resources.getString(
                    R.string.vip_btn_desc2,
                    vipMonthPrice
                )
            }
        } else if (position == VipSubTypes.quarter) {
            if (isSubscribedVipQuarter) {
                requireView().findViewById<TextView>(R.id.buy_btn)?.setBackgroundResource(
                    R.drawable.btn_radius_8_fbfbfb
                )
                requireView().findViewById<TextView>(R.id.buy_btn)?.text =
                    resources.getString(R.string.vip_btn_desc1)
            } else {
                requireView().findViewById<TextView>(R.id.buy_btn)?.setBackgroundResource(
                    R.drawable.chat_send_ok_bg
                )
                requireView().findViewById<TextView>(R.id.buy_btn)?.text = resources.getString(
                    R.string.vip_btn_desc3,
                    vipQuarterPrice
                )
            }
        }
    }

    /**
     * Handles two groups of constants with one comparison chain: the three VipSubTypes tiers
     * restyle the cards and the pager, and the two AddTabs values restyle the tabs and scroll the
     * page. All five constants must be distinct, or a tab value would be taken for a tier.
     */
    fun selectTab(position: Int) {
        if (position == VipSubTypes.week) {
            // indexPosition is set first, so the buy button and updateVIPSubscriptionStatus see
            // the new tier even if a later step throws.
            indexPosition = 0
            requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.backgroundResource = R.drawable.vip_tab_btnok_bg
            requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.backgroundResource = R.drawable.vip_tab_btnno_bg
            requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.backgroundResource = R.drawable.vip_tab_btnno_bg
            // The selected card is widened to 110 dp and its neighbours get 100 and 105 dp, all 50
            // dp tall. The casts need all three cards to be in the layout, because a missing view
            // makes the cast fail.
            val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = DensityUtils.dpToPx(110f)
            layoutParams.height = DensityUtils.dpToPx(50f)
            layoutParams.marginStart = DensityUtils.dpToPx(5f)
            // Setting layoutParams again makes the card lay itself out at the new size; changing
            // the fields alone would not.
            requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.layoutParams = layoutParams
            val layoutParams2 = requireView().findViewById<ConstraintLayout>(
                R.id.vip_plus_cl
            )?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams2.width = DensityUtils.dpToPx(100f)
            layoutParams2.height = DensityUtils.dpToPx(50f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.layoutParams = layoutParams2
            val layoutParams3 = requireView().findViewById<ConstraintLayout>(
                R.id
                    .vip_unlimited_cl
            )?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams3.width = DensityUtils.dpToPx(105f)
            layoutParams3.height = DensityUtils.dpToPx(50f)
            layoutParams3.marginEnd = DensityUtils.dpToPx(5f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.layoutParams = layoutParams3

            // Same API 26 font rule as in tabButton: the selected tier's label becomes bold red,
            // and the others become medium grey.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_bold)
            } else {
                requireView().findViewById<TextView>(R.id.vip_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            requireView().findViewById<TextView>(R.id.vip_tv)?.setTextColor(Color.parseColor("#FFFF4444"))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_plus_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                requireView().findViewById<TextView>(R.id.vip_plus_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.vip_plus_tv)?.setTextColor(Color.parseColor("#FF999999"))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.setTextColor(Color.parseColor("#FF999999"))
            // Only the selected tier's image is visible.
            requireView().findViewById<ImageView>(R.id.vip_image)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.vip_plus_image)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vip_unlimited_image)?.visibility = View.GONE
            // Moves the pager to the matching page; selectBuyVipBtn then updates the button text
            // and colour.
            requireView().findViewById<ViewPager2>(R.id.pop_viewpager)?.currentItem = 0
            selectBuyVipBtn(VipSubTypes.week)
        } else if (position == VipSubTypes.month) {
            indexPosition = 1
            requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.backgroundResource = R.drawable.vip_tab_btnno_bg
            requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.backgroundResource = R.drawable.vip_tab_btnok_bg
            requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.backgroundResource = R.drawable.vip_tab_btnno_bg
            val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = DensityUtils.dpToPx(100f)
            layoutParams.height = DensityUtils.dpToPx(50f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.layoutParams = layoutParams
            val layoutParams2 = requireView().findViewById<ConstraintLayout>(
                R.id.vip_plus_cl
            )?.layoutParams as ConstraintLayout.LayoutParams
            // The month tier gets the widest card, 110 dp, and the other two are reset to 100 and
            // 105 dp.
            layoutParams2.width = DensityUtils.dpToPx(110f)
            layoutParams2.height = DensityUtils.dpToPx(50f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.layoutParams = layoutParams2
            val layoutParams3 = requireView().findViewById<ConstraintLayout>(
                R.id
                    .vip_unlimited_cl
            )?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams3.width = DensityUtils.dpToPx(105f)
            layoutParams3.height = DensityUtils.dpToPx(50f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.layoutParams = layoutParams3

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                requireView().findViewById<TextView>(R.id.vip_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.vip_tv)?.setTextColor(Color.parseColor("#FF999999"))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_plus_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_bold)
            } else {
                requireView().findViewById<TextView>(R.id.vip_plus_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            requireView().findViewById<TextView>(R.id.vip_plus_tv)?.setTextColor(Color.parseColor("#FFFF4444"))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<ImageView>(R.id.vip_image)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vip_plus_image)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.vip_unlimited_image)?.visibility = View.GONE
            requireView().findViewById<ViewPager2>(R.id.pop_viewpager)?.currentItem = 1
            selectBuyVipBtn(VipSubTypes.month)
        } else if (position == VipSubTypes.quarter) {
            indexPosition = 2
            requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.backgroundResource = R.drawable.vip_tab_btnno_bg
            requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.backgroundResource = R.drawable.vip_tab_btnno_bg
            requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.backgroundResource = R.drawable.vip_tab_btnok_bg

            val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = DensityUtils.dpToPx(100f)
            layoutParams.height = DensityUtils.dpToPx(50f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_cl)?.layoutParams = layoutParams
            val layoutParams2 = requireView().findViewById<ConstraintLayout>(
                R.id.vip_plus_cl
            )?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams2.width = DensityUtils.dpToPx(100f)
            layoutParams2.height = DensityUtils.dpToPx(50f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_plus_cl)?.layoutParams = layoutParams2
            val layoutParams3 = requireView().findViewById<ConstraintLayout>(
                R.id
                    .vip_unlimited_cl
            )?.layoutParams as ConstraintLayout.LayoutParams
            // The quarter card becomes 115 dp wide, and the other two drop to 100 dp.
            layoutParams3.width = DensityUtils.dpToPx(115f)
            layoutParams3.height = DensityUtils.dpToPx(50f)
            requireView().findViewById<ConstraintLayout>(R.id.vip_unlimited_cl)?.layoutParams = layoutParams3

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                requireView().findViewById<TextView>(R.id.vip_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.vip_tv)?.setTextColor(Color.parseColor("#FF999999"))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_plus_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_medium)
            } else {
                requireView().findViewById<TextView>(R.id.vip_plus_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.vip_plus_tv)?.setTextColor(Color.parseColor("#FF999999"))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.typeface =
                    ActivityStack.getAppContext().resources.getFont(R.font.metropolis_bold)
            } else {
                requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.typeface =
                    Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }

            requireView().findViewById<TextView>(R.id.vip_unlimited_tv)?.setTextColor(Color.parseColor("#FFFF4444"))
            requireView().findViewById<ImageView>(R.id.vip_image)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vip_plus_image)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.vip_unlimited_image)?.visibility = View.VISIBLE
            requireView().findViewById<ViewPager2>(R.id.pop_viewpager)?.currentItem = 2
            selectBuyVipBtn(VipSubTypes.quarter)
        } else if (position == AddTabs.vip) {
            // The flag is set before scrolling, so the scroll listener does not flip the tabs back
            // when the jump passes its thresholds.
            isTabButtonState = true
            tabButton(
                requireView().findViewById<TextView>(R.id.vip_tab),
                requireView().findViewById<View>(R.id.vip_indicator),
                requireView().findViewById<TextView>(R.id.coins_tab),
                requireView().findViewById<View>(R.id.coins_indicator),
                true
            )
            // 跳到vip
            val target = requireView().findViewById<View?>(R.id.coin_split_v)
            // Jumps the outer scroll view to the top of coin_split_v; if that view is missing,
            // only the tab styling changes.
            if (target != null) {
                val rect = Rect()
                requireView().findViewById<NestedScrollView?>(R.id.scroll)?.getHitRect(rect)
                requireView().findViewById<NestedScrollView?>(R.id.scroll)?.scrollTo(0, target.top)
            }
        } else if (position == AddTabs.coins) {
            // The coins tab does the same in reverse, scrolling to the top of free_split_v, which
            // initAdapter hides when there are no free tasks.
            isTabButtonState = false
            tabButton(
                requireView().findViewById<TextView>(R.id.coins_tab),
                requireView().findViewById<View>(R.id.coins_indicator),
                requireView().findViewById<TextView>(R.id.vip_tab),
                requireView().findViewById<View>(R.id.vip_indicator),
                false
            )
            // 跳到coins
            val target = requireView().findViewById<View?>(R.id.free_split_v)
            if (target != null) {
                val rect = Rect()
                requireView().findViewById<NestedScrollView?>(R.id.scroll)?.getHitRect(rect)
                requireView().findViewById<NestedScrollView?>(R.id.scroll)?.scrollTo(0, target.top)
            }
        }
    }

    override fun showError() {}


    /**
     * True while the VIP tab is highlighted and the bottom buy bar is visible; it is changed only
     * by selectTab and the scroll listener.
     */
    var isTabButtonState = false


    /**
     * If VIP is disabled, the banner shows the generic title and description. If it is enabled,
     * vipCount picks the tier title and the description shows vipExpireTime formatted by
     * TimeFormatter; a vipCount that matches no tier falls back to the generic texts.
     */
    private fun vipBannerDescText() {
        if (!CommonConfig.getInstance().isVipEnabled()) {
            requireView().findViewById<TextView>(R.id.vip_banner_title)?.text =
                resources.getString(R.string.vip_tab_title3)
            requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                resources.getString(R.string.vip_banner_desc)
        } else {
            when (CommonConfig.getInstance().vipCount) {
                VipSubTypes.week -> {
                    // 周卡
                    requireView().findViewById<TextView>(R.id.vip_banner_title)?.text =
                        resources.getString(R.string.vip_tab_title)
                    if (CommonConfig.getInstance().isVipEnabled()) {
                        requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                            resources.getString(
                                R.string.vip_banner_desc2,
                                TimeFormatter.formatDate(CommonConfig.getInstance().vipExpireTime)
                            )
                    } else {
                        requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                            resources.getString(R.string.vip_banner_desc)
                    }
                }

                VipSubTypes.month -> {
                    // 月卡
                    requireView().findViewById<TextView>(R.id.vip_banner_title)?.text =
                        resources.getString(R.string.vip_tab_title1)
                    if (CommonConfig.getInstance().isVipEnabled()) {
                        requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                            resources.getString(
                                R.string.vip_banner_desc2,
                                TimeFormatter.formatDate(CommonConfig.getInstance().vipExpireTime)
                            )
                    } else {
                        requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                            resources.getString(R.string.vip_banner_desc)
                    }
                }

                VipSubTypes.quarter -> {
                    // 季卡
                    requireView().findViewById<TextView>(R.id.vip_banner_title)?.text =
                        resources.getString(R.string.vip_tab_title2)
                    if (CommonConfig.getInstance().isVipEnabled()) {
                        requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                            resources.getString(
                                R.string.vip_banner_desc2,
                                TimeFormatter.formatDate(CommonConfig.getInstance().vipExpireTime)
                            )
                    } else {
                        requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                            resources.getString(R.string.vip_banner_desc)
                    }
                }

                else -> {
                    requireView().findViewById<TextView>(R.id.vip_banner_title)?.text =
                        resources.getString(R.string.vip_tab_title3)
                    requireView().findViewById<TextView>(R.id.vip_banner_desc)?.text =
                        resources.getString(R.string.vip_banner_desc)
                }
            }
        }
    }

    /**
     * Called on creation and again by rateUs and the SHOW_SUCCESS handler. Each call builds a new
     * auto-connecting repository with resultCallBack, starts it, and rebuilds all lists.
     */
    private fun initData() {
        buyRepository = BillingRepository(resultCallBack, PAGE_URL)
        buyRepository?.isAutoConnect = true
        buyRepository?.start()
        initAdapter()
        // Nested scrolling is off for both lists, so flings go to the outer NestedScrollView, and
        // their layout managers also refuse vertical scrolling.
        requireView().findViewById<RecyclerView>(R.id.free_list).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.coin_list).isNestedScrollingEnabled = false
    }

    private fun showCoinQuestionPopu() {
        context ?: run {
            ToastUtils.postToast("1. send message with girls\n2. make a video call\n3. unlock pictures or videos\n4. block ads in DateU!")
            return
        }
        activity?.runOnUiThread {
            val popup = EasyPopup.create()
                .setContentView(context, R.layout.popu_coin_question)
                .setFocusAndOutsideEnable(false)
                .apply()

            popup?.findViewById<View>(R.id.close)?.onClick { popup!!.dismiss() }
            popup?.showAtLocation(
                requireView().findViewById<TextView>(R.id.coin_num),
                Gravity.CENTER,
                0,
                0
            )
        }
    }

    /**
     * The dialog is created once and reused. context!! means it must be called while the fragment
     * is attached.
     */
    fun showLoading() {
        if (loading == null) {
            loading = ViewUtils.createLoadingDialog(
                context!!,
                "",
                true
            )
        }

        loading?.show()
    }

    fun hideLoading() {
        // Dismiss errors, such as the dialog's window already being gone, are printed and ignored
        // so that event handlers calling this keep running.
        try {
            loading?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("GP_VIP_PRICE_UPDATE")])
    fun vipPriceUpdate(action: String) {
        AppLogger.e(TAG, "vipPriceUpdate")
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("GP_SUB_VIP_PRICE_UPDATE")])
    fun subVipUpdate(action: String) {
        AppLogger.e(TAG, "subVipUpdate")
    }

    /**
     * Redraws the coin rows with the current adapter data when coin prices change; the two
     * handlers above only log.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("GP_COINS_PRICE_UPDATE")])
    fun coinsPriceUpdate(action: String) {
        AppLogger.e(TAG, "coinsPriceUpdate")
        coinAdapter?.notifyDataSetChanged()
    }

    fun googlePayVip() {
        // Marks the purchase as VIP, sets the callback and the attribution source and tag again,
        // and buys currentClickSkuModel for the configured region; with no SKU selected nothing is
        // bought.
        type = 0
        buyRepository?.isAutoConnect = true
        buyRepository?.resultCallback = resultCallBack
        buyRepository?.source = "add_buy_vip"
        buyRepository?.tag = MatchModeKeys.other

        currentClickSkuModel?.let { skuModel ->
            buyRepository?.buyVip(skuModel, CommonConfig.getInstance().getRegion())
        }
    }

    fun googlePayCoin() {
        // Same as googlePayVip, but for coins: coin purchases use the SKU's goodsId rather than
        // the whole model.
        type = 1
        buyRepository?.isAutoConnect = true
        buyRepository?.resultCallback = resultCallBack
        buyRepository?.source = "add_buy_coin"
        buyRepository?.tag = MatchModeKeys.other

        currentClickSkuModel?.let { skuModel ->
            buyRepository?.buyCoins(skuModel.goodsId, CommonConfig.getInstance().getRegion())
        }
    }

    /**
     * Time of the last login hint; 0 until the first one. The success popup and PUSH_COIN_NUMBER
     * show the hint only when more than 3,600,000 ms (one hour) have passed. From 0 the first
     * check always passes.
     */
    var showLoginHintTime: Long = 0
    private fun showLoginHintPop() {
        // show login hint popup
        activity?.let {
            val popup = PopupDialogs.showLoginHintPopup(it, { })
            showLoginHintTime = System.currentTimeMillis()
            popup?.show(requireView().findViewById<TextView>(R.id.coin_num))
        }
    }

    /**
     * One listener shared by every purchase path. A success sets isPaySuccess, which stops
     * closeButton from offering the continue-pay popup, logs the SKU event and shows the same
     * success text whatever the requester. A failure shows a fixed message, ignores msg, and
     * passes requester on as the code that the failure popup reports.
     */
    var resultCallBack: BillingRepository.PurchaseListener = object : BillingRepository.PurchaseListener {
        override fun onPurchaseSuccess(
            purchase: Purchase,
            skuModel: SkuModel,
            requester: Int,
        ) {
            isPaySuccess = true
            FirebaseTracker.logSkuEventAlt(skuModel, "start_callback")

            if (requester == 0) {
                try {
                    showBuySuccess(skuModel, "Congratulations for your purchase success!")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                try {
                    showBuySuccess(skuModel, "Congratulations for your purchase success!")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        override fun onPurchaseFailed(
            msg: String,
            requester: Int,
        ) {
            try {
                showBuyFailedReason(
                    "You have cancelled the payment or network error occurred, payment is not completed. Please check!",
                    requester,
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With no context a toast stands in for the popup. Otherwise the popup is built through
     * runOnUiThread, which runs at once when already on the main thread and posts otherwise.
     */
    private fun showBuySuccess(
        skuModel: SkuModel,
        freeDesc: String,
    ) {
        context ?: run {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }
        activity?.runOnUiThread { showBuySuccessOnUi(freeDesc, skuModel) }
    }

    /**
     * Stops rateUs from opening the store twice for one fragment instance; the cached rateUsKey
     * hides the row on later visits.
     */
    var hasClickRateUs = false
    private fun showBuySuccessOnUi(
        freeDesc: String,
        skuModel: SkuModel,
    ) {
        context ?: return

        // The popup is the screen width minus 40 dp wide and wraps its content in height.
        val popup = EasyPopup.create()
            .setContentView(
                context,
                R.layout.popu_success,
                CommonConfig.getInstance().getScreenWidth() - DensityUtils.dpToPx(40f),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .apply()

        popup?.findViewById<AppCompatTextView>(R.id.buy_number_et)?.text = freeDesc
        // 特价和订阅
        if (skuModel.ifSpecial || skuModel.ifSubScribe) {
            popup?.findViewById<Button>(R.id.ok)?.text = resources.getString(R.string.coupon_bottom_dialog_layout_tv3)
            popup.findViewById<Button>(R.id.cancel).visibility = View.GONE
        }

        // For ordinary SKUs, OK buys the same SKU again, coins by goodsId when its type is
        // "Coins", otherwise as VIP. For special and subscription SKUs, OK only closes the popup.
        popup?.findViewById<View>(R.id.ok)?.onClick {
            popup?.dismiss()
            if (!skuModel.ifSpecial && !skuModel.ifSubScribe) {
                currentClickSkuModel = skuModel
                buyRepository?.isAutoConnect = true
                buyRepository?.resultCallback = resultCallBack
                if (skuModel.type == "Coins") {
                    buyRepository?.buyCoins(skuModel.goodsId, CommonConfig.getInstance().getRegion())
                } else {
                    buyRepository?.buyVip(skuModel, CommonConfig.getInstance().getRegion())
                }
            }
        }

        // Cancel closes the popup and posts TO_PERSONAL_INFO for whoever opens the personal info
        // page.
        popup.findViewById<Button>(R.id.cancel).onClick {
            popup?.dismiss()
            // 去个人信息页面
            RxBus.get().post("TO_PERSONAL_INFO", "")
        }

        // However the popup closes, a user who has not paid before (by isFirstPay) gets the login
        // hint, at most once an hour.
        popup?.setOnDismissListener {
            if (!CommonConfig.getInstance().isFirstPay() && System.currentTimeMillis() - showLoginHintTime > 60 * 60 * 1000) {
                showLoginHintPop()
            }
        }
        try {
            // showAtLocation can throw once the window is gone; the error is printed and no popup
            // appears.
            popup?.showAtLocation(requireView().findViewById<TextView>(R.id.coin_num), Gravity.CENTER, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showBuyFailedReason(
        errorMsg: String,
        code: Int,
    ) {
        // Builds the failure popup on the UI thread, as showBuySuccess does.
        activity?.runOnUiThread { showBuyFailedReasonOnUi(errorMsg, code) }
    }

    /**
     * At most one failure popup exists at a time. It stays non-null while open and is cleared by
     * its dismiss callback, or when showing fails, so the next failure builds a new one.
     */
    private var buyFailPop: PopupWindow? = null

    private fun showBuyFailedReasonOnUi(
        errorMsg: String,
        code: Int,
    ) {
        context ?: run {
            ToastUtils.postToast(errorMsg)
            return
        }
        if (buyFailPop == null) {
            // The callbacks, in order: report the failure code and, for users who have not paid
            // before, post SHOW_LOGIN_ACTIVITY; retry the same SKU; do nothing; clear the cached
            // popup on dismiss.
            buyFailPop = PopupDialogs.showPayFailPopup(
                context!!,
                {
                    CommonConfig.getInstance().reportGooglePayFailure(code.toString())
                    buyFailPop?.dismiss()
                    if (!CommonConfig.getInstance().isFirstPay()) {
                        RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                    }
                },
                {
                    buyFailPop?.dismiss()
                    buyRepository?.isAutoConnect = true
                    buyRepository?.resultCallback = resultCallBack
                    // The retry repeats the last attempt's product kind: coins by goodsId when the
                    // type is "Coins", otherwise a VIP purchase of the same model.
                    if (currentClickSkuModel?.type == "Coins") {
                        currentClickSkuModel?.goodsId?.let { goodsId ->
                            buyRepository?.buyCoins(goodsId, CommonConfig.getInstance().getRegion())
                        }
                    } else {
                        currentClickSkuModel?.let { skuModel ->
                            buyRepository?.buyVip(skuModel, CommonConfig.getInstance().getRegion())
                        }
                    }
                },
                { },
                {
                    buyFailPop = null
                },
                currentClickSkuModel,
            )
        }
        try {
            // If the popup cannot be shown, the field is cleared so a later failure does not reuse
            // a popup that never appeared.
            buyFailPop?.showAtLocation(requireView().findViewById<TextView>(R.id.coin_num), Gravity.CENTER, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            buyFailPop = null
        }
    }

    /**
     * Rebuilds the free-task list, the balance text and the coin SKU list from current config.
     * Many bus events call it again, so the decoration guards below keep item spacing from
     * stacking up.
     */
    fun initAdapter() {
        val free = ArrayList<AddCoinModel>()

        // The rate-us task appears only while avatar lists are enabled and rateUsKey is still
        // empty in the cache; rateUs writes that key, so the row disappears on the next rebuild.
        if (CommonConfig.getInstance().getAvatarListEnabled() &&
            CacheUtils.getInstance().getString(ConfigKeys.rateUsKey, "")?.isEmpty()!!
        ) {
            // The row's reward label and amount both come from getPageSize2(); rateUs later claims
            // model.num with the model id.
            free.add(AddCoinModel(AddCoinTypes.RateUs, "Give us 5 stars", "${CommonConfig.getInstance().getPageSize2()} Coins", CommonConfig.getInstance().getPageSize2(), 0, ""))
        }

        if (CommonConfig.getInstance().isVideoEnabled()) {
            free.add(AddCoinModel(AddCoinTypes.DailyCheckIn, "Daily Check-in", "GO", CommonConfig.getInstance().getPageSize2(), 0, ""))
        }

        if (CommonConfig.getInstance().isLuckyGameEnabled()) {
            free.add(AddCoinModel(AddCoinTypes.LuckyCoinGame, "Lucky Coin Game", "GO", CommonConfig.getInstance().getPageSize2(), 0, ""))
        }

        // The balance shown is getPageIndex() from config, the same value the UPDATE_TASK and
        // SHOW_SUCCESS handlers write.
        requireView().findViewById<TextView>(R.id.coin_num)?.text = CommonConfig.getInstance().getPageIndex().toString()

        // With no tasks, the whole free section is hidden, including free_split_v, the coins tab's
        // scroll target.
        if (free.isEmpty()) {
            requireView().findViewById<RecyclerView?>(R.id.free_list)?.visibility = View.GONE
            requireView().findViewById<TextView?>(R.id.free_coins_tv)?.visibility = View.GONE
            requireView().findViewById<View?>(R.id.free_split_v)?.visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView?>(R.id.free_list)?.visibility = View.VISIBLE
            requireView().findViewById<TextView?>(R.id.free_coins_tv)?.visibility = View.VISIBLE
            requireView().findViewById<View?>(R.id.free_split_v)?.visibility = View.VISIBLE

            requireView().findViewById<RecyclerView?>(R.id.free_list)?.adapter =
                CoinAdapter(
                    1,
                    ArrayList(free),
                    object : CoinAdapter.Callback {
                        override fun onCoinSelected(addCoinModel: AddCoinModel) {
                            val type = addCoinModel.type
                            // Rows of type 2 ignore clicks; type 4 goes to watchVideo, which has
                            // an empty body.
                            if (type != 2) {
                                when (type) {
                                    AddCoinTypes.RateUs -> {
                                        rateUs(addCoinModel)
                                    }

                                    4 -> {
                                        watchVideo(addCoinModel)
                                    }

                                    AddCoinTypes.DailyCheckIn -> {
                                        // With VIP enabled, only users who have paid before (by
                                        // isFirstPay) may check in, and everyone else is sent to
                                        // the login screen. With VIP disabled, anyone may check
                                        // in.
                                        if (CommonConfig.getInstance().isVipEnabled()) {
                                            if (CommonConfig.getInstance().isFirstPay()) {
                                                activity?.let {
                                                    ViewUtils.checkSignIn(it)
                                                }
                                            } else {
                                                RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                                            }
                                        } else {
                                            activity?.let {
                                                ViewUtils.checkSignIn(it)
                                            }
                                        }
                                    }

                                    AddCoinTypes.LuckyCoinGame -> {
                                        val intent = Intent(
                                            activity,
                                            WebActivity::class.java
                                        )
                                        val bundle = Bundle()
                                        val query: LinkedHashMap<String, String> = LinkedHashMap()
                                        // The query map is empty, so the game URL is the home
                                        // index URL plus whatever buildQuery returns for no
                                        // parameters; WebActivity reads it from the "URL" extra.
                                        val url = UrlBuilder.buildQuery(query)
                                        val gameUrl = HomeUrl.getIndexUrl() + url
                                        bundle.putString("URL", gameUrl)
                                        intent.putExtras(bundle)
                                        startActivity(intent)
                                        val obj = JSONObject()
                                        try {
                                            obj.put(LogKeys.actionType, "BUTTON")
                                            obj.put(LogKeys.target, "earn_coins")
                                            obj.put(LogKeys.action, "REDIRECT")
                                            obj.put("page_url", "Coin")
                                            UiLogHandler.getInstance().postClick(obj)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                            }
                        }
                    },
                    PAGE_URL,
                )

            if (requireView().findViewById<RecyclerView?>(R.id.free_list)?.itemDecorationCount == 0) {
                requireView().findViewById<RecyclerView?>(R.id.free_list)?.addItemDecoration(
                    SpaceItemDecoration(
                        0,
                        AutoSizeUtils.dp2px(
                            ActivityStack.getAppContext(),
                            3.5f
                        )
                    )
                )
            }
            requireView().findViewById<RecyclerView?>(R.id.free_list)?.layoutManager =
                object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
        }

        // Coin SKUs come from the first non-empty source in this order: the helper's list, the
        // chat products' coins, the cached list under coinSkuCacheKey, and the repository's
        // product cache. If all are empty, the adapter gets an empty list.
        var list: ArrayList<SkuModel>? = VipSkuHelper.getCoinSkuList()
        if (list.isNullOrEmpty() &&
            CommonConfig.getInstance().getChatProducts() != null &&
            !CommonConfig.getInstance().getChatProducts()?.coins.isNullOrEmpty()
        ) {
            CommonConfig.getInstance().getChatProducts()?.coins?.let {
                list = ArrayList(it)
            }
        }
        // 读出缓存
        if (list.isNullOrEmpty() &&
            !CacheUtils.getInstance().getList(ConfigKeys.coinSkuCacheKey, SkuModel::class.java).isNullOrEmpty()
        ) {
            list = ArrayList(
                CacheUtils.getInstance().getList(
                    ConfigKeys.coinSkuCacheKey,
                    SkuModel::class.java,
                ) ?: emptyList(),
            )
        }
        if (list.isNullOrEmpty() &&
            !BillingRepository.ProductCache.getCachedSkus().isNullOrEmpty()
        ) {
            list = ArrayList(BillingRepository.ProductCache.getCachedSkus())
        }

        coinAdapter =
            CoinProductAdapter(1, list ?: ArrayList(), PAGE_URL)
        coinAdapter?.setOnItemClick(
            object : CoinProductAdapter.OnItemClickListener {
                override fun onItemClick(
                    coinModel: SkuModel,
                    position: Int,
                ) {
                    // An installment SKU opens the claim popup. A SKU with guide data opens the
                    // recharge recommendation if the whole seconds since lastRefreshTime exceed
                    // getSumMillis(); for example, 125,400 ms gives 125, so the popup shows when
                    // that value is below 125. Its confirm button buys the coins, and the time is
                    // stamped so it is not shown again right away.
                    currentClickSkuModel = coinModel
                    if (coinModel.ifInstallment == true) {
                        showSubstepPop(currentClickSkuModel?.id)
                    } else if (coinModel.guideData != null &&
                        (System.currentTimeMillis() - CommonConfig.getInstance().lastRefreshTime) / 1000 > CommonConfig.getInstance().getSumMillis()
                    ) {
                        CommonConfig.getInstance().lastRefreshTime = System.currentTimeMillis()
                        val context = context
                        if (context != null) {
                            PopupDialogs.showRechargeRecommendPopup(
                                context,
                                coinModel.guideData,
                                { googlePayCoin() },
                                { },
                            )
                        }
                    } else {
                        // Non-subscription coins go to the payment-channel picker with
                        // CoinPayResultHandler when another channel is available; otherwise the
                        // purchase goes straight to googlePayCoin.
                        if (VipSkuHelper.isOtherPayChannel() && !coinModel.ifSubScribe) {
                            val context = context
                            if (context != null) {
                                PopupDialogs.showPaySelectPopup(
                                    context,
                                    coinModel,
                                    CoinPayResultHandler(this@AddFragment),
                                    { },
                                    { },
                                )
                            }
                        } else {
                            googlePayCoin()
                        }
                    }

                }
            },
        )
        requireView().findViewById<RecyclerView?>(R.id.coin_list)?.adapter = coinAdapter

        // Adds the 3.5 dp spacing only the first time, since the same RecyclerView keeps its
        // decorations across rebuilds.
        if (requireView().findViewById<RecyclerView?>(R.id.coin_list)?.itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView?>(R.id.coin_list)?.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    AutoSizeUtils.dp2px(
                        ActivityStack.getAppContext(),
                        3.5f
                    )
                )
            )
        }
        // Vertical scrolling is turned off so the outer scroll view alone moves the page.
        requireView().findViewById<RecyclerView?>(R.id.coin_list)?.layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean = false
            }
    }

    fun watchVideo(addCoinModel: AddCoinModel) {
    }

    /**
     * The store is opened for the source-channel package when one is set, and for this app's
     * package otherwise. The reward claim is posted 2,000 ms later, only if startActivity did not
     * throw. The cache key is written and the lists rebuilt in every case.
     */
    private fun rateUs(model: AddCoinModel) {
        if (hasClickRateUs) {
            return
        }
        hasClickRateUs = true
        try {
            val pkg = if (CommonConfig.getInstance().getSourceChannel()
                    ?.isNotEmpty() == true
            ) {
                CommonConfig.getInstance().getSourceChannel()
            } else {
                ActivityStack.getAppContext().packageName
            }
            val uri = Uri.parse("market://details?id=$pkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // FLAG_ACTIVITY_NEW_TASK starts the store in its own task, apart from this activity's.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

            MainThreads.postDelayed(
                {
                    CommonConfig.getInstance().claimRateCoins(model.num, model.id)
                },
                2000L,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any non-empty value hides the rate-us row on the next initAdapter.
        CacheUtils.getInstance().putString(ConfigKeys.rateUsKey, "sdf")
        // 刷新页面
        initData()
    }

    fun updateCouponListCount() {
    }

    /**
     * UPDATE_TASK ends the refresh spinner and shows the reloaded balance and VIP banner.
     * requireView() throws if the view is gone when the event arrives.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_TASK")])
    fun updateCoins(ignore: String) {
        hideLoading()
        requireView().findViewById<TextView>(R.id.coin_num).text =
            CommonConfig.getInstance().getPageIndex().toString()
        vipBannerDescText()
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_COUPON_COUNT")])
    fun updateCouponCount(action: String) {
        updateCouponListCount()
    }

    /**
     * Countdown for the special-offer banner. It is cancelled before a new one starts, when the
     * offer is bought, and in onDestroy.
     */
    var spcicalTimer: CountDownTimer? = null

    /**
     * After a special offer is bought, it is removed from both adapters, its banner is hidden and
     * its countdown stops.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("HAS_BUY_SPECIAL")])
    fun updateSpecial(ignore: String) {
        coinAdapter?.removeSpecial()
        vipAdapter?.removeSpecial()
        requireView().findViewById<View?>(R.id.lt_spcical)?.visibility = View.GONE

        spcicalTimer?.cancel()
    }

    /**
     * Registered when ads are available but not yet enabled. When the ad is ready it inflates the
     * stub once, pads both the scroll view and the bottom VIP bar by the banner height, and shows
     * the banner.
     */
    var onBannerAdListener: AdManager.OnAdReadyListener =
        object : AdManager.OnAdReadyListener {
            override fun onAdReady() {
                if (requireView().findViewById<ViewStub>(R.id.add_banner)?.parent != null) {
                    requireView().findViewById<ViewStub>(R.id.add_banner)?.inflate()
                }
                requireView().findViewById<NestedScrollView>(R.id.scroll)?.setPadding(0, 0, 0, AdManager.getBannerHeight())
                requireView().findViewById<ConstraintLayout>(R.id.vip_btn_cl)?.setPadding(0, 0, 0, AdManager.getBannerHeight())
                AdManager.showBanner(
                    requireView().findViewById<RelativeLayout>(R.id.banner_ad_container)
                )
            }
        }

    /**
     * Ignores its argument and reads the red-dot flag from config, so a posted value never
     * disagrees with the stored one.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_BACK_PACK_RED_DOT")])
    fun updateBackPackRedDot(show: Boolean?) {
        val isShow = CommonConfig.getInstance().getConfigData()?.backpackRedTips == true
        requireView().findViewById<AppCompatTextView>(R.id.tv_coupon_count)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The entrance follows isBackpackEnabled, not the posted value. When it is shown, the red dot
     * is synced too; when hidden, the dot is hidden as well.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_BACK_PACK_ENTRANCE")])
    fun updateBackpackEntrance(shouldShow: Boolean?) {
        if (CommonConfig.getInstance().isBackpackEnabled()) {
            requireView().findViewById<ImageView>(R.id.iv_coupon)?.visibility = View.VISIBLE
            updateBackPackRedDot(CommonConfig.getInstance().getConfigData()?.backpackRedTips)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_coupon)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_coupon_count)?.visibility = View.GONE
        }
    }

    /**
     * The installment banner is shown only when the posted value is true and the installment
     * config has a non-empty banner URL; the image loads into add_staging.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("Update_Show_Substep_Entrance")])
    fun updateShowSubstepEntrance(show: Boolean?) {
        if (show == true && CommonConfig.getInstance().getInstallment() != null && !CommonConfig.getInstance().getInstallment()!!.bannerUrl.isNullOrEmpty()) {
            requireView().findViewById<ImageView?>(R.id.add_staging)?.visibility = View.VISIBLE
            context?.let {
                ImageLoader2.with(it)
                    .load(
                        ImageUrlModel(
                            CommonConfig.getInstance().getInstallment()!!.bannerUrl,
                        ),
                    )
                    .into(requireView().findViewById<ImageView>(R.id.add_staging))
            }
        } else {
            requireView().findViewById<ImageView>(R.id.add_staging)?.visibility = View.GONE
        }
    }

    /**
     * Any UPDATE_SHOW_DUOBAO event just rebuilds the lists.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_SHOW_DUOBAO")])
    fun updateShowDuoBao(show: String) {
        initAdapter()
    }

    var showSubs: Boolean = false

    /**
     * A null product id does nothing. Detail loading is asynchronous, so the callback checks for a
     * context again, uses rootView as the popup anchor, and logs the popup event just before
     * showing it.
     */
    private fun showSubstepPop(productId: Int?) {
        productId ?: return
        ApiManager.loadInstallmentDetail(productId) { substepDetailIt ->
            val context = context ?: return@loadInstallmentDetail

            val popup = PopupDialogs.showSubstepClaimPopup(context, substepDetailIt)

            rootView?.let { view ->
                val data = JSONObject()
                try {
                    UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.claim_partition_coins_pop, data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                popup.show(view)
            }
        }
    }

    /**
     * Unregisters the ad listener, detaches the purchase listener before releasing the repository,
     * and stops the adapter's and the special offer's countdowns before the base class tears down.
     */
    override fun onDestroy() {
        if (AdManager.isAdsAvailable()) {
            AdManager.clearListener(onBannerAdListener)
        }
        buyRepository?.resultCallback = null
        buyRepository?.release()
        coinAdapter?.releaseCountDown()
        spcicalTimer?.cancel()
        super.onDestroy()
    }

    private fun startCountDown(
        tv: TextView,
        time: Long,
    ) {
        spcicalTimer?.cancel()
        val specialLt = requireView().findViewById<View>(R.id.lt_spcical)
        spcicalTimer = VipSkuHelper.startEndsInCountdown(tv, time, specialLt)
    }

    private fun updateShowSpecialView(skuModel: SkuModel?) {
        if (skuModel == null) {
            requireView().findViewById<View?>(R.id.lt_spcical)?.visibility = View.GONE
        } else if (skuModel.expireTime > System.currentTimeMillis() && skuModel.ifSpecial &&
            !CacheUtils.getInstance().getBoolean(ConfigKeys.Special.specialBoughtKey)
        ) {
            requireView().findViewById<View?>(R.id.lt_spcical)?.visibility = View.VISIBLE
            requireView().findViewById<TextView?>(R.id.special_offer_coin)?.text = skuModel.title
            requireView().findViewById<TextView?>(R.id.special_offer_money)?.text = VipSkuHelper.getPriceText(skuModel)
            requireView().findViewById<TextView?>(R.id.special_offer_time)?.text =
                "Ends in " + TimeFormatter.formatHourMinuteSecondGmt(skuModel.expireTime - System.currentTimeMillis())
            startCountDown(
                requireView().findViewById<TextView>(R.id.special_offer_time),
                skuModel.expireTime - System.currentTimeMillis()
            )
            requireView().findViewById<View?>(R.id.lt_spcical)?.onClick {
                currentClickSkuModel = skuModel
                if (VipSkuHelper.isOtherPayChannel() && !skuModel.ifSubScribe) {
                    val context = context ?: return@onClick
                    PopupDialogs.showPaySelectPopup(
                        context,
                        skuModel,
                        VipPayResultHandler(skuModel, this@AddFragment),
                        { },
                        { },
                    )
                    return@onClick
                }
                if (skuModel.type == SkuTypes.vip) {
                    googlePayVip()
                } else {
                    googlePayCoin()
                }
            }
        } else {
            requireView().findViewById<View?>(R.id.lt_spcical)?.visibility = View.GONE
        }
    }

    /**
     * Opens the URL in any app that can handle it; if none can, the in-app WebActivity loads it
     * from the "URL" extra.
     */
    private fun toTermsUrl(url: String) {
        val uri = Uri.parse(url) ?: return
        activity?.let {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(it.packageManager) != null) {
                // 处理能够处理该Intent的应用
                startActivity(intent)
            } else {
                // 处理不能处理该Intent的情况
                val webIntent = Intent(
                    it,
                    WebActivity::class.java
                )
                val bundle = Bundle()
                bundle.putString("URL", url.toString())
                webIntent.putExtras(bundle)
                startActivity(webIntent)
            }
        }
    }

    /**
     * The terms link opens getTermsUrl() when one is configured. Both link spans are drawn in the
     * page's red and without an underline.
     */
    var clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            CommonConfig.getInstance().getTermsUrl()?.let { toTermsUrl(it) }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FFFF4444")
            ds.isUnderlineText = false
        }
    }

    /**
     * The privacy link, set over the last part of the privacy text, opens getPrivacyUrl() when one
     * is configured.
     */
    var clickableSpan1: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            CommonConfig.getInstance().getPrivacyUrl()?.let { toTermsUrl(it) }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FFFF4444")
            ds.isUnderlineText = false
        }
    }

    /**
     * Price texts filled from vipProductList and refreshed by updateVIPSubscriptionStatus;
     * selectBuyVipBtn formats them into the buy button.
     */
    var vipWeekPrice: String = ""
    var vipMonthPrice: String = ""
    var vipQuarterPrice: String = ""
    /**
     * The pager's pages, one for each tier that has a privilege list, added in the order of
     * vipProductList.
     */
    var mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * −1 until a tier is chosen, then 0, 1 or 2 for week, month and quarter. It is both the pager
     * page and the index the buy button uses into vipProductList.
     */
    var indexPosition = -1
    /**
     * Read once when the fragment object is created. updateVIPSubscriptionStatus reads a fresh
     * list for flags and prices but never replaces this one.
     */
    var vipProductList: ArrayList<SkuModel> = VipSkuHelper.getVipSkuList()

    /**
     * Updates the three subscribed flags and prices from the helper's current list, redraws the
     * buy button for the selected tier, then rebuilds the lists and the VIP banner. When no tier
     * is selected (−1), the button is left alone.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_SUBSCRIBED_LIST")])
    fun updateVIPSubscriptionStatus(msg: String) {
        // 更新订阅的value
        val subscribedList = VipSkuHelper.getVipSkuList()
        subscribedList.forEach {
            when (it.subVipType) {
                // 周卡
                VipSubTypes.week -> {
                    isSubscribedVipWeek = it.subscribed
                    vipWeekPrice = VipSkuHelper.getPriceText(it)
                }

                // 月卡
                VipSubTypes.month -> {
                    isSubscribedVipMonth = it.subscribed
                    vipMonthPrice = VipSkuHelper.getPriceText(it)
                }

                // 季卡
                VipSubTypes.quarter -> {
                    isSubscribedVipQuarter = it.subscribed
                    vipQuarterPrice = VipSkuHelper.getPriceText(it)
                }
            }
        }
        // 刷新选中的状态
        when (indexPosition) {
            0 -> {
                selectBuyVipBtn(VipSubTypes.week)
            }

            1 -> {
                selectBuyVipBtn(VipSubTypes.month)
            }

            2 -> {
                selectBuyVipBtn(VipSubTypes.quarter)
            }
        }

        initAdapter()
        vipBannerDescText()
    }

    /**
     * Both special-offer and product changes only log and rebuild the lists.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SPECIAL_UPDATE"), Tag("PRODUCT_UPDATE")])
    fun specialUpdate(action: String) {
        AppLogger.e(TAG, "specialUpdate")
        initAdapter()
    }

    /**
     * After a success, shows the new balance and removes the rate-us row. The free section is
     * hidden if its list has no child views left, then everything is rebuilt while the fragment is
     * still attached.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_SUCCESS")])
    fun updateTimes(ignore: String) {
        // 更新余额
        if (requireView().findViewById<TextView>(R.id.coin_num) != null) {
            requireView().findViewById<TextView>(R.id.coin_num).text =
                CommonConfig.getInstance().getPageIndex().toString()
        }

        if (requireView().findViewById<RecyclerView>(R.id.coin_list) != null) {
            if (requireView().findViewById<RecyclerView>(R.id.coin_list)?.adapter != null) {
                (
                    requireView().findViewById<RecyclerView?>(R.id.free_list)?.adapter as?
                        CoinAdapter
                    )?.removeRateUs()
                requireView().findViewById<RecyclerView>(R.id.free_list)?.let {
                    // childCount counts the row views currently laid out, so the section is hidden
                    // only once no rows are left on screen.
                    if (it.childCount == 0) {
                        it.visibility = View.GONE
                        requireView().findViewById<TextView?>(R.id.free_coins_tv)?.visibility =
                            View.GONE
                        requireView().findViewById<View?>(R.id.free_split_v)?.visibility = View.GONE
                    }
                }
            }
        }

        if (context != null) {
            initData()
        }
    }

    /**
     * A non-null command ends the refresh spinner and shows the pushed coin count. The hourly
     * login hint check runs for null commands as well.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("PUSH_COIN_NUMBER")])
    fun refreshCoins(command: CommandModel?) {
        // 更新余额
        if (command != null) {
            hideLoading()
            requireView().findViewById<TextView>(R.id.coin_num).text = command.data.coins.toString()
            vipBannerDescText()
        }
        if (!CommonConfig.getInstance().isFirstPay() && System.currentTimeMillis() - showLoginHintTime > 60 * 60 * 1000) {
            showLoginHintPop()
        }
    }

    /**
     * The assistant icon shows only while a room id is configured; the event's string is not read.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("ADMIN_NOTIFY_UDID_CHANGE")])
    fun updateAdminShow(show: String) {
        if (CommonConfig.getInstance().getZegoRoomId().isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_assistant)?.visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_assistant)?.visibility = View.VISIBLE
        }
    }
}
