/*
 * Builds and runs the app's home screen: a NoScrollViewPager of tab pages kept in step with a
 * LoveBottomTab bar, plus floating recharge, tip-bar, treasure, feedback and bind-phone controls
 * laid over it. onCreate reports a start event, onCreateView inflates rootView once and reuses it,
 * and onViewCreated calls initView, which fills mList, mTitles and tabEntities and then calls
 * initTab to connect the pager and the bar. selected(i) is the one place currentPosition changes;
 * it moves the pager and the bar, saves the position in CommonConfig and re-runs the check
 * methods, which all read mTitles[currentPosition]. Methods marked @Subscribe take RxBus events on
 * the main thread so other screens can switch tabs, open activities, update badges or restart
 * countdowns. mList, mTitles and tabEntities are indexed by the same tab position, and the code
 * depends on that alignment.
 */
package lover.heart.date.sweet.sweetdate.home

import com.example.config.log.umeng.log.SensorsLogReporter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ActivityTracker
import com.example.config.ClaimBackCoinsAction
import com.example.config.CommonConfig
import com.example.config.DeviceUtil
import com.example.config.GlideApp
import com.example.config.ImageUrl
import com.example.config.LogUtil
import com.example.config.SpUtils
import com.example.config.SystemUtil
import com.example.config.UiHandler
import com.example.config.UrlParams
import com.example.config.ViewUtils
import com.example.config.stats.ApiManager
import com.example.config.base.BaseActivity
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.clickWithTrigger
import com.example.config.coin.AddActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.CouponFilters
import com.example.config.config.DeviceInfoKeys
import com.example.config.config.FreeOrDiscountKeys
import com.example.config.config.LiveMatchSources
import com.example.config.config.LikeTabKeys
import com.example.config.config.MessageListConfig
import com.example.config.config.PageNames
import com.example.config.config.SideBtnTypes
import com.example.config.config.TabNames
import com.example.config.config.TipBarVisibility
import com.example.config.dialog.BaseDialogFragment
import com.example.config.dialog.CollectionCoinsDialog
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.CallHistoryDaoUtils
import com.example.config.model.CommandModel
import com.example.config.model.Girl
import com.example.config.model.liveroom.OpenLiveRoomBean
import com.example.config.view.BottomTipBar
import com.example.config.view.BuyCountDownPopup
import com.example.config.BillingRepository
import com.example.config.view.NoScrollViewPager
import com.example.config.view.RechargeImageButton
import com.example.config.web.HomeUrl
import com.example.config.web.WebActivity
import com.example.other.LikeActivity
import com.example.other.call2.PopupFactory
import com.example.other.chat.HomeTabAdapter
import com.example.other.chat.list.ChatListFragment
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.MatchStartFragment
import com.brasabex.video.live.MatchTabFragment
import com.brasabex.video.live.live.LiveActivity
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import app.popup.PopupDialogs
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.backpack.calls.FreeOrDiscountActivity
import lover.heart.date.sweet.sweetdate.guide.GirlEnterActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.meet.MeetTabFragment
import lover.heart.date.sweet.sweetdate.meet.RecommendTabFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendFragment
import lover.heart.date.sweet.sweetdate.party.PartyActivity
import lover.heart.date.sweet.sweetdate.profile.AloneRankActivity
import lover.heart.date.sweet.sweetdate.profile.BlockedListActivity
import lover.heart.date.sweet.sweetdate.profile.ui.profile.ProfileFragment
import lover.heart.date.sweet.sweetdate.profile.ui.rank.HomeRankTabFragment
import lover.heart.date.sweet.sweetdate.spin.SpinFragment
import lover.heart.date.sweet.sweetdate.square.SquareItemFragment
import lover.heart.date.sweet.sweetdate.square.my.MySquareActivity
import com.example.config.ThreadUtils
import lover.heart.date.sweet.sweetdate.view.widget.tab.LoveBottomTab
import lover.heart.date.sweet.sweetdate.view.widget.tab.TabEntity
import lover.heart.date.sweet.sweetdate.share.Navigator
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class HomeFragment : BaseJavisFragment() {

    val REQUEST_CODE: Int = 1

    /**
     * Filled only by initData from the given context's display metrics; nothing else in this class
     * writes these three fields.
     */
    var mWidthPixels: Int = 0// 屏幕宽度（像素）
    var mHeightPixels: Int = 0// 屏幕高度（像素）
    var mDensityDpi: Int = 0// 屏幕密度（dpi）

    var mMediaController: MediaController? = null

    /**
     * 管理MediaProjection的service
     */
    var systemService: MediaProjectionManager? = null
    /**
     * Inflated once in onCreateView and returned again on later calls. It is also the anchor view
     * for the regress, list-guide and girl-enter popups, which are skipped while it is null.
     */
    private var rootView: View? = null
    var intents: Intent? = null
    /**
     * Set in initView from R.id.view_pager. openPlayVideo asserts it is non-null, so that event
     * must not arrive before initView has run.
     */
    private var mViewPager: NoScrollViewPager? = null

    private var viewpagerAdapter: HomeTabAdapter? = null

    /**
     * Tab pages in pager order. Entry i must be the page for mTitles[i], because selection,
     * tip-bar and feedback checks look up both lists by the same position.
     */
    private var mList: ArrayList<Fragment> = ArrayList()
    /**
     * Capitalized display titles such as "Call", "Meet" and "Message". Checks lowercase a title
     * before comparing it with TabNames, and bus handlers search these titles case-insensitively.
     * addFragment never adds a duplicate title, and initView relies on that to drop repeated tabs.
     */
    private var mTitles: ArrayList<String> = ArrayList()
    /**
     * Index of the selected tab, written only by selected. Every check method first tests it
     * against the bounds of mTitles, so a stale or negative value hides nothing by mistake.
     */
    private var currentPosition = 0

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Holds the view inflated from the bind_phone_vs stub. Once it is non-null the stub is not
     * inflated again, because an inflated ViewStub leaves the hierarchy and a second lookup would
     * find nothing.
     */
    var bind_phone_vsRootView: View? = null

    val TAG: String = HomeFragment::class.java.simpleName
    /**
     * Created lazily on the first recharge click during a countdown and then reused. updateSpecial
     * dismisses it once a special offer is bought.
     */
    private var buyCountDownPopPop: BuyCountDownPopup? = null

    private var authorId = "-1"

    private var tabEntities: ArrayList<TabEntity> = ArrayList<TabEntity>()
    /**
     * Pending task for the girl-enter popup. While it is non-null, showGirlEnterGuide schedules
     * nothing new. The popup's two callbacks reset it to null, and onDestroy removes it from
     * ThreadUtils.
     */
    var girlRunnable: Runnable? = null

    var isShowedGirlEnterGuide = false
    var isStartScreen = false

    /**
     * initTab posts this 10 seconds after setting the adapter, so the pager keeps only its default
     * neighbours at first. Any page selection applies the full limit sooner through
     * onPageSelected.
     */
    var updateLimitRunnable: Runnable = Runnable { updateViewOffScreenPageLimit() }
    /**
     * Keeps every tab page alive by setting the limit to one less than the tab count; for example,
     * 5 tabs give a limit of 4. The comparison avoids a redundant set when the limit is already
     * right.
     */
    private fun updateViewOffScreenPageLimit() {
        if (mViewPager?.offscreenPageLimit != mTitles.size - 1) {
            mViewPager?.offscreenPageLimit = mTitles.size - 1
        }
    }

    /**
     * Removes both scheduled runnables so neither can fire after the fragment is gone and then
     * touch its view or start a popup.
     */
    override fun onDestroy() {
        super.onDestroy()
        girlRunnable?.let { ThreadUtils.remove(it) }
        ThreadUtils.remove(updateLimitRunnable)
    }

    /**
     * Time in milliseconds when selected last let the girl-enter guide run. Its start value of 0
     * lets the first visit to tab 0 pass the interval test.
     */
    var showGirlEnterGuideLT: Long = 0

    fun controlRechargeCoinVis(postion: Int) {
    }

    /**
     * The call, recommend and meet tabs always hide the treasure icon, and every other tab defers
     * to the server flag in treasureVisibilitySet. A currentPosition outside mTitles leaves the
     * icon as it was.
     */
    private fun checkTreasureVisibility() {
        if (currentPosition < mTitles.size && currentPosition >= 0) {
            when (mTitles[currentPosition].lowercase(Locale.getDefault())) {
                TabNames.call() -> {
                    val treasureIv =
                        (requireView().findViewById(R.id.treasure_iv)) as ImageView?
                    treasureIv?.visibility = View.GONE
                }
                TabNames.recommend(), TabNames.meet() -> {
                    val treasureIv =
                        (requireView().findViewById(R.id.treasure_iv)) as ImageView?
                    treasureIv?.visibility = View.GONE
                }
                else -> treasureVisibilitySet()
            }
        }
    }

    /**
     * Shows the treasure icon only while CommonConfig.isShowTreasure() is true. A layout without
     * treasure_iv is tolerated because of the nullable cast.
     */
    private fun treasureVisibilitySet() {
        val treasureIv =
            (requireView().findViewById(R.id.treasure_iv)) as ImageView?
        if (CommonConfig.instance.isShowTreasure()) {
            treasureIv?.visibility = View.VISIBLE
        } else {
            treasureIv?.visibility = View.GONE
        }
    }

    /**
     * Returns a pair of drawables where index 0 is the selected icon and index 1 the unselected
     * one, matched on the lowercased title. Recommend reuses the love icons, while spin, meet and
     * any unknown title share the hot icons.
     */
    private fun getTabIcons(titles: String): IntArray {
        return when (titles.lowercase(Locale.getDefault())) {
            TabNames.love() -> {
                intArrayOf(R.mipmap.tab_love_selected, R.mipmap.tab_love_normal)
            }
            TabNames.call() -> {
                intArrayOf(R.mipmap.tab_call_selected, R.mipmap.tab_call_normal)
            }
            TabNames.meetTab() -> {
                intArrayOf(R.mipmap.tab_meet_selected, R.mipmap.tab_meet_normal)
            }
            TabNames.message() -> {
                intArrayOf(R.mipmap.tab_chat_selected, R.mipmap.tab_chat_normal)
            }
            TabNames.profile() -> {
                intArrayOf(R.mipmap.tab_profile_selected, R.mipmap.tab_profile_normal)
            }
            TabNames.meet() -> {
                intArrayOf(R.mipmap.tab_hot_selected, R.mipmap.tab_hot_normal)
            }
            TabNames.recommend() -> {
                intArrayOf(R.mipmap.tab_love_selected, R.mipmap.tab_love_normal)
            }
            TabNames.spin() -> {
                intArrayOf(R.mipmap.tab_hot_selected, R.mipmap.tab_hot_normal)
            }
            TabNames.square() -> {
                intArrayOf(R.mipmap.tab_moments_selected, R.mipmap.tab_moments_normal)
            }
            TabNames.rank() -> {
                intArrayOf(R.mipmap.tab_rank_selected, R.mipmap.tab_rank_normal)
            }
            else -> {
                intArrayOf(R.mipmap.tab_hot_selected, R.mipmap.tab_hot_normal)
            }
        }
    }

    /**
     * Appends the page for one lowercased tab key and adds its display title only if that title is
     * not already present. A null or unknown key adds nothing. Keys that map to the same title,
     * such as meet and meetTab (both "Meet") or a repeated call, still append a page; initView
     * notices that the title count did not change and removes the extra page.
     */
    private fun addFragment(titles: String?) {
        if (titles != null) {
            when (titles.lowercase(Locale.getDefault())) {
                TabNames.rank() -> {
                    mList.add(HomeRankTabFragment.newInstance())
                    if (!mTitles.contains("Rank")) {
                        mTitles.add("Rank")
                    }
                }
                TabNames.square() -> {
                    mList.add(SquareItemFragment.newInstance())
                    // Unlike the other branches, the stored title is TabNames.square() itself
                    // rather than a capitalized literal, so showTab finds this tab with an exact
                    // indexOf on that same value.
                    if (!mTitles.contains(TabNames.square())) {
                        mTitles.add(TabNames.square())
                    }
                }
                TabNames.love() -> {
                    mList.add(MatchStartFragment.newInstance())
                    if (!mTitles.contains("Love")) {
                        mTitles.add("Love")
                    }
                }
                TabNames.recommend() -> {
                    mList.add(RecommendFragment.newInstance())
                    if (!mTitles.contains("Recommend")) {
                        mTitles.add("Recommend")
                    }
                }
                TabNames.profile() -> {
                    mList.add(ProfileFragment.newInstance())
                    if (!mTitles.contains("Profile")) {
                        mTitles.add("Profile")
                    }
                }
                TabNames.meetTab() -> {
                    mList.add(MeetTabFragment.newInstance())
                    if (!mTitles.contains("Meet")) {
                        mTitles.add("Meet")
                    }
                }

                TabNames.spin() -> {
                    mList.add(SpinFragment.newInstance())
                    if (!mTitles.contains("Spin")) {
                        mTitles.add("Spin")
                    }
                }
                TabNames.meet() -> {
                    mList.add(RecommendTabFragment.newInstance())
                    if (!mTitles.contains("Meet")) {
                        mTitles.add("Meet")
                    }
                }

                TabNames.call() -> {
                    mList.add(MatchTabFragment.newInstance())
                    if (!mTitles.contains("Call")) {
                        mTitles.add("Call")
                    }
                }

                TabNames.message() -> {
                    mList.add(ChatListFragment.newInstance(1, PageNames.home))
                    if (!mTitles.contains("Message")) {
                        mTitles.add("Message")
                    }
                }
            }
        }
    }

    /**
     * Must run after mList, mTitles and tabEntities are filled, because the adapter and the bar
     * entries are built from them here, just once. A tap on the bar moves the pager without
     * animation; when the item changes, ViewPager fires onPageSelected, and that calls selected.
     * selected's own setCurrentItem then targets the current item, so no second selection event
     * follows.
     */
    private fun initTab() {
        viewpagerAdapter = HomeTabAdapter(childFragmentManager, mList)
        // Delays the full offscreen limit so the first screen does not build every tab page at
        // once.
        ThreadUtils.postDelayed(updateLimitRunnable, 10 * 1000L)
        mViewPager?.adapter = viewpagerAdapter
        listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The one path from a pager change to selected, so the tab bar, currentPosition and
            // all the overlay checks follow each page change.
            override fun onPageSelected(position: Int) {
                updateViewOffScreenPageLimit()
                selected(position)
                requireView().findViewById<LoveBottomTab>(R.id.love_bar)?.setCurrentTab(position)
            }
        }
        mViewPager?.addOnPageChangeListener(listener!!)
        // Applies the initial selection (position 0 on first build), which also runs the first
        // round of visibility checks before any user input.
        selected(currentPosition)
        controlRechargeCoinVis(currentPosition)

        requireView().findViewById<LoveBottomTab>(R.id.love_bar)?.setTabEntities(tabEntities)
        requireView().findViewById<LoveBottomTab>(R.id.love_bar)?.setTabSelectListener { position ->
            CommonConfig.instance.setHomeTabPosition(position)
            mViewPager?.setCurrentItem(position, false)

            // Tapping Message also posts SHOW_MSG_LIST, a tag that showTab in this class
            // subscribes to; it selects the Message tab again and lets other subscribers refresh
            // the list.
            if(mTitles[position].equals("Message", true)){
                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.messageList())
            }
            controlRechargeCoinVis(position)
            // Logs each bar tap as a TAB REDIRECT click named after the display title; a JSON
            // failure is only printed, so the tab switch still happens.
            val requestJson = JSONObject()
            try {
                requestJson.put(LogKeys.elementName(), mTitles[position])
                requestJson.put(LogKeys.elementType(), "TAB")
                requestJson.put(LogKeys.action(), "REDIRECT")
                UiLogHandler.instance.postClick(requestJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Puts the bar on the first tab after wiring; unlike the calls above it has no null-safe
        // call and needs love_bar in the layout.
        requireView().findViewById<LoveBottomTab>(R.id.love_bar).setCurrentTab(0)
    }

    /**
     * Builds the tabs on the first view creation only, then wires the floating controls, which
     * happens on every call. The tab keys come from CommonConfig.getGirlsChangeCost(), which is
     * first loaded from SpUtils under homeTabs if it is empty. If it is still empty, four default
     * tabs are used: Call, Meet, Message, Profile.
     */
    private fun initView() {
        if (CommonConfig.instance.isFullScreen()) {
            activity?.let { ViewUtils.setFullScreen(it) }
        }
        val homeView = rootView
        if (homeView != null) {
            mViewPager = homeView.findViewById(R.id.view_pager) as NoScrollViewPager?

            if (mList.size == 0) {
                mList = ArrayList()

                // Falls back to the tab list saved in preferences when the in-memory config has
                // none.
                if (CommonConfig.instance.getGirlsChangeCost() == null
                    || CommonConfig.instance.getGirlsChangeCost()!!.isEmpty()
                ) {
                    CommonConfig.instance.setGirlsChangeCost(
                        SpUtils.instance().getList(
                            ConfigKeys.homeTabs(),
                            String::class.java
                        )
                    )
                }
                if (CommonConfig.instance.getGirlsChangeCost() == null
                    || CommonConfig.instance.getGirlsChangeCost()!!.isEmpty()
                ) {
                    // Default tab set; page order and title order are written to match one to one.
                    if (mList.size > 0) mList.clear()
                    mList.add(MatchTabFragment.newInstance())
                    mList.add(RecommendTabFragment.newInstance())
                    mList.add(ChatListFragment.newInstance(1, PageNames.home))
                    mList.add(ProfileFragment.newInstance())
                    mTitles.add("Call")
                    mTitles.add("Meet")
                    mTitles.add("Message")
                    mTitles.add("Profile")
                    for (titles in mTitles) {
                        val tabEntity = TabEntity(titles)
                        tabEntity.setSelectedIcon(getTabIcons(titles)[0])
                        tabEntity.setUnselectedIcon(getTabIcons(titles)[1])
                        tabEntities.add(tabEntity)
                    }
                } else {
                    val titlesString = CommonConfig.instance.getGirlsChangeCost()
                    if (titlesString != null) {
                        if (mList.size > 0) mList.clear()
                        for (titles in titlesString) {
                            var title = titles
                            // A stored "match" entry is handled as the call tab.
                            if (title == "match") {
                                title = "call"
                            }
                            // Counts taken before addFragment are used to undo a page whose title
                            // was a duplicate. For example, keys [match, meet, meetTab] give Call,
                            // then Meet, then an extra page for meetTab that is removed because
                            // "Meet" is already listed.
                            val titleCount = mTitles.size
                            val pageCount = mList.size
                            addFragment(title)
                            if (mTitles.size == titleCount) {
                                if (mList.size > pageCount) mList.removeAt(pageCount)
                                continue
                            }
                            // The bar entry takes its label from the stored key, not from the
                            // capitalized title kept in mTitles.
                            val tabEntity = TabEntity(title)
                            tabEntity.setSelectedIcon(getTabIcons(title)[0])
                            tabEntity.setUnselectedIcon(getTabIcons(title)[1])
                            tabEntities.add(tabEntity)
                        }
                    }
                }
                this.initTab()
            }
        }

        //充值按钮
        val rechargeCoin: RechargeImageButton? =
            requireView().findViewById(R.id.recharge_coin)
        // Starts the recharge countdown 300 ms later. The runnable checks skuModel again because
        // it can change or be cleared in that time. The remaining time is expireTime minus now in
        // milliseconds; for example, an expiry 90000 ms ahead starts a 90-second countdown.
        if (rechargeCoin != null) {
            if (CommonConfig.instance.skuModel != null) {
                if (CommonConfig.instance.skuModel?.expireTime != null && CommonConfig.instance.skuModel?.expireTime!! > 0) {
                    val task = Runnable {
                        if (CommonConfig.instance.skuModel != null) {
                            if (CommonConfig.instance.skuModel?.expireTime != null && CommonConfig.instance.skuModel?.expireTime!! > 0) {
                                rechargeCoin.setCountDown(CommonConfig.instance.skuModel?.expireTime!! - System.currentTimeMillis())
                            }
                        }
                    }
                    UiHandler.postDelayed(task, 300)
                }
            }
            // Logs the click first. Then, during a running countdown with an SKU present, it shows
            // the buy popup centred on the button; otherwise it sets the Sensors page and function
            // and opens AddActivity.
            rechargeCoin.clickWithTrigger {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        LogKeys.elementType(),
                        "BUTTON"
                    )
                    jsonObject.put(
                        LogKeys.elementName(),
                        "recharge"
                    )
                    jsonObject.put(
                        LogKeys.action(),
                        "REDIRECT"
                    )
                    jsonObject.put(
                        "page_url",
                        "Call"
                    )
                    jsonObject.put(
                        "page_url_parameter",
                        "title=video_chat"
                    )
                    UiLogHandler.instance.postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)
                        .isCountingDown() && CommonConfig.instance.skuModel != null
                ) {
                    // The popup is built from the skuModel present on the first such click and
                    // kept for later clicks.
                    if (buyCountDownPopPop == null) {
                        buyCountDownPopPop =
                            ViewUtils.createBuyPopup(
                                activity!!,
                                CommonConfig.instance.skuModel!!,
                                "match_chat_tab",
                                "-1",
                                object : BillingRepository.BuyCallBack {},
                                moreOk = {}
                            )
                    }
                    buyCountDownPopPop?.showAtLocation(
                        requireView().findViewById(R.id.recharge_coin),
                        Gravity.CENTER,
                        0,
                        0
                    )
                } else {
                    if (context != null) {
                        SensorsLogReporter.setCurrentPage(LogValues.homePage())
                        SensorsLogReporter.setCurrentFunction(LogValues.rechargeEntry())
                        startActivity(Intent(context, AddActivity::class.java))
                    }
                }
            }
        }


        // The tip bar shows only when it is enabled and a side button type is set. Its title
        // follows the type (party, rank or the default live match), and the current tab then
        // decides its visibility.
        if (CommonConfig.instance.isTipBarEnabled() && !CommonConfig.instance.getSideBtnType().isNullOrEmpty()) {

            if (CommonConfig.instance.getSideBtnType() == SideBtnTypes.party()) {
                val tipBar: BottomTipBar? =
                    (requireView().findViewById(R.id.tip_bar)) as BottomTipBar?
                if (tipBar != null) {
                    tipBar.setTitle(resources.getString(R.string.left_tip_bar_tv3))
                }
            } else if (CommonConfig.instance.getSideBtnType() == SideBtnTypes.rank()) {
                val tipBar: BottomTipBar? =
                    (requireView().findViewById(R.id.tip_bar)) as BottomTipBar?
                if (tipBar != null) {
                    tipBar.setTitle(resources.getString(R.string.left_tip_bar_tv4))
                }
            } else {
                val tipBar: BottomTipBar? =
                    (requireView().findViewById(R.id.tip_bar)) as BottomTipBar?
                if (tipBar != null) {
                    tipBar.setTitle(resources.getString(R.string.left_tip_bar_tv1))
                }
            }
            checkUpdateTipBarVisibility()
        } else {
            // BottomTipBar is a LinearLayout (partySwitchTipBarVisibility assigns one to the
            // other), so this cast reaches the same view used by the other branches.
            val tipBar: LinearLayout? =
                requireView().findViewById<View>(R.id.tip_bar) as LinearLayout?
            tipBar?.visibility = View.GONE
        }

        val tipBar: BottomTipBar? =
            (requireView().findViewById(R.id.tip_bar)) as BottomTipBar?
        if (tipBar != null) {
            // The tip bar's action follows the side button type at tap time, not at setup time.
            // The branch value names the button in the click log.
            tipBar.clickWithTrigger {
                val sideButtonNameLogger = if (CommonConfig.instance.getSideBtnType() == SideBtnTypes.party()) {
                    openPartyActivity("")
                    "party"
                } else if (CommonConfig.instance.getSideBtnType() == SideBtnTypes.rank()) {
                    startActivity(Intent(context, AloneRankActivity::class.java))
                    "rank"
                } else {
                    toLive()
                    "online_match"
                }
                // Uses getTabName, so the Profile tab is logged as "Account" and an out-of-range
                // position as an empty string.
                val tabName = getTabName()

                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        LogKeys.elementType(),
                        "BUTTON"
                    )
                    jsonObject.put(
                        LogKeys.elementName(),
                        sideButtonNameLogger
                    )
                    jsonObject.put(
                        LogKeys.action(),
                        "REDIRECT"
                    )
                    jsonObject.put(
                        "page_url",
                        tabName
                    )

                    // Only the Message tab adds a page_url_parameter to the log.
                    if (tabName.lowercase(Locale.getDefault()) == TabNames.message()) {
                        jsonObject.put("page_url_parameter", "title=message")
                    }
                    UiLogHandler.instance.postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Sets the icon's first visibility; the UPDATE_SHOW_DUOBAO event re-runs the same check
        // later.
        checkTreasureVisibility()
        val treasureIv =
            (requireView().findViewById(R.id.treasure_iv)) as ImageView?
        if (treasureIv != null) {
            treasureIv.clickWithTrigger {
                val intent =
                    Intent(activity, WebActivity::class.java)
                val bundle = Bundle()
                // Opens the index web page with a query built from an empty map, so any parameters
                // come from UrlParams itself.
                bundle.putString("URL", HomeUrl.getIndexUrl() + UrlParams.buildQuery(LinkedHashMap()))
                intent.putExtras(bundle)
                startActivity(intent)

                val tabName = getTabName()

                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        LogKeys.elementType(),
                        "ICON"
                    )
                    jsonObject.put(
                        LogKeys.elementName(),
                        "earn_coins"
                    )
                    jsonObject.put(
                        LogKeys.action(),
                        "REDIRECT"
                    )
                    jsonObject.put(
                        "page_url",
                        tabName
                    )
                    UiLogHandler.instance.postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Shows the official account's avatar in a circle when the config has one, otherwise the
        // bundled feedback icon. Skipped while the fragment has no context.
        context?.let {
            if (CommonConfig.instance.getConfigData()?.officialAccount?.avatar.isNullOrEmpty()) {
                GlideApp.with(it).load(com.vdate.match.like.uu.R.drawable.icon_feedback).circleCrop()
                    .into(requireView().findViewById<ImageView>(R.id.feedback_iv))
            } else {
                GlideApp.with(it).load(ImageUrl(CommonConfig.instance.getConfigData()?.officialAccount?.avatar)).circleCrop()
                    .into(requireView().findViewById<ImageView>(R.id.feedback_iv))
            }
        }

        val feedbackIv: ImageView? =
            (requireView().findViewById(R.id.feedback_iv)) as ImageView?
        if (feedbackIv != null) {
            // Sets five Sensors page fields before opening the official chat, so events there are
            // credited to the feedback entry on the home page.
            feedbackIv.clickWithTrigger {
                activity?.apply {
                    SensorsLogReporter.setCurrentPage(LogValues.feedbackPage())
                    SensorsLogReporter.setCurrentFunction(LogValues.feedbackEntry())
                    SensorsLogReporter.setPreviousPageAlt(LogValues.homePage())
                    SensorsLogReporter.setTriggerPage(LogValues.feedbackPage())
                    SensorsLogReporter.setPreviousPage(LogValues.feedbackEntry())
                    Navigator.openOfficialChat(this)
                }
            }
        }

        // Runs 500 ms after initView. When a regress offer exists, it shows the return-coins popup
        // and logs its free coins. The popup holder is passed to ClaimBackCoinsAction before it is
        // filled, so the action can reach the popup that showRegressPop creates after the action
        // exists. setRegressShown(true) runs in both branches, whether the popup was shown or
        // there was no offer.
        val callBack = Runnable {
            if (CommonConfig.instance.regress != null) {
                (activity as? AppCompatActivity)?.let { ac ->
                    // The claim (ClaimBackCoinsAction) drops repeat taps while its request is in
                    // flight and closes the popup.
                    val dialog = Ref.ObjectRef<com.qmuiteam.qmui.widget.popup.QMUIPopup?>()
                    dialog.element = PopupDialogs.showRegressPop(
                        ac,
                        CommonConfig.instance.regress!!.title.orEmpty(),
                        CommonConfig.instance.regress!!.desc.orEmpty(), CommonConfig.instance.regress!!.freeCoins.toString(), "",
                        ClaimBackCoinsAction(Ref.BooleanRef(), CommonConfig.instance.regress!!, dialog, CommonConfig.instance, ac)
                    )
                    // The popup is shown only while rootView exists, but the offer is still marked
                    // as shown just below.
                    rootView?.let { root ->
                        dialog.element?.show(root)
                    }
                    CommonConfig.instance.setRegressShown(true)
                    val obj = JSONObject()
                    try {
                        obj.put(LogKeys.coins(), CommonConfig.instance.regress!!.freeCoins)
                        UiLogHandler.instance.postEvent(SensorsLogSender.Events.free_coins_for_back_pop, obj)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                CommonConfig.instance.setRegressShown(true)
            }
        }
        ThreadUtils.postDelayed(callBack, 500)
    }

    /**
     * Shows the feedback icon only on the Message tab and only while CommonConfig.isShowFeedBack()
     * is true; every other tab hides it.
     */
    fun chackFeedBackVisibility() {
        if (currentPosition < mTitles.size && currentPosition >= 0) {
            val feedbackIv: ImageView? =
                requireView().findViewById(R.id.feedback_iv) as ImageView?
            if (mTitles[currentPosition].lowercase(Locale.getDefault()) == TabNames.message() && CommonConfig.instance.isShowFeedBack()) {
                feedbackIv?.visibility = View.VISIBLE
            } else {
                feedbackIv?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the bind-phone banner on the rank, profile and meet tabs while getBindPhoneCoins() is
     * above zero; every other case falls through and hides it. That value must not be null, since
     * !! throws on null. Both the claim and the close handler set the coins to 0, so later checks
     * keep the banner hidden.
     */
    fun chackBindPhoneNumberVisibility() {
        if (currentPosition < mTitles.size && currentPosition >= 0) {
            val title = mTitles[currentPosition]
            if (CommonConfig.instance.getBindPhoneCoins()!! > 0) {
                val tab: String = title.lowercase(Locale.getDefault())
                if (tab == TabNames.rank() || tab == TabNames.profile() || tab == TabNames.meet()) {
                    if (bind_phone_vsRootView == null) {
                        val viewStub = (requireView().findViewById(R.id.bind_phone_vs)) as ViewStub?
                        bind_phone_vsRootView = viewStub?.inflate()
                    }
                    val cl: ConstraintLayout? =
                        requireView().findViewById(R.id.bind_phone_cl)
                    cl?.visibility = View.VISIBLE

                    val layout: ConstraintLayout? =
                        (requireView().findViewById(R.id.bind_phone_cl)) as ConstraintLayout?
                    if (layout != null) {
                        // A claim shows CollectionCoinsDialog on the top tracked activity with the
                        // reward amount formatted into its text, then hides the banner. Nothing
                        // happens if no activity is tracked.
                        layout.clickWithTrigger {
                            CommonConfig.instance.getBindPhoneCoins()?.let { coins ->
                                val topActivity: FragmentActivity? = ActivityTracker.topActivity()
                                if (topActivity != null) {
                                    val model = CommandModel()
                                    val bean = CommandModel.DataBean()
                                    bean.setCoins(coins)
                                    bean.setTitle(resources.getString(R.string.bind_phone_reward_title))
                                    bean.setDesc(String.format(resources.getString(R.string.bind_phone_reward_desc), coins))
                                    model.setData(bean)
                                    val dialog: BaseDialogFragment = CollectionCoinsDialog.newInstance(model)
                                    val supportFragmentManager: FragmentManager = topActivity.supportFragmentManager
                                    dialog.show(supportFragmentManager)
                                    val bindLayout: ConstraintLayout? =
                                        requireView().findViewById(R.id.bind_phone_cl)
                                    bindLayout?.visibility = View.GONE
                                    CommonConfig.instance.setBindPhoneCoins(0)
                                }
                            }
                        }
                    }

                    val bclose: ImageView? =
                        requireView().findViewById(R.id.bind_close)
                    if (bclose != null) {
                        bclose.clickWithTrigger {
                            val cl: ConstraintLayout? =
                                requireView().findViewById(R.id.bind_phone_cl)
                            cl?.visibility = View.GONE

                            CommonConfig.instance.setBindPhoneCoins(0)
                        }
                    }
                    // Returning here keeps the banner visible; the code below hides it in every
                    // other case.
                    return
                }
            }

            val cl: ConstraintLayout? =
                requireView().findViewById(R.id.bind_phone_cl)
            cl?.visibility = View.GONE
        }
    }

    /**
     * Returns the current tab's display title for logs. Profile becomes "Account", and an
     * out-of-range position gives "". For example, with titles [Call, Meet, Message, Profile] and
     * position 3 the result is "Account".
     */
    fun getTabName(): String {
        var tabName = ""
        if (currentPosition < mTitles.size && currentPosition >= 0) {
            tabName = mTitles[currentPosition]
        }
        return if (tabName.lowercase(Locale.getDefault()) == TabNames.profile()) {
            "Account"
        } else {
            tabName
        }
    }

    /**
     * Ignores an event that repeats the current type. Otherwise it stores the new type, or the
     * default type when the event is null, then updates the tip bar's title and rechecks its
     * visibility for the current tab.
     */
    @Subscribe(tags = [Tag("UPDATE_SIDE_BTN_TYPE")], thread = EventThread.MAIN_THREAD)
    fun updateSideBtnType(isVisibility: String?) {
        if (CommonConfig.instance.getSideBtnType() == isVisibility) {
            return
        }
        CommonConfig.instance.setSideBtnType(isVisibility ?: SideBtnTypes.defaultType())
        if (CommonConfig.instance.getSideBtnType() == SideBtnTypes.party()) {
            val tipBar: BottomTipBar? =
                (requireView().findViewById(R.id.tip_bar)) as BottomTipBar?
            if (tipBar != null) {
                tipBar.setTitle(resources.getString(R.string.left_tip_bar_tv3))
            }
        } else if (CommonConfig.instance.getSideBtnType() == SideBtnTypes.rank()) {
            val tipBar: BottomTipBar? =
                (requireView().findViewById(R.id.tip_bar)) as BottomTipBar?
            if (tipBar != null) {
                tipBar.setTitle(resources.getString(R.string.left_tip_bar_tv4))
            }
        } else {
            val tipBar: BottomTipBar? =
                (requireView().findViewById(R.id.tip_bar)) as BottomTipBar?
            if (tipBar != null) {
                tipBar.setTitle(resources.getString(R.string.left_tip_bar_tv1))
            }
        }
        checkUpdateTipBarVisibility()
    }

    /**
     * Sets the badge on the Message tab, the first title matching case-insensitively. A count of
     * zero or less clears it by passing "". The string must parse as an Int; toInt throws
     * otherwise. Nothing happens when there is no Message tab.
     */
    @Subscribe(tags = [Tag("UPDATE_UNREAD")], thread = EventThread.MAIN_THREAD)
    fun updateUnread(unread: String) {
        if (mTitles.contains("Message")) {
            if (unread.toInt() <= 0) {
                requireView().findViewById<LoveBottomTab>(R.id.love_bar)?.setUnreadCount(
                    mTitles.indexOfFirst { it.equals("Message", true) },
                    ""
                )
            } else {
                requireView().findViewById<LoveBottomTab>(R.id.love_bar)?.setUnreadCount(
                    mTitles.indexOfFirst { it.equals("Message", true) },
                    unread
                )
            }
        }
    }

    /**
     * Does nothing while the tip bar is disabled, leaving its visibility unchanged. A visible
     * request also needs a non-empty side button type; every other request hides the bar.
     */
    @Subscribe(tags = [Tag("PARTY_UPDATE_SIDE_BTN_TYPE_VISIBILITY")], thread = EventThread.MAIN_THREAD)
    fun partySwitchTipBarVisibility(isVisibility: String) {
        if (!CommonConfig.instance.isTipBarEnabled()) {
            return
        }
        if (isVisibility == TipBarVisibility.visible() && !CommonConfig.instance.getSideBtnType().isNullOrEmpty()) {
            val tipBar: LinearLayout? =
                requireView().findViewById<View>(R.id.tip_bar) as BottomTipBar?
            tipBar?.visibility = View.VISIBLE
        } else {
            val tipBar: LinearLayout? =
                requireView().findViewById<View>(R.id.tip_bar) as BottomTipBar?
            tipBar?.visibility = View.GONE
        }
    }

    /**
     * Chooses tip-bar visibility for the current tab. On Meet with RecommendTabFragment showing
     * its hot tab, the bar is hidden; on Call and Profile it is always hidden. On Message it
     * depends on whether a side button type is set, and other tabs request it visible. Each
     * request still passes through partySwitchTipBarVisibility's own conditions.
     */
    fun checkUpdateTipBarVisibility() {
        if (currentPosition < mTitles.size && currentPosition >= 0) {
            when (mTitles[currentPosition].lowercase(Locale.getDefault())) {
                TabNames.meet() -> {
                    // The page lookup is also bounds-checked, because mTitles and mList can differ
                    // in length.
                    if (currentPosition < mList.size) {
                        val currentFragment: Fragment = mList[currentPosition]
                        if (currentFragment is RecommendTabFragment) {
                            if (currentFragment.currentHotTab()) {
                                partySwitchTipBarVisibility(TipBarVisibility.gone())
                            } else {
                                partySwitchTipBarVisibility(TipBarVisibility.visible())
                            }
                        } else {
                            partySwitchTipBarVisibility(TipBarVisibility.visible())
                        }
                    }
                }
                TabNames.call() -> partySwitchTipBarVisibility(TipBarVisibility.gone())
                TabNames.profile() -> partySwitchTipBarVisibility(TipBarVisibility.gone())
                TabNames.message() -> {
                    if (CommonConfig.instance.getSideBtnType().isNullOrEmpty()) {
                        partySwitchTipBarVisibility(TipBarVisibility.visible())
                    } else {
                        partySwitchTipBarVisibility(TipBarVisibility.gone())
                    }
                }
                else -> partySwitchTipBarVisibility(TipBarVisibility.visible())
            }
        }
    }

    private var listener: ViewPager.OnPageChangeListener? = null

    /**
     * A negative index, as from indexOfFirst when a title is missing, skips the switching block.
     * The rest still runs with the old currentPosition, so the current tab stays and its overlays
     * are rechecked.
     */
    private fun selected(i: Int) {
        if (i >= 0) {
            requireView().findViewById<LoveBottomTab>(R.id.love_bar)?.setCurrentTab(i)
            // Tells subscribers the title of the newly selected tab.
            RxBus.get().post("MATCH_VISIBLE_CHANGE", mTitles[i])
            mViewPager?.setCurrentItem(i, false)
            currentPosition = i
            CommonConfig.instance.setHomeTabPosition(currentPosition)
            try {
                // Pauses any playing video on a tab switch. Any error from the player is swallowed
                // so switching is never blocked.
                if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().isPlaying) {
                    com.shuyu.gsyvideoplayer.GSYVideoManager.instance().pause()
                }
            } catch (ignored: Throwable) {
            }
        }
        // The interval from CommonConfig is multiplied by 1000 to compare with milliseconds; for
        // example, an interval of 60 allows the guide at most once a minute while tab 0 is
        // selected.
        if (currentPosition == 0) {
            if ((System.currentTimeMillis() - showGirlEnterGuideLT) > CommonConfig.instance.getGirlEnterGuideInterval() * 1000) {
                showGirlEnterGuideLT = System.currentTimeMillis()
                showGirlEnterGuide()
            }
        }
        // Entering the Message tab clears the app's notifications.
        if (mTitles[currentPosition].lowercase(Locale.getDefault()) == TabNames.message()) {
            activity?.let {
                SystemUtil.clearNotification(it)
            }
        }


        // All four checks read currentPosition, so they must run after it is updated above.
        checkUpdateTipBarVisibility()
        chackFeedBackVisibility()
        chackBindPhoneNumberVisibility()
        checkUpdateScreenCapture()
    }

    /**
     * The Profile tab clears the activity's screen-capture setting and every other tab restores
     * it. Hosts that are not a BaseActivity are left untouched.
     */
    fun checkUpdateScreenCapture() {
        if (currentPosition < mTitles.size && currentPosition >= 0) {
            if (mTitles[currentPosition].lowercase(Locale.getDefault()) == TabNames.profile()) {
                (activity as? BaseActivity)?.clearSetScreenCapture()
            } else {
                (activity as? BaseActivity)?.updateSetScreenCapture()
            }
        }
    }

    /**
     * Deletes the reported author's call history; a null id is ignored. The parameter shadows the
     * authorId field.
     */
    @Subscribe(tags = [Tag("REPORT_AUTHOR")], thread = EventThread.MAIN_THREAD)
    fun reportAuthor(authorId: String?) {
        if (authorId != null) {
            CallHistoryDaoUtils.deleteDaoUtils(authorId)
        }
    }

    /**
     * Shows the animated guide overlay only while the pager is on the tab titled exactly "Call".
     * The y value is parsed as a float and truncated for the top padding, so "120.7" gives 120 px.
     * Any touch on the overlay stops the animation, hides it and consumes the event.
     */
    @Subscribe(tags = [Tag("SHOW_HOME_GUIDE")], thread = EventThread.MAIN_THREAD)
    fun showHomeGuide(y: String) {
        if (mViewPager != null && "Call" == mTitles[mViewPager!!.currentItem]) {
            requireView().findViewById<ConstraintLayout>(R.id.guide_layout)?.setPadding(
                0,
                y.toFloat().toInt(),
                0,
                0
            )
            requireView().findViewById<ConstraintLayout>(R.id.guide_layout)
                ?.visibility =
                View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.guide_animation)
                ?.playAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.guide_animation)
                ?.setRepeatCount(LottieDrawable.INFINITE)
            requireView().findViewById<ConstraintLayout>(R.id.guide_layout)
                ?.setOnTouchListener { v: View?, event: MotionEvent? ->
                    requireView().findViewById<LottieAnimationView>(R.id.guide_animation)
                        ?.cancelAnimation()
                    requireView().findViewById<ConstraintLayout>(R.id.guide_layout)
                        ?.visibility =
                        View.GONE
                    true
                }
        }
    }

    /**
     * Opens the login chooser on request; the event string is not used.
     */
    @Subscribe(tags = [Tag("SHOW_LOGIN_ACTIVITY")], thread = EventThread.MAIN_THREAD)
    fun showLogin(str: String?) {
        startActivity(Intent(activity, SelectLoginActivity::class.java))
    }

    /**
     * Opens the blocked-users list; the event string is not used.
     */
    @Subscribe(tags = [Tag("SHOW_BLOCK_LIST_ACTIVITY")], thread = EventThread.MAIN_THREAD)
    fun showBlockListActivity(str: String?) {
        startActivity(Intent(activity, BlockedListActivity::class.java))
    }

    /**
     * Shows a full-screen guide popup whose background image loads asynchronously through Glide.
     * The click handler captures popup before it is assigned below, so it reaches the built popup
     * when tapped. Nothing is shown if the activity is finishing or destroyed, or if rootView is
     * null.
     */
    fun showListGuidePopu() {
        var popup: QMUINormalPopup<*>? = null
        val contentView = LayoutInflater.from(context).inflate(R.layout.guide_dialog, null)
        val view = contentView.findViewById<View>(R.id.root_view)
        context?.let {
            GlideApp.with(it).asBitmap()
                .load(com.vdate.match.like.uu.R.drawable.chat_list_guide_image)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        view?.background = BitmapDrawable(resources, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

        view.clickWithTrigger {
            popup?.dismiss()
        }

        val normalPopup = QMUIPopups.popup(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        normalPopup.preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
        normalPopup.view(contentView)
        normalPopup.arrow(true)
        normalPopup.dimAmount(0.6f)
        normalPopup.shadow(false)
        normalPopup.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
        normalPopup.onDismiss {

        }
        popup = normalPopup

        if (activity != null && activity!!.isFinishing) {
            return
        } else if (activity != null && activity!!.isDestroyed) {
            return
        }
        rootView?.let {
            popup?.show(it)
        }
    }

    /**
     * Routes bus requests to a tab by title. For the Message, Call and Profile branches, indexOf
     * returns -1 when that title is absent, and selected then keeps the current tab. The like-me
     * and I-like lists open their own screens. Any unmatched string falls back to index 1.
     */
    @Subscribe(tags = [Tag("SHOW_MSG_LIST"),
        Tag("PUSH_NOTIFICATION_PROFILE"),
        Tag("PUSH_NOTIFICATION_INDEX_TAB")], thread = EventThread.MAIN_THREAD)
    fun showTab(str: String) {
        if (str == MessageListConfig.messageList() ||
            str == MessageListConfig.messagePush() ||
            str == MessageListConfig.pushChat() ||
            str == MessageListConfig.pushNotice()
        ) {
            selected(mTitles.indexOfFirst { it.equals("Message", true) })
            // After switching to Message, push-chat and push-notice requests also open their own
            // screens.
            if (str == MessageListConfig.pushChat()) {
                activity?.let {
                    Navigator.openPushChat(it)
                }
            } else if (str == MessageListConfig.pushNotice()) {
                activity?.let {
                    Navigator.openPushNotice(it)
                }
            }
        } else if (str == MessageListConfig.callTab() ||
            str == MessageListConfig.callPushTab()
        ) {
            selected(mTitles.indexOfFirst { it.equals("Call", true) })
        } else if (str == MessageListConfig.profileTab()) {
            selected(mTitles.indexOfFirst { it.equals("Profile", true) })
        } else if (str == MessageListConfig.likeMeListType()) {
            startActivity(Intent(context, LikeActivity::class.java).putExtra(LikeActivity.pageType, LikeTabKeys.likeMePage))
        } else if (str == MessageListConfig.likeListType()) {
            activity?.let { Navigator.openLikeList(it) }
        } else if (str == TabNames.square()) {
            // Square is matched by exact title, because addFragment stores TabNames.square()
            // unchanged.
            val position = mTitles.indexOf(str)
            if (position >= 0 && position < mTitles.size) {
                selected(position)
            }
        } else if (str == TabNames.meet()) {
            // Unlike the Message, Call and Profile branches above, these branches check the index
            // themselves, so a missing tab causes no call to selected.
            val position = mTitles.indexOfFirst { it.equals("Meet", true) }
            if (position >= 0 && position < mTitles.size) {
                selected(position)
            }
        } else if (str == TabNames.message()) {
            val position = mTitles.indexOfFirst { it.equals("Message", true) }
            if (position >= 0 && position < mTitles.size) {
                selected(position)
            }
        } else {
            // Any string not matched above selects position 1.
            selected(1)
        }
    }

    /**
     * Schedules the girl-enter popup 500 ms later, only for a female user who has not entered yet,
     * has no guide-shown flag in preferences and has no popup already pending. Both popup
     * callbacks clear girlRunnable, so another popup can be scheduled after the first closes.
     */
    fun showGirlEnterGuide() {
        if ("female" == CommonConfig.instance.getGender().lowercase(Locale.getDefault())) {
            isShowedGirlEnterGuide = SpUtils.instance().getBoolean(
                ConfigKeys.girlEnterGuideShown(), false)
            if (!isShowedGirlEnterGuide) {
                if (!CommonConfig.instance.isGirlEntered() && girlRunnable == null) {
                    val runnable = Runnable {
                        val currentActivity = context as Activity
                        // Skips the popup if the host activity has started finishing during the
                        // delay.
                        if (currentActivity.isFinishing || currentActivity.isDestroyed) {
                            return@Runnable
                        }
                        val pop = context?.let {
                            PopupFactory.createStartPopup(it, {
                                girlRunnable = null
                            }, {
                                val intent = Intent(context, GirlEnterActivity::class.java)
                                startActivity(intent)
                                girlRunnable = null
                            })
                        }
                        rootView?.let {
                            pop?.show(it)
                        }
                    }
                    girlRunnable = runnable
                    ThreadUtils.postDelayed(runnable, 500)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the saved state holds a fragment list under "product", it replaces mList.
        if (savedInstanceState != null) {
            val product: Serializable? = savedInstanceState.getSerializable("product")
            if (product != null) {
                mList = product as ArrayList<Fragment>
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads the arguments; a non-blank BACKSTART value resets, clears and reloads the back-start
     * config. It then reports a start event, flagged 1 only on the first open, which also clears
     * the stored firstOpen flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(TERMINATE, "")
            val backStart = it.getString(BACKSTART, "")
            if (!backStart.isNullOrBlank()) {
                CommonConfig.instance.resetBackStart()
                CommonConfig.instance.clearBackStartCache()
                CommonConfig.instance.reloadBackStartConfig()
            }
        }
        val isFirstOpen = SpUtils.instance().getBoolean(ConfigKeys.firstOpen(), true)
        // 1 when the stored login time is less than 180000 ms (3 minutes) ago. For example, a
        // login 2 minutes ago gives 1; a missing login time of 0 gives 0.
        val recentLogin =
            if (System.currentTimeMillis() - SpUtils.instance().getLong(ConfigKeys.User.loginTime(), 0L) < 180000L) 1 else 0
        // With no stored nickname, the name is "Guest_" plus the first six characters of the
        // device id in upper case, so the id must have at least six characters.
        val nickname = SpUtils.instance().getString(
            ConfigKeys.User.nickname(),
            "Guest_" + DeviceUtil.deviceId().substring(0, 6).uppercase(Locale.getDefault())
        ) ?: ("Guest_" + DeviceUtil.deviceId().substring(0, 6).uppercase(Locale.getDefault()))
        val gender = SpUtils.instance().getString(ConfigKeys.User.gender(), "male")
            ?.lowercase(Locale.getDefault()) ?: "male"
        var avatar = SpUtils.instance().getString(ConfigKeys.User.avatar(), "")
        // A stored avatar that is a local file URI is reported as an empty string.
        if (avatar == null || avatar.startsWith("file:/")) {
            avatar = ""
        }
        if (isFirstOpen) {
            SpUtils.instance().putBoolean(ConfigKeys.firstOpen(), false)
            ApiManager.reportStart(1, recentLogin, nickname, avatar, gender)
        } else {
            ApiManager.reportStart(0, recentLogin, nickname, avatar, gender)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Inflates the layout only the first time. Later calls return the same rootView, which keeps
     * the views and listeners set up by initView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.e(TAG, "onCreateView begin")

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_live, container, false)
        }
        LogUtil.e(TAG, "onCreateView end")
        return rootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wires all controls before the installment popup is scheduled.
        initView()

        // The shown flag is set inside the runnable, so the installment popup is offered once and
        // the flag changes only when it actually runs.
        if (!CommonConfig.instance.isInstallmentPopShown()) {
            val callBack = Runnable {
                LogUtil.e(TAG, "showInstallmentPop")
                CommonConfig.instance.showInstallmentPop()
                CommonConfig.instance.setInstallmentPopShown(true)
            }
            ThreadUtils.postDelayed(callBack, 500)
        }
    }

    @Subscribe(tags = [Tag("UPDATE_SHOW_FEED_BACK")], thread = EventThread.MAIN_THREAD)
    fun updateFeedBackIcon(msg: String?) {
        // Rechecks the feedback icon for the current tab; the message is ignored.
        chackFeedBackVisibility()
    }

    @Subscribe(tags = [Tag("BIND_PHONE_NUMBER")], thread = EventThread.MAIN_THREAD)
    fun updateShowBindPhoneNumber(msg: String?) {
        // Rechecks the bind-phone banner for the current tab; the message is ignored.
        chackBindPhoneNumberVisibility()
    }

    @Subscribe(tags = [Tag("UPDATE_SHOW_DUOBAO")], thread = EventThread.MAIN_THREAD)
    fun updateShowDuoBao(msg: String?) {
        // Rechecks the treasure icon for the current tab; the message is ignored.
        checkTreasureVisibility()
    }

    @Subscribe(tags = [Tag("OPEN_LIVE_ROOM_ACTIVITY")], thread = EventThread.MAIN_THREAD)
    fun openLiveRoomActivity(bean: OpenLiveRoomBean?) {
        // Opens the live room for the bean's recommended item and input channel; a null bean is
        // ignored.
        if (bean != null) {
            val liveItem = bean.liveRecommendItem
            Navigator.openLiveRoom(liveItem, activity as Context, bean.inputChanncel)
        }
    }

    @Subscribe(tags = [Tag("OPEN_PARTY_ACTIVITY")], thread = EventThread.MAIN_THREAD)
    fun openPartyActivity(inputChannelCode: String?) {
        // The channel code is not used; the tip bar calls this with "".
        startActivity(Intent(activity, PartyActivity::class.java))
    }

    @Subscribe(tags = [Tag("OPEN_PLAY_VIDEO")], thread = EventThread.MAIN_THREAD)
    fun openPlayVideo(bundle: Bundle?) {
        val currentActivity: FragmentActivity? = activity
        // Starts a video call for the girl in the bundle. The bundle must carry a Girl, the
        // position defaults to -1 and the pager must exist.
        if (currentActivity != null && bundle != null) {
            val type = bundle.getString(FreeOrDiscountKeys.type()) ?: ""
            val girl = bundle.getSerializable(FreeOrDiscountKeys.girl()) as Girl
            val position = bundle.getInt(FreeOrDiscountKeys.id(), -1)
            Navigator.startVideoCall(currentActivity, girl, type, mViewPager!!, position)
        }
    }

    @Subscribe(tags = [Tag("OPEN_BACK_PACK")], thread = EventThread.MAIN_THREAD)
    fun openBackpack(type: String?) {
        activity?.apply {
            // A null type opens the backpack with CouponFilters.DEFAULT.
            Navigator.openBackpack(this, type ?: CouponFilters.DEFAULT)
        }
    }

    @Subscribe(tags = [Tag("START_FREE_OR_DISCOUNT")], thread = EventThread.MAIN_THREAD)
    fun startFreeOrDiscount(bundle: Bundle?) {
        // Forwards the type (default "") and id (default 0 from getInt) to FreeOrDiscountActivity,
        // with the free-or-discount source as the previous page.
        if (bundle != null) {
            val intent = Intent(activity, FreeOrDiscountActivity::class.java)
            intent.putExtra(
                "PARAMS_TYPE", bundle.getString(
                    FreeOrDiscountKeys.type(), "")
            )
            intent.putExtra(
                "PARAMS_ID", bundle.getInt(
                    FreeOrDiscountKeys.id()
                )
            )
            intent.putExtra("PREVIOUS_PAGE", LogValues.freeOrDiscountSource())
            startActivity(intent)
        }
    }

    @Subscribe(tags = [Tag("START_MOMENTS_ACTIVITY")], thread = EventThread.MAIN_THREAD)
    fun startMomentsActivity(extras: Bundle?) {
        // Copies the three device-info extras into MySquareActivity's intent; a missing one
        // becomes "".
        if (extras != null) {
            val intent = Intent(context, MySquareActivity::class.java)
            intent.putExtra(
                "DEVICEID",
                extras.getString(DeviceInfoKeys.deviceId()) ?: ""
            )
            intent.putExtra(
                "USERUDID",
                extras.getString(DeviceInfoKeys.userUdid()) ?: ""
            )
            intent.putExtra(
                "TYPE",
                extras.getString(DeviceInfoKeys.type()) ?: ""
            )
            startActivity(intent)
        }
    }

    /**
     * Sets the Sensors page context for live matching before starting LiveActivity with the
     * side-button source.
     */
    fun toLive() {
        SensorsLogReporter.setCurrentFunction(LogValues.liveMatchEntry())
        SensorsLogReporter.setCurrentPage(LogValues.liveMatchPage())
        SensorsLogReporter.setPreviousPage(LogValues.liveMatchEntry())
        SensorsLogReporter.setTriggerPage(LogValues.liveMatchPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.homePage())
        val intent = Intent(context, LiveActivity::class.java)
        intent.putExtra("data", LiveMatchSources.sideButton())
        startActivity(intent)
    }

    /**
     * Rechecks the countdown after 300 ms using CommonConfig.instance.skuModel's expiry, not the
     * event string. A null model leaves the button unchanged.
     */
    @Subscribe(tags = [Tag("NEW_EXPIRE_TIME")], thread = EventThread.MAIN_THREAD)
    fun updateCountDown(expireTime: String) {
        val task = Runnable {
            val rechargeCoin: RechargeImageButton? =
                requireView().findViewById(R.id.recharge_coin)
            if (rechargeCoin != null) {
                val oldTime = CommonConfig.instance.skuModel
                if (oldTime != null) {
                    rechargeCoin.setCountDown(oldTime.expireTime - System.currentTimeMillis())
                }
            }
        }
        UiHandler.postDelayed(task, 300)
    }

    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(ignore: String) {
        // Stops the recharge countdown and dismisses the buy popup once a special offer is bought.
        val rechargeCoin: RechargeImageButton? =
            requireView().findViewById(R.id.recharge_coin)
        if (rechargeCoin != null) {
            rechargeCoin.stopCountDown()
            buyCountDownPopPop?.dismiss()
        }
    }

    @Subscribe(tags = [Tag("SWITCH_PAGE")], thread = EventThread.MAIN_THREAD)
    fun switchPage(index: String) {
        // Only "0" is handled, which selects the first tab; other values do nothing.
        when (index) {
            "0" -> {
                selected(0)
            }
        }
    }

    @Subscribe(tags = [Tag("HIDE_LINE")], thread = EventThread.MAIN_THREAD)
    fun hideLine(hideLine: String) {
        // "1" hides the line on the Call tab and any other value shows it. Without a Call tab the
        // bar receives index -1.
        val hide = "1" == hideLine
        requireView().findViewById<LoveBottomTab>(R.id.love_bar).setLineVisible(
            mTitles.indexOfFirst { it.equals("Call", true) },
            !hide
        )
    }

    //初始化数据
    fun initData(it: Context) {
        // Stores the screen's density and pixel size from the given context's resources.
        val displayMetrics = it.resources.displayMetrics
        mDensityDpi = displayMetrics.densityDpi
        mWidthPixels = displayMetrics.widthPixels
        mHeightPixels = displayMetrics.heightPixels
    }

    /**
     * Bundle keys for notification and back-start extras; onCreate reads TERMINATE and BACKSTART
     * from the arguments.
     */
    companion object {

        val NOTIFY_CHANNEL_ID = "notifyChannelId"
        val NOTIFICATION = "notification"
        val TERMINATE = "terminatePath"
        val AUTHOR_ID = "authorId"
        val BACKSTART = "backStart"

        /** Extras of a notification tap, read again by HomePageActivity and onCreate. */
        @JvmStatic
        fun getPathKey(): String = TERMINATE

        @JvmStatic
        fun getAuthorKey(): String = AUTHOR_ID

        @JvmStatic
        fun getFlagKey(): String = NOTIFICATION

        @JvmStatic
        fun getTypeKey(): String = BACKSTART

        @JvmStatic
        fun getChannelKey(): String = NOTIFY_CHANNEL_ID

        /**
         * Stores tagName under "key_play"; onCreate reads only TERMINATE and BACKSTART, not this
         * key.
         */
        @JvmStatic
        fun newInstance(tagName: String): HomeFragment {
            val args = Bundle()
            args.putString("key_play", tagName)
            val chatFragment = HomeFragment()
            chatFragment.arguments = args
            return chatFragment
        }
    }
}
