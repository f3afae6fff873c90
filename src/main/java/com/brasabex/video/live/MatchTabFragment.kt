/*
 * Hosts a strip of at most two tab buttons over a pager of child pages, plus top-bar entries for
 * coin recharge, a low-price VIP offer, a backpack, and a rank icon. onViewCreated fills mList and
 * mTitles, either from the configured default tags through addFragment or with a fixed
 * chat-then-match pair. It then wires the pager in initTab and shows the first page through
 * selectTab1. Pager positions index both lists, and only positions 0 and 1 map to the tab1_tip and
 * tab2_tip buttons. The @Subscribe handlers run on the main thread and refresh the icons,
 * countdown and selected tab on request.
 */
package com.brasabex.video.live

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.coin.AddActivity
import com.example.config.config.BuyPopupTypes
import com.example.config.config.ConfigKeys
import com.example.config.config.CouponFilters
import com.example.config.config.VideoKeys
import com.example.config.VipSkuHelper
import com.example.config.clickWithTrigger
import com.example.config.ImageLoader2
import com.example.config.StatusBarUtils
import com.example.config.MainThreads
import com.example.config.PreferenceStore
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.AllCardList
import com.example.config.model.ConfigDetail
import com.example.config.model.SkuModel
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.NoScrollViewPager
import com.example.config.view.RechargeImageButton
import com.example.match.swipecard.SwipeCardMainFragment
import com.example.other.chat.HomeTabAdapter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.youth.banner.loader.ImageLoaderInterface
import org.json.JSONObject
import java.util.Locale

class MatchTabFragment : BaseViewPagerFragment(), LiveView<LivePresenter> {
    /**
     * Pager pages in display order. addFragment appends a page for every matching tag but adds a
     * title only once per key, so a repeated tag leaves this list longer than mTitles.
     */
    private var mList = ArrayList<Fragment>()
    /**
     * Keys of the pages in order: the first goes to tab1_tip and any later one to tab2_tip.
     * indexOf lookups in showLiveInfo, showMatch and showSwipe depend on this order.
     */
    private var mTitles = ArrayList<String>()
    val TAG = "MatchTabFragment"
    var hasPermission = false
    /**
     * Last page position reported by onPageSelected, starting at 0. currentSwipeTab reads it as an
     * index into mTitles.
     */
    var currentSelected = 0
    private var viewpagerAdapter: HomeTabAdapter? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    /**
     * Filled by showRechargeIcon. When non-null, the VIP button is shown instead of the coin
     * button, and its click builds the VIP popup from this model.
     */
    var lowPriceVip: SkuModel? = null
    /**
     * Holds the most recent popup from either recharge button, so updateSpecial can dismiss it
     * after a special purchase.
     */
    private var buyCountDownPopPop: BuyCountDownPopup? = null
    /**
     * Last popup built by showBuyVipAndCoins.
     */
    var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null
    /**
     * Assigned in onCreate, before any view callback runs.
     */
    override lateinit var presenter: LivePresenter
    var isBannerInit = false
    var bannerImageLoader: BannerImageLoader? = null
    var bannerHandClose = false
    var bannerExpiredTimeClose = false
    /**
     * Set in onStop and cleared in the next onResume.
     */
    var hasStop = false

    companion object {
        @JvmStatic
        fun newInstance(): MatchTabFragment {
            val fragment = MatchTabFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Banner item renderer: inflates one backpack banner cell and picks its artwork by the card's
     * type. It also gathers each reward card's flag view so callers can reach those views later.
     */
    open class BannerImageLoader : ImageLoaderInterface<View> {
        private var rewardFlagList = ArrayList<View>()

        override fun createImageView(context: Context?): View {
            // Inflated without a parent; the banner view attaches the returned view itself.
            return LayoutInflater.from(context).inflate(com.example.config.R.layout.item_banner_child_backpack, null)
        }

        override fun displayImage(context: Context, path: Any?, imageView: View) {
            // The banner data must be AllCardList items; any other type throws ClassCastException
            // here.
            val allCardList = path as AllCardList
            if (allCardList.cardType == CouponFilters.getDiscountCalls()) {
                ImageLoader2.with(context).load(R.drawable.banner_discount)
                    .into(imageView.findViewById<ImageView>(com.example.config.R.id.banner_iv))
                val view = imageView.findViewById<TextView>(com.example.config.R.id.tv_discount)

                val configDetail: ConfigDetail? = allCardList.configDetail

                // The label shows only for a discount from 1 to 99. For example, 30 shows it with
                // "30", while 0, 100 or a null discount hides it.
                if (configDetail?.discount?.let { it in 1..99 } == true) {
                    view?.visibility = View.VISIBLE
                    view?.text = context.getString(R.string.fragment_author_tv18, allCardList.configDetail?.discount.toString())
                } else {
                    view?.visibility = View.GONE
                }
            } else if (allCardList.cardType == CouponFilters.getExtraCoins()) {
                ImageLoader2.with(context).load(R.drawable.banner_extra_coins)
                    .into(imageView.findViewById<ImageView>(com.example.config.R.id.banner_iv))
                imageView.findViewById<TextView>(com.example.config.R.id.tv_discount)?.visibility = View.GONE
            } else if (allCardList.cardType == CouponFilters.getExtraVip()) {
                ImageLoader2.with(context).load(R.drawable.banner_extra_vip)
                    .into(imageView.findViewById<ImageView>(com.example.config.R.id.banner_iv))
                imageView.findViewById<TextView>(com.example.config.R.id.tv_discount)?.visibility = View.GONE
            } else if (allCardList.cardType == CouponFilters.getReward()) {
                ImageLoader2.with(context).load(R.drawable.icon_home_banner_reward)
                    .into(imageView.findViewById<ImageView>(com.example.config.R.id.banner_iv))
                imageView.findViewById<TextView>(com.example.config.R.id.tv_discount)?.visibility = View.GONE

                // The flag follows the VIP-enabled switch each time the card is drawn.
                val flagView = imageView.findViewById<View>(com.example.config.R.id.v_flag)
                if (CommonConfig.getInstance().isVipEnabled()) {
                    flagView.visibility = View.VISIBLE
                } else {
                    flagView.visibility = View.GONE
                }
                // Every draw of a reward card appends its flag view, so redrawing the same card
                // adds it again.
                rewardFlagList.add(flagView)

            } else if (allCardList.cardType == CouponFilters.getLuckyGiftWindow()) {
                ImageLoader2.with(context).load(R.drawable.lucky_entrance_match_tab)
                    .into(imageView.findViewById<ImageView>(com.example.config.R.id.banner_iv))
                imageView.findViewById<TextView>(com.example.config.R.id.tv_discount)?.visibility = View.GONE
            } else {
                ImageLoader2.with(context).load(R.drawable.banner_free)
                    .into(imageView.findViewById<ImageView>(com.example.config.R.id.banner_iv))
                imageView.findViewById<TextView>(com.example.config.R.id.tv_discount)?.visibility = View.GONE
            }
        }

        fun getRewardFlagList(): ArrayList<View> {
            return this.rewardFlagList
        }

        fun setRewardFlagList(rewardFlagList: ArrayList<View>) {
            this.rewardFlagList = rewardFlagList
        }
    }

    /**
     * Maps one configured tag to a page, comparing case-insensitively against the four known keys;
     * a null or unknown tag adds nothing. The first new title configures tab1 and any later one
     * tab2. For example, tags [chat key, swipe key] give tab1 the tv1 text and tab2 the tv2 text.
     * A third distinct tag would call initTab2 again and overwrite tab2's text.
     */
    private fun addFragment(filterFeature: String?) {
        // Both sides are lowercased with the default locale, so a tag matches whatever its letter
        // case.
        when (filterFeature?.lowercase(Locale.getDefault())) {
            (VideoKeys.getVideoChat()).lowercase(Locale.getDefault()) -> {
                mList.add(MatchXFragment.newInstance())
                if (!mTitles.contains(VideoKeys.getVideoChat())) {
                    mTitles.add(VideoKeys.getVideoChat())
                    if (mTitles.size == 1) {
                        initTab1(resources.getString(R.string.fragment_match_tab_tv1))
                    } else {
                        initTab2(resources.getString(R.string.fragment_match_tab_tv1))
                    }
                }
            }

            (VideoKeys.getVideoMatch()).lowercase(Locale.getDefault()) -> {
                mList.add(MatchStartFragment.create())
                if (!mTitles.contains(VideoKeys.getVideoMatch())) {
                    mTitles.add(VideoKeys.getVideoMatch())
                    if (mTitles.size == 1) {
                        initTab1(resources.getString(R.string.fragment_match_tab_tv2))
                    } else {
                        initTab2(resources.getString(R.string.fragment_match_tab_tv2))
                    }
                }
            }

            // The swipe and swipe3 keys build the same page type and tab text. They differ only in
            // the title stored, which logTab uses to pick the swipe event name.
            VideoKeys.getSwipe().lowercase(Locale.getDefault()) -> {
                mList.add(SwipeCardMainFragment.newInstance())
                if (!mTitles.contains(VideoKeys.getSwipe())) {
                    mTitles.add(VideoKeys.getSwipe())
                    if (mTitles.size == 1) {
                        initTab1(resources.getString(R.string.fragment_match_tab_tv2))
                    } else {
                        initTab2(resources.getString(R.string.fragment_match_tab_tv2))
                    }
                }
            }

            VideoKeys.getSwipe3().lowercase(Locale.getDefault()) -> {
                mList.add(SwipeCardMainFragment.newInstance())
                if (!mTitles.contains(VideoKeys.getSwipe3())) {
                    mTitles.add(VideoKeys.getSwipe3())
                    if (mTitles.size == 1) {
                        initTab1(resources.getString(R.string.fragment_match_tab_tv2))
                    } else {
                        initTab2(resources.getString(R.string.fragment_match_tab_tv2))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes this fragment as the presenter's view before any view exists.
        presenter = LivePresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return LayoutInflater.from(context).inflate(R.layout.fragment_match_tab, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // Offsets the tab strip for the status bar; skipped when the fragment has no activity.
            StatusBarUtils.applyStatusBarMargin(it, requireView().findViewById<LinearLayout>(R.id.mTabSegment))
        }
    }

    /**
     * Order matters here. showRechargeIcon sets lowPriceVip before the VIP click can read it. The
     * lists are rebuilt before initTab hands mList to the adapter. selectTab1 needs the pager that
     * initTab configures.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRechargeIcon()

        requireView().findViewById<ImageView>(R.id.recharge_vip)?.let { recharge_vip ->
            recharge_vip.clickWithTrigger {
                // lowPriceVip is read at click time, so a later LOW_PRICE_VIP_CHANGE refresh is
                // picked up; a null value makes the click do nothing.
                val vip = lowPriceVip
                if (vip != null) {
                    // Buy result callbacks are empty; the "more" action posts PROFILE_VIP_POPU on
                    // the bus.
                    buyCountDownPopPop = ViewUtils
                        .createBuyPopup(
                            context = activity!!,
                            skuModel = vip,
                            pageUrl = "match_chat_tab",
                            chatId = "-1",
                            buyCallback = object : BillingRepository.BuyCallBack {
                                override fun buyFailed(reason: String) {

                                }

                                override fun buySuccess(coinCount: Int) {

                                }

                            },
                            popType = BuyPopupTypes.getVipType(),
                            moreOk = { RxBus.get().post("PROFILE_VIP_POPU", PAGE) }
                        )
                    // The button only supplies the window; Gravity.CENTER with zero offsets
                    // centres the popup in that window.
                    buyCountDownPopPop?.showAtLocation(
                        requireView().findViewById<ImageView>(R.id.recharge_vip),
                        Gravity.CENTER,
                        0,
                        0
                    )
                }
            }
        }

        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.let { recharge_coin ->
            MainThreads.postDelayed(Runnable {
                if (CommonConfig.getInstance().getSkuModel() != null) {
                    if (CommonConfig.getInstance().getSkuModel()?.expireTime != null
                        && CommonConfig.getInstance().getSkuModel()?.expireTime!! > 0L
                    ) {
                        recharge_coin.setCountDown(
                            CommonConfig.getInstance().getSkuModel()?.expireTime!! - System.currentTimeMillis()
                        )
                    }
                }
            }, 300L)
            // Each click logs first. It opens the countdown buy popup only while the countdown is
            // showing and a sku model exists; otherwise it opens the recharge screen.
            recharge_coin.clickWithTrigger {
                //start funnel
                val properties = JSONObject()
                try {
                    properties.put(LogKeys.getElementType(), "BUTTON")
                    properties.put(LogKeys.getElementName(), "recharge")
                    properties.put(LogKeys.getActionType(), "REDIRECT")
                    properties.put("page_url", "Call")
                    properties.put("page_url_parameter", "title=video_chat")
                    UiLogHandler.getInstance().postClick(properties)
                } catch (jsex: Exception) {
                    jsex.printStackTrace()
                }
                //end funnel

                if (requireView().findViewById<RechargeImageButton>(R.id.recharge_coin).isCountDownShowing() && CommonConfig.getInstance().getSkuModel() != null) {
                    buyCountDownPopPop = ViewUtils
                        .createBuyPopup(
                            context = activity!!,
                            skuModel = CommonConfig.getInstance().getSkuModel()!!,
                            pageUrl = "match_chat_tab",
                            chatId = "-1",
                            buyCallback = object : BillingRepository.BuyCallBack {
                                override fun buyFailed(reason: String) {

                                }

                                override fun buySuccess(coinCount: Int) {

                                }

                            },
                            moreOk = {}
                        )
                    buyCountDownPopPop?.showAtLocation(
                        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin),
                        Gravity.CENTER,
                        0,
                        0
                    )
                } else if (context != null) {
                    // The report function and page are set before the recharge screen starts.
                    SensorsLogReporter.setCurrentFunction(LogValues.getRechargeFunction())
                    SensorsLogReporter.setCurrentPage(LogValues.getRechargePage())
                    startActivity(
                        Intent(
                            context,
                            AddActivity::class.java
                        )
                    )
                }
            }
        }
        // Fresh lists ensure a recreated view does not keep pages from an earlier view.
        mList = ArrayList()
        mTitles = ArrayList()

        val defaultTags = CommonConfig.getInstance().getDefaultTags()

        // With no configured tags, the fallback is two pages: the chat page on tab1, then the
        // match page on tab2.
        if (defaultTags.isNullOrEmpty()) {
            if (mList.size > 0) {
                mList.clear()
            }

            mList.add(MatchXFragment.newInstance())
            mList.add(MatchStartFragment.create())
            mTitles.add(VideoKeys.getVideoChat())
            mTitles.add(VideoKeys.getVideoMatch())
            initTab1(resources.getString(R.string.fragment_match_tab_tv1))
            initTab2(resources.getString(R.string.fragment_match_tab_tv2))
        } else {
            for (tag in defaultTags) {
                addFragment(tag)
            }
        }
        // The guide listener is attached only when there are at least two pages. It posts the
        // strip's y position as a string while either guide flag is still 0.
        if (mList.size > 1) {
            requireView().findViewById<LinearLayout>(R.id.mTabSegment)!!
                .setOnSystemUiVisibilityChangeListener {
                    // show the home guide until both guide flags are set
                    if (PreferenceStore.getInstance().getInt(ConfigKeys.SpKeys.getHomeGuideFirstKey(), 0) == 0
                        || PreferenceStore.getInstance().getInt(ConfigKeys.SpKeys.getHomeGuideSecondKey(), 0) == 0
                    ) {
                        RxBus.get().post(
                            "SHOW_HOME_GUIDE",
                            requireView().findViewById<LinearLayout>(R.id.mTabSegment).y.toString()
                        )
                    }
                }
        }

        initTab()
        selectTab1()
        backpackBannerInit()
        // Also posted on every page change, with an empty payload.
        RxBus.get().post("UPDATE_SHOW_DUOBAO", "")
    }

    /**
     * Exactly one of the two recharge buttons is visible after this runs.
     */
    private fun showRechargeIcon() {
        lowPriceVip = VipSkuHelper.getLowPriceVip()
        if (lowPriceVip != null) {
            requireView().findViewById<RechargeImageButton>(R.id.recharge_coin).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.recharge_vip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RechargeImageButton>(R.id.recharge_coin).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.recharge_vip).visibility = View.GONE
        }
    }

    /**
     * Refreshes three things in turn: the pending-item icon with its unread count, the backpack
     * entrance, and the rank icon. It ends with the red dot. When the backpack is disabled, it
     * hides the entrance and returns early, so the rank icon and red dot are not refreshed on that
     * call.
     */
    private fun backpackBannerInit() {
        if (CommonConfig.getInstance().getPendingCount() > 0) {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.visibility =
                View.VISIBLE
            // For example, a pending count of 150 shows "99+" and 7 shows "7".
            requireView().findViewById<AppCompatTextView>(R.id.backpack_unread)?.text =
                getNewTabCountText(CommonConfig.getInstance().getPendingCount())
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.let { back_pack_iv ->
                back_pack_iv.clickWithTrigger {

                    // Last page and route are set before the event so that its from-page value
                    // reads the match page.
                    SensorsLogReporter.setLastPage(LogValues.getMatchPage())
                    SensorsLogReporter.setLastRoute(LogValues.getBackpackRoute())

                    val properties = JSONObject()
                    try {
                        properties.put(LogKeys.getElementType(), "ICON")
                        properties.put(LogKeys.getActionType(), "REDIRECT")
                        properties.put(
                            LogKeys.getFromPage(),
                            SensorsLogReporter.getLastPage()
                        )

                        UiLogHandler.getInstance()
                            .postEvent(SensorsLogSender.Events.click_backpack, properties)
                    } catch (jsex: Exception) {
                        jsex.printStackTrace()
                    }
                    // OPEN_BACK_PACK is posted with the "all" filter only while the fragment is
                    // attached to an activity.
                    if (activity != null) {
                        RxBus.get().post("OPEN_BACK_PACK", CouponFilters.getAll())
                    }
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.visibility =
                View.GONE
        }
        if (!CommonConfig.getInstance().isBackpackEnabled()) {
            hideBackpack()
            return
        }

        requireView().findViewById<ImageView>(R.id.iv_backpack)?.visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_backpack)?.let { iv_backpack ->
            iv_backpack.clickWithTrigger {
                // Clears the red dot in three places: the view, the shared config flag, and a bus
                // post. This fragment also receives that post, and updateBackPackRedDot then reads
                // the flag that is now false.
                requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.GONE
                CommonConfig.getInstance().getConfigData()?.backpackRedTips = false
                RxBus.get().post(
                    "UPDATE_BACK_PACK_RED_DOT",
                    false
                )


                SensorsLogReporter.setLastPage(LogValues.getMatchPage())
                SensorsLogReporter.setLastRoute(LogValues.getBackpackRoute())

                val properties = JSONObject()
                try {
                    properties.put(LogKeys.getElementType(), "ICON")
                    properties.put(LogKeys.getActionType(), "REDIRECT")
                    properties.put(LogKeys.getFromPage(), SensorsLogReporter.getLastPage())

                    UiLogHandler.getInstance()
                        .postEvent(SensorsLogSender.Events.click_backpack, properties)
                } catch (jsex: Exception) {
                    jsex.printStackTrace()
                }
                if (activity != null) {
                    RxBus.get().post("OPEN_BACK_PACK", CouponFilters.getAll())
                }
            }
        }

        // add rank
        if (CommonConfig.getInstance().getRoomStatusData()?.showFeedRankIcon == true) {
            requireView().findViewById<ImageView>(R.id.iv_rank)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_rank)?.visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_rank)?.let { iv_rank ->
            iv_rank.clickWithTrigger {
                RxBus.get().post("SHOW_ALONE_RANK", "")
            }
        }

        // The argument is ignored by updateBackPackRedDot, which rereads the config flag itself.
        updateBackPackRedDot(
            CommonConfig
                .getInstance()
                .getConfigData()
                ?.backpackRedTips
        )
    }

    /**
     * Runs on every page change: the pending-item icon shows only on non-swipe pages and only
     * while items are pending.
     */
    private fun checkUpdateBackPackVisibility() {
        if (!currentSwipeTab() && CommonConfig.getInstance().getPendingCount() > 0) {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.visibility =
                View.GONE
        }
    }

    /**
     * INVISIBLE keeps the entrance's layout space, so neighbouring icons do not shift.
     */
    private fun hideBackpack() {
        isBannerInit = false
        requireView().findViewById<ImageView>(R.id.iv_backpack)?.visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.GONE
    }

    @Subscribe(tags = [Tag("LOW_PRICE_VIP_CHANGE")], thread = EventThread.MAIN_THREAD)
    fun upRechargeIcon(ignore: String) {
        showRechargeIcon()
    }

    @Subscribe(tags = [Tag("UPDATE_BACK_PACK_RED_DOT")], thread = EventThread.MAIN_THREAD)
    fun updateBackPackRedDot(isShow: Boolean?) {
        if (CommonConfig.getInstance().getConfigData()?.backpackRedTips == true) {
            requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.GONE
        }
    }

    @Subscribe(tags = [Tag("UPDATE_BACK_PACK_ENTRANCE")], thread = EventThread.MAIN_THREAD)
    fun updateBackpackEntrance(isShow: Boolean?) {
        if (isShow == true) {
            backpackBannerInit()
        } else {
            hideBackpack()
        }
    }

    @Subscribe(tags = [Tag("UPDATE_BACK_PACK_ENTRANCE_NEW")], thread = EventThread.MAIN_THREAD)
    fun updateBackpackEntranceNew(isShow: String?) {
        backpackBannerInit()
    }

    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(ignore: String) {
        // Stops the coin countdown and closes the last buy popup; nothing happens if the coin
        // button is not found.
        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.let { recharge_coin ->
            recharge_coin.stopCountDown()
            buyCountDownPopPop?.dismiss()
        }
    }

    @Subscribe(tags = [Tag("NEW_EXPIRE_TIME")], thread = EventThread.MAIN_THREAD)
    fun updateCountDown(expireTime: String) {
        // The payload is unused; after 300 ms the countdown is recomputed from the stored sku
        // model. The nullable view lookup makes the task skip when the view is gone.
        MainThreads.postDelayed(Runnable {
            view?.findViewById<RechargeImageButton>(R.id.recharge_coin)?.let { recharge_coin ->
                CommonConfig.getInstance().getSkuModel()?.let {
                    recharge_coin.setCountDown(it.expireTime - System.currentTimeMillis())
                }
            }
        }, 300L)
    }

    /**
     * For example, 100 gives "99+" and 42 gives "42".
     */
    fun getNewTabCountText(count: Int): String {
        return if (count > 99) {
            "99+"
        } else {
            "$count"
        }
    }

    /**
     * Binds mList to the pager and keeps up to mTitles.size - 1 neighbouring pages alive, which is
     * 1 for two pages. The strip is made INVISIBLE rather than GONE for a single page, so the
     * pager keeps its position.
     */
    private fun initTab() {
        viewpagerAdapter = HomeTabAdapter(
            childFragmentManager,
            mList
        )
        requireView().findViewById<NoScrollViewPager>(R.id.viewpager)
            ?.setOffscreenPageLimit(mTitles.size - 1)

        requireView().findViewById<NoScrollViewPager>(R.id.viewpager)?.adapter = viewpagerAdapter
        listener = object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Records the position, logs the tab, restyles the buttons, updates the pending-item
            // icon, then asks listeners to refresh.
            override fun onPageSelected(position: Int) {
                if (position >= 0) {
                    currentSelected = position
                }
                logTab(position)
                selectTab(position)
                checkUpdateBackPackVisibility()
                RxBus.get().post("UPDATE_SHOW_DUOBAO", "")

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewpager)?.addOnPageChangeListener(listener!!)
        requireView().findViewById<NoScrollViewPager>(R.id.viewpager)?.setCurrentItem(0)
        val tab = requireView().findViewById<LinearLayout>(R.id.mTabSegment)
        if (mList.size == 1) {
            tab?.visibility = View.INVISIBLE
        } else {
            tab?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows tab1, sets its text and makes a click select the first page; calling it again replaces
     * the text.
     */
    private fun initTab1(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.text = title
        requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.let { tab1_tip ->
            tab1_tip.clickWithTrigger {
                selectTab1()
            }
        }
    }

    private fun initTab2(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.text = title
        requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.let { tab2_tip ->
            tab2_tip.clickWithTrigger {
                selectTab2()
                // The match-tab click is recorded only when there are exactly two pages and the
                // second title is the match key.
                if (mList.size == 2 && mTitles[1] == VideoKeys.getVideoMatch()) {
                    CommonConfig.getInstance().markMatchTabClicked()
                }
            }
        }
    }

    @Subscribe(tags = [Tag("SHOW_CHAT_TABssfsf")], thread = EventThread.MAIN_THREAD)
    fun showMatch(ignore: String) {
        showMatch()
    }

    @Subscribe(tags = [Tag("SHOW_CHAT_TABssfsf")], thread = EventThread.MAIN_THREAD)
    fun showVideoChat(ignore: String) {
        showLiveInfo()
    }

    @Subscribe(tags = [Tag("SHOW_TAB_SWIPE")], thread = EventThread.MAIN_THREAD)
    fun showSwipe(ignore: String) {
        showSwipe()
    }

    /**
     * selectTab acts only on positions 0 and 1, so a chat title found at a later index selects
     * nothing.
     */
    override fun showLiveInfo() {
        if (mTitles.isNotEmpty()) {
            val index = mTitles.indexOf(VideoKeys.getVideoChat())
            if (index != -1) {
                selectTab(index)
            }
        }
    }

    override fun showMatch() {
        if (mTitles.isNotEmpty()) {
            val index = mTitles.indexOf(VideoKeys.getVideoMatch())
            if (index != -1) {
                selectTab(index)
            }
        }
    }

    /**
     * Selects whichever of the first two tabs does not hold the match title. For example, [match,
     * swipe] selects 1 and [swipe, match] selects 0. With no match title the index is -1, so tab 0
     * is chosen. A single page selects nothing.
     */
    override fun showSwipe() {
        if (mTitles.isNotEmpty()) {
            val index = mTitles.indexOf(VideoKeys.getVideoMatch())
            if (mTitles.size > 1) {
                val swipeTabIndex = if (index == 0) 1 else 0
                selectTab(swipeTabIndex)
            }
        }
    }

    private fun logTab(position: Int) {
        // The position must be within mTitles, or this throws IndexOutOfBoundsException.
        val currentTitle = mTitles[position]
        if (currentTitle == VideoKeys.getVideoChat()) {
            logClickLive()
        } else if (currentTitle == VideoKeys.getVideoMatch()) {
            logClickMatch(SwipeEvents.getVideoMatch())
        } else if (currentTitle == VideoKeys.getSwipe()) {
            logClickMatch(SwipeEvents.getSwipeCard())
        } else if (currentTitle == VideoKeys.getSwipe3()) {
            logClickMatch(SwipeEvents.getSwipeNew())
        }
    }

    /**
     * Click report sent when the chat page is selected.
     */
    fun logClickLive() {
        val properties = JSONObject()
        try {
            properties.put(LogKeys.getElementType(), "CARD")
            properties.put(LogKeys.getElementName(), "video_chat")
            properties.put(LogKeys.getActionType(), "REDIRECT")
            properties.put("page_url", "Match")
            properties.put("page_url_parameter", "title=video_chat")
            UiLogHandler.getInstance().postClick(properties)
        } catch (jsex: Exception) {
            jsex.printStackTrace()
        }
    }

    /**
     * The element name is the swipe event chosen by logTab, with a fixed match page_url.
     */
    fun logClickMatch(clickName: String) {
        val properties = JSONObject()
        try {
            properties.put(LogKeys.getElementType(), "CARD")
            properties.put(LogKeys.getElementName(), clickName)
            properties.put(LogKeys.getActionType(), "REDIRECT")
            properties.put("page_url", "Match")
            properties.put("page_url_parameter", "title=video_match")
            UiLogHandler.getInstance().postClick(properties)
        } catch (jsex: Exception) {
            jsex.printStackTrace()
        }
    }

    /**
     * Any position other than 0 or 1 is ignored.
     */
    private fun selectTab(position: Int) {
        when (position) {
            0 -> {
                selectTab1()
            }
            1 -> {
                selectTab2()
            }
        }
    }

    /**
     * With one page, tab1 is highlighted and tab2 hidden. With two pages, tab1 is highlighted and
     * tab2 cleared. Any other page count changes nothing.
     */
    private fun selectTab1() {
        when (mList.size) {
            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.background =
                    resources?.getDrawable(R.drawable.login_confirm_bg, null)
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.visibility = View.GONE
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager)?.setCurrentItem(0)
                mList[0].userVisibleHint = true
            }
            2 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.background =
                    resources?.getDrawable(R.drawable.login_confirm_bg, null)
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.background =
                    resources?.getDrawable(R.drawable.translate_circle)
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.background =
                    resources?.getDrawable(R.drawable.translate_circle, null)

                // The page switch is posted with no delay so it runs after the current message; it
                // returns if the view has been destroyed by then.
                MainThreads.postDelayed(Runnable {
                    val nsv = (view ?: return@Runnable).findViewById<NoScrollViewPager>(R.id.viewpager)
                    nsv?.currentItem = 0
                    mList[0].userVisibleHint = true
                }, 0L)
            }
        }
    }

    /**
     * With one page, tab2 takes the highlight and tab1 hides, but the pager stays on its only
     * page, 0. With two pages, page 1 is selected right away rather than posted.
     */
    private fun selectTab2() {
        when (mList.size) {
            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.background = resources?.getDrawable(R.drawable.login_confirm_bg, null)
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager)?.setCurrentItem(0)
            }
            2 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.background = resources?.getDrawable(R.drawable.translate_circle)
                requireView().findViewById<AppCompatTextView>(R.id.tab2_tip)?.background = resources?.getDrawable(R.drawable.login_confirm_bg, null)
                requireView().findViewById<AppCompatTextView>(R.id.tab1_tip)?.background = resources?.getDrawable(R.drawable.translate_circle, null)
                requireView().findViewById<NoScrollViewPager>(R.id.viewpager)?.setCurrentItem(1)
            }
        }
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        // The swipe page's static visibility flag is updated before the base class handles the
        // change.
        SwipeCardMainFragment.setMatchTabFragmentIsVisible(isVisible)
        super.onFragmentVisibleChange(isVisible)
        val lstFrag = mList
        val viewPager = requireView().findViewById<NoScrollViewPager>(R.id.viewpager)
        // The bounds check keeps a currentItem outside mList from being used as an index; only
        // BaseViewPagerFragment children get the visibility hint.
        if (viewPager != null
            && viewPager.currentItem < lstFrag.size
            && viewPager.currentItem >= 0
        ) {
            val fragment = lstFrag[viewPager.currentItem]
            if (fragment is BaseViewPagerFragment) {
                fragment.userVisibleHint = isVisible
            }
        }
    }

    override fun onStop() {
        super.onStop()
        hasStop = true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (hasStop) {
            hasStop = false
        }
    }

    /**
     * True only when the selected title matches the swipe or swipe3 key, ignoring case. An empty
     * list or out-of-range index gives false.
     */
    fun currentSwipeTab(): Boolean {
        if (mTitles.isNotEmpty()) {
            if (currentSelected < mTitles.size) {
                val currentShowedTitle = mTitles[currentSelected]

                return (currentShowedTitle.lowercase(Locale.getDefault()) == VideoKeys.getSwipe().lowercase(Locale.getDefault())
                        || currentShowedTitle.lowercase(Locale.getDefault()) == VideoKeys.getSwipe3().lowercase(Locale.getDefault()))
            }
        }

        return false
    }

    override fun showError() {
    }

    /**
     * Builds the coin-and-VIP buy popup and shows it at the bottom of the window that holds
     * tab2_tip. Closing the popup calls resetWindow.
     */
    fun showBuyVipAndCoins(
        lasterStr: Int,
        lasterBoxStr: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        buyType: String,
        clickCallBack: ViewUtils.ClickCallBack,
        buyCallBack: BillingRepository.BuyCallBack
    ) {
        // `!= false` also holds when activity is null, so a detached fragment returns here.
        if (activity?.isFinishing != false) {
            return
        }
        if (activity?.isDestroyed != false) {
            return
        }
        buyVipAndCoinPopup = ViewUtils.createBuyCoinsPopupWithDefaults(
            activity!!,
            "view_play",
            lasterStr,
            lasterBoxStr,
            buyType,
            clickCallBack,
            object : ViewUtils.PopDismissListener {
                override fun onDismiss() {
                    resetWindow()
                }
            },
            buyCallBack,
            btnStr,
            notEnoughStr,
            notEnoughBtStr,
            buyReason,
            author_id,
            girlIconUrl,
            checkBoxStr,
            buyLabelStr,
            -1
        )
        // Any Throwable while showing is swallowed, so a failed show leaves the popup built but
        // not displayed.
        try {
            if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false && fragmentManager != null) {
                if (activity?.isFinishing != true && activity?.isDestroyed == false) {
                    buyVipAndCoinPopup?.showAtLocation(
                        requireView().findViewById<AppCompatTextView>(R.id.tab2_tip),
                        Gravity.BOTTOM,
                        0,
                        0
                    )
                }
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Shows a non-cancelable dialog that only its OK button closes. requireActivity throws
     * IllegalStateException when detached, and errors inside the task are swallowed.
     */
    fun showSuccessPopu(content: String) {
        requireActivity().runOnUiThread(
            Runnable {
                try {
                    context?.let {
                        val dialog = Dialog(
                            it
                        )
                        val customView =
                            LayoutInflater.from(context).inflate(R.layout.popu_success, null)
                        dialog.setContentView(customView)
                        dialog.show()
                        dialog.setCancelable(false)
                        customView.findViewById<TextView>(R.id.buy_number_et).text = content
                        customView.findViewById<TextView>(R.id.ok).clickWithTrigger {
                            dialog.dismiss()
                        }
                    }
                } catch (e: Throwable) {
                }
            })
    }

    /**
     * Reuses the success layout to show msg. Only show() is guarded, so errors in the later view
     * lookups are not caught here.
     */
    fun showBuyFailed(msg: String) {
        requireActivity().runOnUiThread(Runnable {

            context?.let {
                val dialog = Dialog(
                    it
                )
                val customView =
                    LayoutInflater.from(context).inflate(R.layout.popu_success, null)
                dialog.setContentView(customView)
                try {
                    dialog.show()
                } catch (e: Throwable) {
                }
                dialog.setCancelable(false)
                customView.findViewById<TextView>(R.id.buy_number_et).text = msg
                customView.findViewById<TextView>(R.id.ok).clickWithTrigger {
                    dialog.dismiss()
                }
            }
        })
    }
}
