/*
 * Runs the Meet screen's recommendation area: a ViewPager of child pages under a MagicIndicator
 * tab strip, plus a header row of coin, sign-in, area-filter, rank, installment and backpack
 * entrances and a notice strip. onViewCreated calls initView, which starts with the HOT and LIKE
 * pages, wires the header clicks and calls initTab to bind the pager and the tab strip. After
 * that, RxBus events on the main thread replace the page set, switch pages and refresh badges,
 * labels, banners and notices. Tab titles come from tabList by index and pages come from the
 * adapter by the same index, so the two must change together. The backpack icon is shown only
 * while ivSubStep is false, that is, while the installment entrance is hidden.
 */
package lover.heart.date.sweet.sweetdate.meet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.ViewUtils
import com.example.config.Logger
import com.example.config.clickWithTrigger
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.coin.AddActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.CouponFilters
import com.example.config.config.FlagKeys
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.GiftWall
import com.example.config.model.LuckyGiftList
import com.example.config.model.TagData
import com.example.config.notice.GiftNoticeView
import com.example.config.stats.ApiManager
import com.example.config.view.titles.ScaleTransitionPagerTitleView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.syvotor.bottomsheetdialogdemo.AreaBottomSheetDialogFragment
import app.popup.PopupDialogs
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendBaseFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendLikeFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendLiveFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendNewFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendPopularFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendPresenter
import lover.heart.date.sweet.sweetdate.party.RecommendMultLiveFragment
import me.jessyan.autosize.utils.AutoSizeUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

class RecommendTabFragment : BaseViewPagerFragment() {

    /**
     * Tag passed to Logger by the logging calls in this class.
     */
    val TAG = RecommendTabFragment::class.java.simpleName

    /**
     * Tab names in display order. Entry i is the title of pager page i. initView fills it with Hot
     * and ILike, and refreshLiveTab replaces it.
     */
    var tabList: MutableList<String> = mutableListOf()
    /**
     * Index last reported by onPageSelected. currentNewTag and currentHotTab check it against
     * tabList.size, because a shorter tab list can arrive after a page was selected.
     */
    var currentSelected = 0
    /**
     * Created in initTab over mList. refreshLiveTab gives it each new page list through
     * updateData.
     */
    var mAdapter: RecommendTabAdapter? = null
    /**
     * Pages handed to the adapter in initTab. onFragmentVisibleChange looks up the current page
     * here by the pager's current item.
     */
    val mList: ArrayList<Fragment> = ArrayList()
    /**
     * Created once by initNotifyView and null before that. Every notice handler calls it with ?.,
     * so events that arrive before creation are dropped.
     */
    var allStationNotifyController: GiftNoticeView? = null
    var mViewPager: ViewPager? = null
    /**
     * Keys are upper-cased with Locale.ROOT, for example "HOT". refreshLiveTab reads only the HOT
     * entry, to reuse that page instead of creating a new one.
     */
    var mapFragment: ArrayMap<String, Fragment> = ArrayMap()
    /**
     * Title view of the NEW tab, kept only when it was built with a count badge. While it is null,
     * updateNewTabShowCount rebuilds all titles instead of editing a badge.
     */
    var newTabBadgePagerTitleView: BadgePagerTitleView? = null
    /**
     * View inflated from the notice ViewStub. Keeping it lets initNotifyView inflate only once,
     * since a ViewStub cannot be inflated twice.
     */
    var notifyRootView: View? = null
    /**
     * True while the installment entrance and its close button are visible. backpackBannerInit
     * shows the backpack only when this is false.
     */
    var ivSubStep: Boolean = false

    /**
     * Tab names as they appear in tabList. Every comparison against them ignores case, so "hot",
     * "Hot" and "HOT" all match HOT. LIKE's name is "ILike", not "Like".
     */
    enum class Tab(private val TAB: String) {
        HOT("Hot"),
        LIKE("ILike"),
        LIVE("Live"),
        NEW("New"),
        POPULAR("Popular"),
        PARTY("Party");

        fun getTAB(): String {
            return TAB
        }
    }

    /**
     * These fields live in the companion, so the area-tip throttle is shared by every instance of
     * this fragment in the process.
     */
    companion object {
        private var lastShowAreaTime: Long = 0L
        /**
         * 60 * 1000 ms is one minute. showAreaTips returns early when it is called again within
         * that time of the last shown tip.
         */
        private val minShowAreaTipsInterval: Int = 60 * 1000

        @JvmStatic
        fun newInstance(): RecommendTabFragment {
            val fragment =
                RecommendTabFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        PAGE = "RecommendTabFragment"
    }

    override fun showError() {
    }

    /**
     * rootView is set before initView, because initView builds the pager from rootView and skips
     * that step while it is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend, container, false)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The tip defaults to on and is switched off in showAreaTips' onDismiss. So it appears on
     * first visibility until the user dismisses it once, and is posted after layout so area_ll has
     * a measured position to anchor to.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        requireView().findViewById<LinearLayout>(R.id.area_ll)?.apply {
            // after first layout
            this.post {
                if (SpUtils.getInstances().getBoolean(ConfigKeys.CacheKeyDefaults.showAreaTipsKey(), true))
                    showAreaTips()
            }
        }

    }

    /**
     * Passes this fragment's visibility on to the current child page through userVisibleHint, but
     * only for RecommendBaseFragment and RecommendLiveFragment pages. Other page types get
     * nothing. The page is read from mList at the pager's currentItem.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        Logger.e(TAG,"onFragmentVisibleChange isVisible:$isVisible")
        if (isVisible) {
            mViewPager?.run {
                var fragment = mList[this.currentItem]
                if (fragment is RecommendBaseFragment) {
                    fragment.userVisibleHint = true
                } else if (fragment is RecommendLiveFragment) {
                    fragment.userVisibleHint = true
                }
            }
        } else {
            mViewPager?.run {
                var fragment = mList[this.currentItem]
                if (fragment is RecommendBaseFragment) {
                    fragment.userVisibleHint = false
                } else if (fragment is RecommendLiveFragment) {
                    fragment.userVisibleHint = false
                }
            }
        }
    }

    /**
     * Order matters. tabList is filled before initTab so the navigator has titles, the pages are
     * built from rootView, and initNotifyView runs before vipStatusNotifyUpdate so the notice
     * controller exists when the text is applied.
     */
    fun initView() {
        tabList.clear()
        tabList.add(Tab.HOT.getTAB())
        tabList.add(Tab.LIKE.getTAB())
        requireView()?.findViewById<LinearLayout>(R.id.ll_coin)?.let {
            // Sets the reporter's current function and page before starting AddActivity, so events
            // on that screen carry these values.
            it.clickWithTrigger {

                //点击加币
                SensorsLogReporter.setCurrentFunction(LogValues.addCoinFunction())
                SensorsLogReporter.setCurrentPage(LogValues.addCoinPage())
                startActivity(Intent(context, AddActivity::class.java))
            }
        }

        // Visibility is read from config once here and is not refreshed by SIGNIN_REFRESH.
        requireView()?.findViewById<LinearLayout>(R.id.signin_ll)?.run {
            if (CommonConfig.getInstance().isShowSignIn())
                this.visibility = View.VISIBLE
            else
                this.visibility = View.GONE
        }

        requireView()?.findViewById<LinearLayout>(R.id.signin_ll)?.let {
            // When the account is expired and isFirstPay is false, the click opens
            // SelectLoginActivity. In the other two cases (expired with first pay, or not expired)
            // it calls ViewUtils.checkSignIn on the host activity.
            it.clickWithTrigger {
                if (CommonConfig.getInstance().isExpired()) {
                    if (CommonConfig.getInstance().isFirstPay()) {
                        activity?.run {
                            ViewUtils.checkSignIn(this)
                        }
                    } else {
                        val intent = Intent(activity, SelectLoginActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    activity?.run {
                        ViewUtils.checkSignIn(this)
                    }
                }
            }
        }

        // Falls back to "Surprise" when no text is stored. updateSigIn reloads the same key when
        // SIGNIN_REFRESH arrives.
        var signin =
            SpUtils.getInstances()
                .getString(ConfigKeys.signInTextKey(), "Surprise")
        requireView()?.findViewById<TextView>(R.id.signin_tv)?.text = (signin)

        requireView()?.findViewById<LinearLayout>(R.id.area_ll)?.let {
            // Logs a filter click, shows the area bottom sheet, and only then asks ApiManager for
            // the tag list. Each TagData result goes to the open sheet through updateData. Errors
            // are ignored, so the sheet keeps what it already had.
            it.clickWithTrigger {
                val json = JSONObject()
                try {
                    json.put(LogKeys.elementType(), "BUTTON")
                    json.put(LogKeys.actionType(), "REDIRECT")
                    UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_filter, json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                AreaBottomSheetDialogFragment.newInstance().let { fragment ->
                    fragment.show(childFragmentManager, "areaBottomDialogFragment")
                    ApiManager.showTagList(object : Observer<TagData> {
                        override fun onSubscribe(d: Disposable) {
                            // The subscription is added to compositeDisposable, a field this class
                            // inherits.
                            compositeDisposable?.add(d)
                        }

                        override fun onNext(t: TagData) {
                            fragment.updateData(t)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                    })
                }
            }
        }

        // Skipped while rootView is null. mList is cleared first so a repeated initView does not
        // add duplicate pages. Both pages are also stored in mapFragment under upper-case names.
        rootView?.run {
            mViewPager = this.findViewById<ViewPager>(R.id.viewpager)
            var fragmentHot = RecommendFragment.newInstance()
            var fragmentRecommend = RecommendLikeFragment.newInstance()
            mList.clear()
            mList.add(fragmentHot)
            mList.add(fragmentRecommend)
            mapFragment[Tab.HOT.getTAB().uppercase(Locale.ROOT)] = fragmentHot
            mapFragment[Tab.LIKE.getTAB().uppercase(Locale.ROOT)] = fragmentRecommend
            initTab()
        }

        requireView().findViewById<ImageView>(R.id.iv_substep_entrance)?.let {
            it.clickWithTrigger {
                // Does nothing while showRechargeInstallment is null. Otherwise it fetches details
                // for its productId, and in the callback it builds the claim popup, logs the popup
                // event and shows it on rootView, but only if the context and rootView are still
                // there.
                val substepData = CommonConfig.getInstance().showRechargeInstallment
                substepData?.run {
                    ApiManager.getSubstepDetail(this.productId) { substepDetailIt ->
                        context?.run {
                            PopupDialogs.showSubstepClaimPopup(this, substepDetailIt).let { popup ->
                                this@RecommendTabFragment.rootView?.let { root ->
                                    val json = JSONObject()
                                    try {
                                        UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.claim_partition_coins_pop, json);
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    popup.show(root)
                                }
                            }
                        }
                    }
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_substep_close)?.let {
            // Hiding the installment entrance clears ivSubStep, so backpackBannerInit may then
            // show the backpack in its place.
            it.clickWithTrigger {
                requireView().findViewById<ImageView>(R.id.iv_substep_entrance)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_substep_close)?.visibility = View.GONE
                ivSubStep = false
                backpackBannerInit()
            }
        }
        // Sets the starting state. This passes true only when installment data already exists, and
        // the method checks that condition again.
        updateShowSubstepEntrance(CommonConfig.getInstance().showRechargeInstallment != null)

        requireView().findViewById<ImageView>(R.id.iv_rank_recommend)?.let {
            it.clickWithTrigger {
                // Posts SHOW_ALONE_RANK with an empty payload for a subscriber elsewhere to
                // handle.
                RxBus.get().post("SHOW_ALONE_RANK", "")
            }
        }
        // A null roomStatusData fails the == true test, so the rank icon stays hidden.
        if (CommonConfig.getInstance().roomStatusData?.showFeedRankIcon == true) {
            requireView().findViewById<ImageView>(R.id.iv_rank_recommend)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_rank_recommend)?.visibility = View.GONE
        }
        initNotifyView()
        // The "" payload is ignored. This applies any force-update text that is already in config.
        vipStatusNotifyUpdate("")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // Applies the light status bar and its padding to the tab strip, which sits at the top
            // of the screen.
            StatusBarUtils.setLightStatusBarAndPadding(it, requireView().findViewById(R.id.recommend_tab))
        }
    }

    /**
     * Binds the adapter to the pager, mirrors it for RTL, listens for page changes, builds the tab
     * strip from tabList, and ties the strip to the pager.
     */
    private fun initTab() {
        mAdapter = RecommendTabAdapter(childFragmentManager, mList)
        // Tab has six names. With a limit of 5, six distinct pages all stay within range of
        // whichever page is current.
        mViewPager?.offscreenPageLimit = 5
        mViewPager?.adapter = mAdapter
        if (ViewUtils.isRtl()) {
            // Flips the pager horizontally in RTL locales. The else branch resets it to 0 for LTR.
            mViewPager?.rotationY = 180F
        } else {
            mViewPager?.rotationY = 0F
        }
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // currentSelected is updated only for non-negative positions and is never cleared.
                if (position >= 0) {
                    currentSelected = position
                }
                // HOT and PARTY both count as the hot tab here. On either of them the party side
                // button visibility flag is posted as false, and on every other tab as true.
                if (currentHotTab()) {
                    RxBus.get().post(
                        "PARTY_UPDATE_SIDE_BTN_TYPE_VISIBILITY",
                        FlagKeys.falseflag
                    )
                } else {
                    RxBus.get().post(
                        "PARTY_UPDATE_SIDE_BTN_TYPE_VISIBILITY",
                        FlagKeys.trueflag
                    )
                }
                // Runs on every page change, so the NEW badge can drop as soon as the NEW tab is
                // selected after expiry.
                checkHideNewBadge()
                // the area filter is only shown on the first tab
                requireView().findViewById<LinearLayout>(R.id.area_ll)?.run {
                    // This checks position 0, not the HOT name, so the filter follows whichever
                    // tab is first.
                    if (position == 0)
                        this.visibility = View.VISIBLE
                    else
                        this.visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        val mCommonNavigator = CommonNavigator(activity)
        // The count comes from tabList, so any change to tabList must be followed by
        // notifyDataSetChanged for the titles to match.
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabList.size
            }

            // MODE_EXACTLY with lineWidth gives a fixed 10dp-wide, 4dp-tall rounded line, 5dp
            // above the bottom. The accelerate and decelerate interpolators shape how its ends
            // move during a swipe.
            override fun getIndicator(context: Context): IPagerIndicator? {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.yOffset = AutoSizeUtils.dp2px(context, 5f).toFloat();

                linePagerIndicator.lineHeight =
                    AutoSizeUtils.dp2px(context, 4f).toFloat();
                linePagerIndicator.lineWidth =
                    UIUtil.dip2px(context, 10.0).toFloat()
                linePagerIndicator.roundRadius =
                    UIUtil.dip2px(context, 4.0).toFloat();
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(Color.parseColor("#ff4e68"))
                return linePagerIndicator
            }

            // Known names get localized titles, compared ignoring case. Unknown names are shown as
            // they are. A title click selects the page with the same index, which relies on
            // tabList lining up with the adapter's pages.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val commonPaper = ScaleTransitionPagerTitleView(context)
                val tabText = tabList[index]
                if (tabText.equals(Tab.HOT.getTAB(), true)) {
                    commonPaper.text = resources.getString(R.string.tab_hot)
                } else if (tabText.equals(Tab.LIKE.getTAB(), true)) {
                    commonPaper.text = resources.getString(R.string.tab_recommend)
                } else if (tabText.equals(Tab.LIVE.getTAB(), true)) {
                    commonPaper.text = resources.getString(R.string.tab_live)
                } else if (tabText.equals(Tab.NEW.getTAB(), true)) {
                    commonPaper.text = resources.getString(R.string.tab_new)
                } else if (tabText.equals(Tab.POPULAR.getTAB(), true)) {
                    commonPaper.text = resources.getString(R.string.tab_popular)
                } else if (tabText.equals(Tab.PARTY.getTAB(), true)) {
                    commonPaper.text = resources.getString(R.string.tab_party)
                } else {
                    commonPaper.text = tabList[index]
                }
                // The base padding is 12dp on each side. 22dp and 16dp are the wider paddings on
                // the badge side for two-digit and one-digit counts.
                var padding: Int =
                    UIUtil.dip2px(context, 12.0)
                var paddingNew: Int = UIUtil.dip2px(context, 22.0)
                var paddingNewText: Int = UIUtil.dip2px(context, 16.0)
                commonPaper.normalColor = Color.parseColor("#99ffffff")
                commonPaper.selectedColor = Color.parseColor("#ff4e68")
                commonPaper.textSize = 16F
                commonPaper.clickWithTrigger {
                    mViewPager?.setCurrentItem(index)
                }
                val badgePagerTitleView = BadgePagerTitleView(context)
                badgePagerTitleView.setInnerPagerTitleView(commonPaper)
                // A badge is added only to the NEW tab, while not expired and with purchaseTime
                // above 0. Counts above 99 show "99+". Other tabs, and the NEW tab while expired,
                // get 12dp padding on both sides.
                if (tabText.equals(Tab.NEW.getTAB(), true) && !CommonConfig.getInstance().isExpired()) {
                    var count = CommonConfig.getInstance().purchaseTime ?: 0
                    if (count > 0) {
                        var paddingLast = padding
                        var unread = TextView(context)
                        unread.text = getNewTabCountText(count)
                        unread.setTextColor(Color.WHITE)
                        unread.textSize = 10F
                        unread.setPadding(
                            UIUtil.dip2px(context, 4.0),
                            0,
                            UIUtil.dip2px(context, 4.0),
                            0
                        )
                        unread.setBackgroundResource(R.drawable.bg_item_new_badge)
                        badgePagerTitleView.setBadgeView(unread)
                        // In LTR, count 12 gives 22dp end padding and a badge at CONTENT_RIGHT
                        // offset by -8dp, and count 7 gives 16dp and -4dp. In RTL the wide padding
                        // moves to the start side, and the badge sits at CONTENT_LEFT with offset
                        // -(22dp-8dp) = -14dp or -(16dp-4dp) = -12dp.
                        if (count >= 10) {
                            if (ViewUtils.isRtl()) {
                                paddingLast = paddingNew
                                badgePagerTitleView.setXBadgeRule(
                                    BadgeRule(
                                        BadgeAnchor.CONTENT_LEFT,
                                        -(paddingLast - UIUtil.dip2px(context, 8.0))
                                    )
                                )
                                commonPaper.setPadding(paddingLast, 0, padding, 0)
                            } else {
                                paddingLast =
                                    UIUtil.dip2px(context, 22.0)
                                commonPaper.setPadding(padding, 0, paddingLast, 0)
                                badgePagerTitleView.setXBadgeRule(
                                    BadgeRule(
                                        BadgeAnchor.CONTENT_RIGHT,
                                        -UIUtil.dip2px(context, 8.0)
                                    )
                                )
                            }
                        } else {
                            if (ViewUtils.isRtl()) {
                                paddingLast = paddingNewText
                                commonPaper.setPadding(paddingLast, 0, padding, 0)
                                badgePagerTitleView.setXBadgeRule(
                                    BadgeRule(
                                        BadgeAnchor.CONTENT_LEFT,
                                        -(paddingLast - UIUtil.dip2px(context, 4.0))
                                    )
                                )

                            } else {
                                paddingLast =
                                    UIUtil.dip2px(context, 16.0)
                                commonPaper.setPadding(padding, 0, paddingLast, 0)
                                badgePagerTitleView.setXBadgeRule(
                                    BadgeRule(
                                        BadgeAnchor.CONTENT_RIGHT,
                                        -UIUtil.dip2px(context, 4.0)
                                    )
                                )
                            }
                        }

                        badgePagerTitleView.setYBadgeRule(
                            BadgeRule(
                                BadgeAnchor.CONTENT_TOP,
                                0
                            )
                        )
                        // Selecting the tab does not clear the badge. Only checkHideNewBadge
                        // removes it, once expired.
                        badgePagerTitleView.isAutoCancelBadge = false
                        // Kept so updateNewTabShowCount and checkHideNewBadge can reach the badge
                        // later.
                        newTabBadgePagerTitleView = badgePagerTitleView
                    }
                } else {
                    commonPaper.setPadding(padding, 0, padding, 0)
                }
                return badgePagerTitleView
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.recommend_tab)?.navigator =
            mCommonNavigator
        // Binding passes the pager's scroll and selection events to the indicator, which moves the
        // line and highlights the title.
        ViewPagerHelper.bind(requireView().findViewById(R.id.recommend_tab), mViewPager)
    }

    /**
     * Adds dividers between the tab titles only (SHOW_DIVIDER_MIDDLE), with 25dp divider padding,
     * using the current activity theme for the drawable.
     */
    private fun setTabDivider() {
        var mMagicIndicator = requireView().findViewById<MagicIndicator>(R.id.recommend_tab)
        (mMagicIndicator?.navigator as? CommonNavigator)?.let {
            it.titleContainer?.run {
                this.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                this.setDividerPadding(UIUtil.dip2px(this.context, 25.0))
                this.dividerDrawable = resources.getDrawable(R.drawable.simple_selector_divider,
                    activity?.theme)
            }
        }
    }

    /**
     * Index 0 logs Show and index 1 logs Recommend, whatever tabList holds. Other indexes send
     * only the common fields.
     */
    private fun logClick(index: Int) {
        val json = JSONObject()
        try {
            when (index) {
                0 -> {
                    json.put(LogKeys.elementName(), "Show")
                    json.put("page_url_parameter", "title=show")
                }
                1 -> {
                    json.put(LogKeys.elementName(), "Recommend")
                    json.put("page_url_parameter", "title=recommend")
                }
                else -> {
                }
            }
            json.put(LogKeys.elementType(), "TAB")
            json.put(LogKeys.actionType(), "REDIRECT")
            json.put("page_url", "Meet")
            UiLogHandler.getInstance().postClick(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Subscribe(
        tags = [
            Tag(
                "REFRESH_LIVE_TAB"
            )
        ], thread = EventThread.MAIN_THREAD)
    /**
     * The event is ignored when the list is empty or names the same tabs, ignoring case. Only the
     * HOT page is reused from mapFragment, so its state survives. Every other page is a new
     * instance. A name that matches no Tab is left out of tabList and adds no page.
     */
    fun refreshLiveTab(mTabList: ArrayList<String>) {
        val newFragmentList = ArrayList<Fragment>()
        // Checked before any state changes, so an empty or case-insensitively equal list leaves
        // tabs, pages and titles untouched.
        if (mTabList.isNotEmpty() && !isCompareSameTabList(mTabList)) {
            tabList.clear()
            tabList.addAll(mTabList)
            for (it in mTabList) {
                var fragment: Fragment? = null
                if (it.uppercase(Locale.getDefault()) == Tab.HOT.getTAB().uppercase(Locale.getDefault())) {
                    fragment = mapFragment[it.uppercase(Locale.ROOT)]
                    if (fragment == null) {
                        fragment = RecommendFragment.newInstance()
                    }
                } else if (it.uppercase(Locale.getDefault()) == Tab.LIVE.getTAB().uppercase(Locale.getDefault())) {
                    fragment = RecommendLiveFragment.newInstance()
                } else if (it.uppercase(Locale.getDefault()) == Tab.LIKE.getTAB().uppercase(Locale.getDefault())) {
                    fragment = RecommendLikeFragment.newInstance()
                } else if (it.uppercase(Locale.getDefault()) == Tab.NEW.getTAB().uppercase(Locale.getDefault())) {
                    fragment = RecommendNewFragment.newInstance()
                } else if (it.uppercase(Locale.getDefault()) == Tab.POPULAR.getTAB().uppercase(Locale.getDefault())) {
                    fragment = RecommendPopularFragment.newInstance()
                } else if (it.uppercase(Locale.getDefault()) == Tab.PARTY.getTAB().uppercase(Locale.getDefault())) {
                    fragment = RecommendMultLiveFragment.newInstance(false)
                }
                if (fragment != null) {
                    newFragmentList.add(fragment)
                } else {
                    // A name with no page is removed from tabList, which keeps titles lined up
                    // with newFragmentList by index. remove drops the first equal string.
                    tabList.remove(it)
                }
            }
            // The titles are refreshed from the new tabList before the adapter gets the new pages.
            requireView().findViewById<MagicIndicator>(R.id.recommend_tab)?.run {
                this.navigator?.notifyDataSetChanged()
            }

            mAdapter?.updateData(newFragmentList)
        }
    }

    /**
     * Compares element by element and in order, ignoring case. ["hot","ILIKE"] matches
     * ["Hot","ILike"], but ["ILike","Hot"] does not, and different sizes never match.
     */
    fun isCompareSameTabList(list: ArrayList<String>): Boolean {
        if (list.size != tabList.size) {
            return false
        }
        var index = 0
        for (it in tabList) {
            if (it.uppercase(Locale.getDefault()) != list[index].uppercase(Locale.getDefault())) {
                return false
            }
            index++
        }
        return true
    }

    /**
     * Shows the backpack icon only when pendingCount is above 0 and the installment entrance is
     * hidden. Otherwise it hides the icon and leaves backpack_unread alone. Each call attaches the
     * click handler again.
     */
    private fun backpackBannerInit() {
        if (CommonConfig.getInstance().pendingCount > 0 && !ivSubStep) {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.run {
                this.visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatTextView>(R.id.backpack_unread)?.run {
                // The unread text uses the same cap as the NEW badge, so 150 pending items show
                // "99+".
                this.text = (getNewTabCountText(CommonConfig.getInstance().pendingCount))
            }

            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.run {
                this.clickWithTrigger {

                    // Last page and route are recorded before the click event is built, so
                    // sourcePage in the event reads the value just set.
                    SensorsLogReporter.setLastPage(LogValues.backpackSourcePage())
                    SensorsLogReporter.setLastRoute(LogValues.backpackSourceRoute())
                    val json = JSONObject()
                    try {
                        json.put(LogKeys.elementType(), "ICON")
                        json.put(LogKeys.actionType(), "REDIRECT")
                        json.put(LogKeys.sourcePage(), SensorsLogReporter.getLastPage())
                        UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_backpack, json)

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    activity?.run {
                        // Posts OPEN_BACK_PACK with the all filter, but only while the fragment is
                        // attached to an activity.
                        RxBus.get().post("OPEN_BACK_PACK", CouponFilters.all)
                    }

                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.run {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Used when the installment entrance appears. It changes only visibility and leaves ivSubStep
     * to the caller.
     */
    private fun hideBackpack() {
        requireView().findViewById<ImageView>(R.id.back_pack_iv)?.run {
            this.visibility = View.GONE
        }
    }

    @Subscribe(
        tags = [
            Tag("UPDATE_BACK_PACK_ENTRANCE_NEW")
        ], thread = EventThread.MAIN_THREAD)
    /**
     * The payload is ignored. It re-checks pendingCount and ivSubStep.
     */
    fun updateBackpackEntrance(any: String?) {
        backpackBannerInit()
    }

    @Subscribe(
        tags = [
            Tag(
                "UPDATE_TASK"
            )
        ], thread = EventThread.MAIN_THREAD)
    /**
     * Despite the name, UPDATE_TASK only re-checks whether the NEW badge should be removed.
     */
    fun updateVip(ignore: String) {
        checkHideNewBadge()
    }

    @Subscribe(
        tags = [
            Tag("SIGNIN_REFRESH")
        ], thread = EventThread.MAIN_THREAD)
    /**
     * Reloads the sign-in label from the same key and default that initView uses.
     */
    fun updateSigIn(any: String?) {
        var signin =
            SpUtils.getInstances()
                .getString(ConfigKeys.signInTextKey(), "Surprise")
        requireView().findViewById<TextView>(R.id.signin_tv)?.text = (signin)

    }

    @Subscribe(tags = [Tag("AREA_CHOOSE_ITEM")], thread = EventThread.MAIN_THREAD)
    fun areaRefresh(area: String) {
        val json = JSONObject()
        try {
            json.put(LogKeys.elementName(), area)
            json.put(LogKeys.pageName(), "meet")
            UiLogHandler.getInstance().postTask(Tasks.AREA_POP, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // tagText ends up as the first non-empty showName. isAll stays true when tagMap is empty
        // or every showName equals allTag, ignoring case. For example, {"All","all"} shows
        // area_all and {"US","All"} shows "US".
        var tagText = ""
        var isAll = true
        if (CommonConfig.getInstance().tagMap.size >= 1) {
            for ((_, v) in CommonConfig.getInstance().tagMap) {
                if (tagText.isEmpty()) {
                    tagText = v.showName ?: ""
                }
                val showName = (v.showName ?: "").lowercase(Locale.ROOT)
                val areaName = RecommendPresenter.allTag.lowercase(Locale.ROOT)
                if (showName != areaName) {
                    isAll = false
                }
            }
        }
        if (isAll) {
            requireView().findViewById<TextView>(R.id.area_tv)
                ?.setText(resources.getString(R.string.area_all))
        } else {
            // When isAll is false but the first showName was empty or null, the label falls back
            // to the recommend_tab_layout_tv2 string.
            if (tagText.isEmpty()) {
                tagText = resources.getString(R.string.recommend_tab_layout_tv2)
            }
            requireView().findViewById<TextView>(R.id.area_tv)?.setText(tagText)
        }
    }

    @Subscribe(
        tags = [
            Tag("VIP_STATUS_DESC")
        ], thread = EventThread.MAIN_THREAD)
    /**
     * A non-empty force-update text is shown in the notice strip, otherwise the strip is hidden.
     * The payload is ignored.
     */
    fun vipStatusNotifyUpdate(any: String?) {
        if (!CommonConfig.getInstance().forceUpdate().isNullOrEmpty()) {
            CommonConfig.getInstance().forceUpdate()?.let {
                allStationNotifyController?.showText(it)
            }
        } else {
            allStationNotifyController?.hide()
        }
    }

    @Subscribe(tags = [Tag("BIG_GIFT_NOTIFY")], thread = EventThread.MAIN_THREAD)
    fun bigGiftNotifyUpdate(giftWall: GiftWall?) {
        giftWall?.let {
            allStationNotifyController?.showGiftWall(it)
        }
    }

    @Subscribe(tags = [Tag("LUCKY_NOTIFY")], thread = EventThread.MAIN_THREAD)
    fun luckyNotifyUpdate(luckyNotice: LuckyGiftList.LuckyNotice?) {
        if (CommonConfig.getInstance().forceUpdate().isNullOrEmpty()) {
            luckyNotice?.let {
                val gifts = it.gifts
                gifts?.let { giftList ->
                    val title = it.nickName ?: "Guest"
                    allStationNotifyController?.showLuckyWin(giftList, title)
                }
            }
        }
    }

    @Subscribe(
        tags = [Tag("Update_Show_Substep_Entrance")],
        thread = EventThread.MAIN_THREAD)
    /**
     * The entrance shows only for true when installment data also exists. For example, show = true
     * with null showRechargeInstallment hides the entrance, clears ivSubStep and re-checks the
     * backpack.
     */
    fun updateShowSubstepEntrance(show: Boolean?) {
        Logger.e(TAG, "updateShowSubstepEntrance")
        if (show == true && CommonConfig.getInstance().showRechargeInstallment != null) {
            requireView().findViewById<ImageView>(R.id.iv_substep_entrance)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_substep_close)?.visibility = View.VISIBLE
            ivSubStep = true
            hideBackpack()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_substep_entrance)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_substep_close)?.visibility = View.GONE
            ivSubStep = false
            backpackBannerInit()
        }
    }

    /**
     * Inflates the notice stub once and constrains the pager's top to the bottom of
     * vs_all_station_notify, then asks for a new layout. The controller is created once, after
     * inflation.
     */
    fun initNotifyView() {
        if (notifyRootView == null) {
            requireView().findViewById<ViewStub>(R.id.vs_all_station_notify)
                ?.let { notifyRootView = it.inflate() }
            (requireView().findViewById<ViewPager>(R.id.viewpager)?.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                R.id.vs_all_station_notify
            requireView().findViewById<ViewPager>(R.id.viewpager)?.requestLayout()

        }
        if (allStationNotifyController == null) {
            allStationNotifyController = notifyRootView?.let {
                // The notice width is the screen width minus 42.4dp, converted to pixels with
                // DensityUtils.
                GiftNoticeView(it, CommonConfig.getInstance().screenWidth - DensityUtils.dp2px(42.4f))
            }
        }
    }

    /**
     * Removes the NEW badge only while the NEW tab is selected and the account is expired. It does
     * nothing when no NEW badge view was stored.
     */
    private fun checkHideNewBadge() {
        if (currentNewTag() && CommonConfig.getInstance().isExpired()) {
            newTabBadgePagerTitleView?.run {
                this.setBadgeView(null)
            }
        }
    }

    /**
     * Guards against an empty list or a stale index before comparing with NEW, ignoring case.
     */
    fun currentNewTag(): Boolean {
        return tabList.isNotEmpty() && currentSelected < tabList.size && (tabList[currentSelected].equals(
            Tab.NEW.getTAB(), true
        ))
    }

    /**
     * Both HOT and PARTY count as the hot tab, comparing upper-cased names in the default locale.
     */
    fun currentHotTab(): Boolean {
        return tabList.isNotEmpty() && currentSelected < tabList.size && (
                (tabList[currentSelected].uppercase(Locale.getDefault()) == Tab.HOT.getTAB()
                    .uppercase(Locale.getDefault()) ||
                        tabList[currentSelected].uppercase(Locale.getDefault()) == Tab.PARTY.getTAB()
                            .uppercase(Locale.getDefault()))
                )
    }

    /**
     * 5 gives "5", 99 gives "99", and 100 or more gives "99+".
     */
    fun getNewTabCountText(count: Int): String {
        return if (count > 99) {
            "99+"
        } else {
            count.toString()
        }
    }

    @Subscribe(
        tags = [Tag("UPDATE_NEW_TAB_SHOW_COUNT")],
        thread = EventThread.MAIN_THREAD)
    /**
     * When a TextView badge exists and purchaseTime is above 0, this updates its text and x
     * offset: -8dp for counts of 10 or more, -4dp otherwise, always from CONTENT_RIGHT. With no
     * stored badge view it rebuilds the titles, and getTitleView may then create the badge. A
     * count of 0 leaves the old text.
     */
    fun updateNewTabShowCount(ignore: String) {
        Logger.e(TAG, "updateNewTabShowCount")
        val pagerTitleView = newTabBadgePagerTitleView
        pagerTitleView?.run {
            if (this.badgeView is TextView) {
                var count = CommonConfig.getInstance().purchaseTime ?: 0
                if (count > 0) {
                    newTabBadgePagerTitleView?.badgeView?.let { itView ->
                        (itView as TextView)
                    }?.let { itNewTabView ->
                        itNewTabView.text = getNewTabCountText(count)
                        if (count >= 10) {
                            newTabBadgePagerTitleView?.setXBadgeRule(
                                BadgeRule(
                                    BadgeAnchor.CONTENT_RIGHT,
                                    -UIUtil.dip2px(
                                        this@RecommendTabFragment.context,
                                        8.0
                                    )
                                )
                            )
                        } else {
                            newTabBadgePagerTitleView?.setXBadgeRule(
                                BadgeRule(
                                    BadgeAnchor.CONTENT_RIGHT,
                                    -UIUtil.dip2px(
                                        this@RecommendTabFragment.context,
                                        4.0
                                    )
                                )
                            )
                        }
                    }
                }
            }
        } ?: run {
            requireView().findViewById<MagicIndicator>(R.id.recommend_tab)?.run {
                this.navigator?.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(
        tags = [Tag("NOTIFY_SHOW_AREA_TIPS")],
        thread = EventThread.MAIN_THREAD)
    /**
     * Bypasses the stored show-once flag but is still limited by the one-minute throttle.
     */
    fun notifyShowAreaTips(arg: String) {
        Logger.e(TAG, "notifyShowAreaTips")
        showAreaTips()
    }

    /**
     * Shows the area tip as a QMUI popup below area_ll, 250dp wide with 30dp edge protection,
     * holding a 264x68dp text view. Dismissing it stores false, so onFragmentFirstVisible will not
     * show it again.
     */
    fun showAreaTips() {
        // Uses the companion's lastShowAreaTime. A call less than 60,000 ms after the last shown
        // tip returns without building anything.
        if ((System.currentTimeMillis() - lastShowAreaTime) < minShowAreaTipsInterval
        ) {
            return
        }
        if (context == null) {
            return
        }
        var anchorView = TextView(context)
        anchorView.text = resources.getString(R.string.area_select_tips)
        anchorView.setTextColor(Color.parseColor("#201E1E"))
        anchorView.setPadding(0, 0, 0, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 5))
        anchorView.gravity = Gravity.CENTER
        anchorView.layoutParams = ViewGroup.LayoutParams(
            com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 264),
            com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 68)
        )
        anchorView.setBackgroundResource(R.drawable.area_tip_backgound)
        var popupWindow = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(
            context,
            com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 250)
        )
        popupWindow.preferredDirection(QMUINormalPopup.DIRECTION_BOTTOM)
        popupWindow.view(anchorView)
        popupWindow.edgeProtection(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context, 30))
        popupWindow.dimAmount(0.6f)
        popupWindow.shadow(true)
        popupWindow.onDismiss {
            SpUtils.getInstances()
                .putBoolean(ConfigKeys.CacheKeyDefaults.showAreaTipsKey(), false)
        }
        popupWindow.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
        // The popup is shown, and the throttle time recorded, only while the host activity is
        // neither finishing nor destroyed.
        if (!activity?.isFinishing!! && !activity?.isDestroyed!!) {
            popupWindow.show(requireView().findViewById(R.id.area_ll))
            lastShowAreaTime = System.currentTimeMillis()
        }
    }

    @Subscribe(tags = [Tag("SWITCH_LIVE_TAB")], thread = EventThread.MAIN_THREAD)
    fun showLiveTab(live: String) {
        var index = -1
        var offset = 0
        for (it in tabList) {
            if (it.uppercase(Locale.getDefault()) == live.uppercase(Locale.getDefault())) {
                index = offset
            }
            offset++
        }
        if (index != -1) {
            mViewPager?.setCurrentItem(index, true)
        }
    }
}
