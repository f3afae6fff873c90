/*
 * Shows a two-column grid of recommended profiles whose data comes from a presenter, and turns
 * taps on those cards into navigation, logging or a purchase prompt. Android calls the steps in
 * this order: onCreate builds the presenter, onCreateView inflates the layout, and
 * onActivityCreated reads the arguments and then wires the views. The first time the fragment
 * becomes visible it asks the presenter for data. The presenter answers through the RecommendView
 * callbacks, which fill the adapter, switch between the list and the empty view, and drive the
 * refresh spinner. Every incoming list first loses the authors saved in the block list in
 * preferences. reportAuthorBase adds authors to that block list.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewStub

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.ViewUtils
import com.example.config.clickWithTrigger
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.ImageLoader2
import com.example.config.base.LoadingView
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.ConfigKeys
import com.example.config.config.ConfigPage
import com.example.config.config.HomeTabKeys
import com.example.config.config.LiveRoomSource
import com.example.config.config.MessageListConfig
import com.example.config.config.ZeroToThreeCodes
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.BannerModel
import com.example.config.model.Girl
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedGridLayoutManger
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.example.other.newplay.play.vertical.PlayVerticalActivity
import com.example.other.newplay.play.vertical.PlayVerticalFragment
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.RxBus

import io.reactivex.disposables.CompositeDisposable

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.share.Navigator

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

/**
 * Concrete subclasses supply the tab identity, the page string, argument parsing and the
 * statistics page name, and this base holds all of the shared list behaviour.
 */
abstract class RecommendBaseFragment : BasePayFragment(), RecommendView {

    companion object {
        private val TAG = RecommendBaseFragment::class.java.simpleName
    }
    /**
     * Created in initView. Until then, every method that reaches it through ?. does nothing.
     */
    var recLayoutManager: SpeedGridLayoutManger? = null
    /**
     * Holds the dy of the most recent onScrolled call. A positive value means the user was
     * scrolling toward later items, and the load-more check requires that.
     */
    var mScrollDy: Int = 0
    /**
     * The first and last completely visible positions, recorded on each scroll-state change. The
     * value is -1 when the layout manager reports none.
     */
    var lastFirstP: Int = 0
    var lastLastP: Int = 0

    /**
     * Built at construction with the case-one layout and no data. initView later installs
     * getMultiTypeDelegate so each item type gets its own layout.
     */
    var recommendAdapter = RecommendAdapter(
        R.layout.fragment_recommend_item_case_one,
        null, getFragmentType()
    )
    /**
     * Holds a copy of the list last passed to replaceList, after filtering. reportAuthorBase reads
     * its first two entries to decide whether to refresh.
     */
    var dataGirls = ArrayList<Girl>()
    /**
     * Assigned in onCreate. Any access before that throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: RecommendPresenterContract

    var TAG = RecommendBaseFragment::class.java.simpleName;

    /**
     * The PAGE strings are compared against getPageType() in showError to decide what the refresh
     * button does.
     */
    enum class PageType(val PAGE: String) {
        HOT("recommend"),
        LIKE("like"),
        NEW("new"),
        POPULAR("popular")
    }

    /**
     * The fragment type decides whether the charge tip is visible, whether card clicks are logged,
     * and it is also passed to the presenter and the adapter.
     */
    enum class FragmentType {
        HOT,
        LIKE,
        NEW,
        POPULAR
    }

    /**
     * Called from field initialisation, onCreate and many handlers, so a subclass should return a
     * constant that does not depend on its own state.
     */
    abstract fun getFragmentType(): FragmentType

    abstract fun getPageType(): String

    /**
     * Receives the fragment arguments (possibly null) just before initView runs.
     */
    abstract fun getIntentData(bundle: Bundle?)

    /**
     * Passed to SensorsLogReporter as both the current function and the previous page before the
     * author or message screen is opened.
     */
    abstract fun getConsumptionStatisticsPageType(): String

    /**
     * A subclass may return another layout, but it should keep the ids looked up here. Otherwise
     * findViewById returns null and the ?. chains silently skip that part of the setup.
     */
    open fun getLayoutResId(): Int {
        return R.layout.fragment_recommend
    }

    /**
     * onActivityCreated runs after onViewCreated, so view!! is non-null in initView. getIntentData
     * runs first so that subclass values taken from the arguments exist when the views are wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getIntentData(arguments)
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(
            getLayoutResId(),
            container, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created before any view exists. It only needs this RecommendView and
        // the fragment type.
        presenter = RecommendPresenter(this, getFragmentType())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For right-to-left layouts the whole root is mirrored by rotating it 180 degrees around
        // the Y axis. The left-to-right branch sets the rotation back to 0.
        if (ViewUtils.isRtl()) {
            view.rotationY = 180f
        } else {
            view.rotationY = 0f
        }
    }

    open fun initView() {
        // The charge tip is visible only on POPULAR and NEW tabs while the config is not expired.
        // Every other combination hides it.
        if (getFragmentType() == FragmentType.POPULAR || getFragmentType() == FragmentType.NEW) {
            if (CommonConfig.instance.isExpired) {
                view!!.findViewById<AppCompatTextView>(R.id.tv_charge_tip)?.visibility = View.GONE
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.tv_charge_tip)?.visibility = View.VISIBLE
            }
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.tv_charge_tip)?.visibility = View.GONE
        }
        // Tapping the charge tip opens the unlock flow for the first item in the adapter. With an
        // empty list it does nothing.
        view!!.findViewById<AppCompatTextView>(R.id.tv_charge_tip)?.let {
            it.clickWithTrigger {
                recommendAdapter.data?.let { list ->
                    if (!list.isEmpty()) {
                        lockVip(list.first())
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.let { rv ->
            recLayoutManager=SpeedGridLayoutManger(context, 2, GridLayoutManager.VERTICAL, false)
            // Items of type one, two or three span both columns and become full-width rows. Every
            // other item takes one column. For example, a type-zero card takes 1 of 2 spans, so
            // two such cards share a row.
            recLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (!(recommendAdapter.data[position].recommendAdapterType == ZeroToThreeCodes.one
                                || recommendAdapter.data[position].recommendAdapterType == ZeroToThreeCodes.two
                                || recommendAdapter.data[position].recommendAdapterType == ZeroToThreeCodes.three)
                    ) {
                        return 1
                    }
                    return 2
                }
            }
            rv.layoutManager = recLayoutManager
            // The type delegate is set before the adapter is attached to the RecyclerView, so the
            // first bind already uses the per-type layouts.
            recommendAdapter.setMultiTypeDelegate(getMultiTypeDelegate())
            // Clicks are routed by item type. Type three does nothing, type one posts the party
            // event on RxBus, and type two does nothing. Any other type opens the live room when
            // the girl is living and otherwise opens toAuthor; on the HOT tab such a click is also
            // logged.
            recommendAdapter.setOnItemClickListener { adapter, view, position ->

                val girl = adapter.data[position] as Girl
                if (girl.recommendAdapterType == ZeroToThreeCodes.three) {
                } else if (girl.recommendAdapterType == ZeroToThreeCodes.one) {
                    RxBus.get().post("OPEN_PARTY_ACTIVITY", "")

                } else if (girl.recommendAdapterType != ZeroToThreeCodes.two) {
                    if (girl.living) {

                        getContext()?.let {
                            Navigator.openLiveRoomFromGirl(
                                girl,
                                it, LiveRoomSource.mailList
                            )
                        }
                    } else {
                        toAuthor(girl, position)
                    }
                    if (getFragmentType() == FragmentType.HOT) {
                        val authorId = girl.authorId
                        // The author id falls back to udid when it is blank, and to an empty
                        // string when both are null.
                        itemClickLog(
                            (if (authorId.isNullOrBlank()) girl.udid else authorId) ?: "",
                            "hot", girl
                        )
                    }
                }
            }
            recommendAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (position != -1 && position < adapter.data.size) {

                    val girl = adapter.data[position] as Girl
                    when (view.id) {
                        // Both the call button and its status container lead to the VIP unlock
                        // prompt.
                        R.id.call, R.id.call_status_container -> {
                            lockVip(girl)
                        }
                        R.id.tv_message -> {
                            // When the message limit allows it and the page unlock for
                            // coinsPerVideoCall passes, a confirm popup is shown first and the
                            // message screen opens only once that popup is dismissed. Otherwise
                            // the message screen opens straight away.
                            if (CommonConfig.instance.isMessageWithinLimit && CommonConfig.instance.checkPageUnlock(
                                    "coinsPerVideoCall"
                                )
                            ) {
                                val girlProfile = GirlProfile()
                                girlProfile.applyGirl(girl)
                                activity?.let { mActivity ->
                                    val windowVideoCall = PopupFactory.createConfirmPopup(
                                        mActivity,
                                        girlProfile,
                                        object : ActionCallback {
                                            // Showing the popup reports the connecting-cancel
                                            // event for this author, using an empty id when
                                            // authorId is null.
                                            override fun onShow() {
                                                SensorsLogReporter.reportConnectingCancel(
                                                    girl.authorId ?: "",
                                                    SwipeEvents.videoCall
                                                )
                                            }

                                            // Dismissing the popup is what opens the message
                                            // screen, and it is followed by the connecting-got-it
                                            // report.
                                            override fun onDismiss() {
                                                toMessage(girl)
                                                SensorsLogReporter.reportConnectingGotIt(
                                                    girl.authorId ?: "",
                                                    SwipeEvents.videoCall
                                                )
                                            }

                                        })
                                    // The popup is shown centred with zero offsets. If the factory
                                    // returns null, nothing is shown and the message screen is
                                    // never opened.
                                    windowVideoCall?.showAtLocation(
                                        rootView,
                                        Gravity.CENTER,
                                        0,
                                        0
                                    )
                                }
                            } else {
                                toMessage(girl)
                            }
                        }
                    }
                }
            }
            rv.adapter = recommendAdapter


            // Adds spacing of 3dp and 0dp, converted to pixels through AutoSizeUtils with the
            // application context.
            rv.addItemDecoration(
                SpaceItemDecoration(
                    AutoSizeUtils.dp2px(App.instance, 3f),
                    AutoSizeUtils.dp2px(App.instance, 0f)
                )
            )

            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The back-to-top button appears once the first completely visible position is
                    // above 2. For example, at position 3 it shows and at position 2 it hides. Its
                    // click handler is set again on each state change and smooth-scrolls to
                    // position 0.
                    var currentFirstP = recLayoutManager?.findFirstCompletelyVisibleItemPosition()
                    currentFirstP?.let { currP ->
                        if (currP > 2) {

                            view!!.findViewById<ImageView>(R.id.back_top)?.let {
                                it.visibility = View.VISIBLE
                                it.clickWithTrigger {
                                    recLayoutManager?.smoothScrollToPosition(
                                        view!!.findViewById<RecyclerView>(R.id.recommend_rv),
                                        null,
                                        0
                                    )
                                }
                            }
                        } else {
                            view!!.findViewById<ImageView>(R.id.back_top)?.visibility = View.GONE
                        }
                    }
                    // A null position becomes -1, so "no layout manager" and "nothing completely
                    // visible" are stored the same way.
                    val mLastFirstP = currentFirstP ?: -1
                    if (mLastFirstP != lastFirstP) {
                        lastFirstP = mLastFirstP
                    }
                    val currentLastP =
                        recLayoutManager?.findLastCompletelyVisibleItemPosition()
                    val mLastLastP = currentLastP ?: -1
                    if (mLastLastP != lastLastP) {
                        lastLastP = mLastLastP
                    }
                    // Asks the presenter for more data only when three conditions hold: the last
                    // completely visible position plus 5 is at least presenter.page,
                    // presenter.page is above 4, and the last scroll was downward. For example,
                    // with a last position of 10 and page 12, 15 >= 12 and 12 > 4, so it loads if
                    // dy > 0. The check runs on every state change, including idle.
                    if (currentLastP?.plus(5)!! >= presenter.page && presenter.page > 4 && mScrollDy > 0) {
                        presenter.loadData()
                    }
                    // Image requests are paused while a fling is settling and resumed on any other
                    // state, which avoids loading images for rows that are flying past.
                    when (newState) {
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            ImageLoader2.getRequestManager(App.instance).pauseRequests()
                        }
                        else -> {
                            ImageLoader2.getRequestManager(App.instance).resumeRequests()
                        }
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only the latest delta is kept, so the load-more check sees the direction of
                    // the last scroll frame.
                    mScrollDy = dy
                }
            })
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.recommend_refresh)?.let {
            // Pull-to-refresh reloads through the presenter and broadcasts the area-tips event on
            // RxBus.
            it.setOnRefreshListener {
                presenter.refresh()
                RxBus.get().post("NOTIFY_SHOW_AREA_TIPS", "")
            }
        }
    }

    /**
     * Maps each type code to its row layout. Type zero reuses the case-one card layout, and codes
     * one to three are the full-width rows in the span lookup. Subclasses can override this to
     * register different layouts.
     */
    open fun getMultiTypeDelegate(): RecommendItemTypeProvider {
        var itemTypeProvider = RecommendItemTypeProvider()
        itemTypeProvider.addItemType(
            ZeroToThreeCodes.zero,
            R.layout.fragment_recommend_item_case_one
        )
        itemTypeProvider.addItemType(ZeroToThreeCodes.one, R.layout.item_rec_lipei)
        itemTypeProvider.addItemType(ZeroToThreeCodes.two, R.layout.item_rec_shangwu)
        itemTypeProvider.addItemType(ZeroToThreeCodes.three, R.layout.item_rec_overtime)
        return itemTypeProvider
    }

    override fun onDestroy() {
        // Clears the RecyclerView listeners when the view still exists. The null-safe calls make
        // this a no-op once the view is gone.
        super.onDestroy()
        // The view is gone by onDestroy (onDestroyView runs first): view!! threw here.
        view?.findViewById<RecyclerView>(R.id.recommend_rv)?.clearOnChildAttachStateChangeListeners()
        view?.findViewById<RecyclerView>(R.id.recommend_rv)?.clearOnScrollListeners()
    }

    /**
     * Builds the card-click event for the UI log. If any put throws, the stack trace is printed
     * and nothing is posted.
     */
    fun itemClickLog(authorId: String, tabName: String, girl: Girl) {
        var jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.eventType, ClickTargets.cgCard)
            jsonObject.put(LogKeys.clickType, "CARD")
            jsonObject.put(LogKeys.cardName, "author_card")
            jsonObject.put(LogKeys.authorId, authorId)
            jsonObject.put(LogKeys.pageName, "meet")
            jsonObject.put(LogKeys.tabName, tabName)
            jsonObject.put(LogKeys.locale, girl.locale ?: "")
            jsonObject.put(LogKeys.label, getLabel(girl))
            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun itemShowLog(authorId: String, tabName: String) {
    }

    /**
     * Two paths, chosen by CommonConfig.isRefreshed. When it is true, the author detail screen
     * opens. When it is false, a redirect click is logged and the vertical player opens on the
     * full list at the tapped position.
     */
    fun toAuthor(girl: Girl, position: Int) {
        val isRefreshed = CommonConfig.instance.isRefreshed
        if (isRefreshed) {
            var bundle = Bundle()
            // The author id argument falls back to udid when authorId is blank, while the udid
            // argument is always udid.
            if (girl.authorId.isNullOrBlank()) {
                bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)
            } else {
                bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
            }
            bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
            // Passes the first avatar url, or null when the list is null or empty.
            bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.avatarList?.firstOrNull()?.url)
            bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)
            // A blank author type is sent as "mock".
            if (girl.type.isNullOrBlank()) {
                bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
            } else {
                bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
            }
            bundle.putString(AuthorFragment.SOURCE_CHANNEL, ConfigPage.getPage())
            bundle.putString(AuthorFragment.ARG_LABEL, getLabel(girl))
            // The Sensors page and function state is set before startActivity so the next screen
            // can read it.
            SensorsLogReporter.setCurrentFunction(getConsumptionStatisticsPageType())
            SensorsLogReporter.setCurrentPage(LogValues.getMatchPageValue())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getPreviousPageValue())
            SensorsLogReporter.setPreviousPage(getConsumptionStatisticsPageType())
            SensorsLogReporter.setTriggerPage(LogValues.getMatchPageValue())
            var intent = Intent(getContext(), AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            var jsonObject = JSONObject()
            try {

                jsonObject.put(LogKeys.eventType, girl.nickname)
                jsonObject.put(LogKeys.clickType, "CARD")
                jsonObject.put(LogKeys.action, "REIDIRECT")
                if (girl.authorId.isNullOrBlank()) {
                    jsonObject.put("author_id_str", girl.udid)
                } else {
                    jsonObject.put("author_id_str", girl.authorId)
                }
                jsonObject.put("page_url_parameter", "title=" + getPageType())
                jsonObject.put("page_url", "Meet")
                UiLogHandler.getInstance().postClick(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var bundle = Bundle()
            // Passes the whole adapter list plus the tapped girl and position, so the player can
            // page through the same items.
            bundle.putSerializable(PlayVerticalFragment.getGirlListKey(), recommendAdapter.getAllData() as ArrayList<*>)
            bundle.putSerializable(PlayVerticalFragment.getCurrentGirlKey(), girl)
            bundle.putInt(PlayVerticalFragment.getCurrentPosKey(), position)
            var intent = Intent(getContext(), PlayVerticalActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Returns the girl's label, or tabOther when the girl or her label is null. recNewCg set to
     * true overrides either one. For example, a label of "x" with recNewCg true gives
     * tabRecommendedNew.
     */
    private fun getLabel(girl: Girl?): String {
        var label = girl?.label ?: HomeTabKeys.tabOther
        if (girl?.recNewCg == true) {
            label = HomeTabKeys.tabRecommendedNew
        }
        return label
    }

    /**
     * Does nothing when the fragment has no context. Otherwise it logs a redirect, sets the
     * Sensors page state, and opens LiveActivity for this girl.
     */
    private fun toMessage(girl: Girl) {
        getContext()?.let {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(LogKeys.eventType, "video_call")
                jsonObject.put(LogKeys.clickType, "BUTTON")
                jsonObject.put(LogKeys.action, "REDIRECT")
                jsonObject.put("page_url_parameter", "title=" + getPageType())
                jsonObject.put("page_url", "show")

                // In this event author_id_str is always udid, with no fallback to authorId.
                jsonObject.put("author_id_str", girl.udid)
                jsonObject.put(LogKeys.locale, (girl.locale ?: ""))
                UiLogHandler.getInstance().postClick(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            SensorsLogReporter.setCurrentPage(LogValues.getMeetPageValue())
            SensorsLogReporter.setCurrentFunction(getConsumptionStatisticsPageType())
            SensorsLogReporter.setTriggerPage(LogValues.getMeetPageValue())
            SensorsLogReporter.setPreviousPage(getConsumptionStatisticsPageType())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getPreviousPageValue())



            var intent = Intent(getContext(), LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, girl)
            // Sends a pay video index of -1, the "play_vertical" entrance and auto-play set to
            // true.
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "play_vertical")
            intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
            intent.putExtra(LiveActivity.KEY_GENDER, "female")
            if (girl.type.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
            }
            // Each id falls back to the other one: a blank authorId sends udid as the author id,
            // and a blank udid sends authorId as the udid.
            if (girl.authorId.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
            }
            if (girl.udid.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
            } else {
                intent.putExtra(LiveActivity.KEY_UDID, girl.udid)
            }
            // The page key is the page type with "_page" added, so "new" becomes "new_page".
            intent.putExtra(LiveActivity.KEY_PAGE, getPageType() + "_page")
            startActivity(intent)
        }
    }

    /**
     * Passes BUY_TYPE_UNLOCK_AU, 6, a LoadingView and 1 to showNotEnough. Both callbacks cache the
     * first avatar url under the author id, using empty strings when these are missing, and then
     * call showBuyVipAndCoins with the same arguments except the first one: 1 from showLoading and
     * 0 from hideLoading.
     */
    fun lockVip(girl: Girl) {
        showNotEnough(BUY_TYPE_UNLOCK_AU, 6, object : LoadingView {
            override fun showLoading() {
                super.showLoading()
                val url = girl.avatarList?.firstOrNull()?.url ?: ""
                IconUrlCache.getInstance().getLoadedUrls().put(girl.authorId ?: "", url)
                showBuyVipAndCoins(
                    1, 0, context?.getString(R.string.s414) ?: "",
                    "", context?.getString(R.string.s414) ?: "", "UnLock beautiful girls now~",
                    girl.authorId ?: "", url, "", context?.getString(R.string.s423)
                        ?: "",
                    0, author_country = girl.locale ?: ""
                )
            }

            override fun hideLoading() {
                super.hideLoading()
                val url = girl.avatarList?.firstOrNull()?.url ?: ""
                IconUrlCache.getInstance().getLoadedUrls().put(girl.authorId ?: "", url)
                Logger.e(TAG, "TAG--->" + url)
                IconUrlCache.getInstance().getLoadedUrls().put(girl.authorId ?: "", url)
                showBuyVipAndCoins(
                    0, 0, context?.getString(R.string.s414) ?: "",
                    "", context?.getString(R.string.s414) ?: "", "UnLock beautiful girls now~",
                    girl.authorId ?: "", url, "", context?.getString(R.string.s423)
                        ?: "",
                    0, author_country = girl.locale ?: ""
                )
            }
        }, 1)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The first time the fragment becomes visible, it triggers the initial load.
        presenter.loadData()
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // Becoming visible reloads only when the adapter is empty, so data already shown survives
        // tab switches. Becoming hidden stops the live animations.
        if (isVisible) {
            view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.adapter?.let {
                if (it.itemCount == 0) {
                    presenter.loadData()
                }
            }
            startlLiveAnimation()
        } else {
            cancelLiveAnimation()
        }
    }

    /**
     * Walks the visible positions from first to last inclusive and plays the Lottie status
     * animation on each bound row whose item is "Living". It returns at once when no item is laid
     * out (first is -1) or when first is greater than last.
     */
    fun startlLiveAnimation() {
        recLayoutManager?.let { llm ->

            val first = llm.findFirstVisibleItemPosition()
            val last = llm.findLastVisibleItemPosition()
            if (first < 0 || first > last || first > last) return
            var items = first
            while (true) {
                view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.findViewHolderForAdapterPosition(items)?.let { vh ->

                    if (vh is BaseViewHolder) {
                        if (vh is BaseViewHolder) {
                            val size = recommendAdapter.data.size
                            // The holder's layout position is checked against the data size before
                            // indexing. An out-of-range holder is skipped by return@let, and the
                            // loop moves on to the next position.
                            if (vh.layoutPosition < 0 || vh.layoutPosition >= size)
                                return@let
                            val bean =
                                recommendAdapter.data[vh.layoutPosition]
                            if (bean.girlOnlineStatus == "Living") {
                                vh.getViewOrNull<LottieAnimationView>(R.id.call_status_view)?.let { callStatusView ->
                                    callStatusView.playAnimation()
                                }
                            }
                        }
                    }
                }
                // The loop is inclusive. For example, with first 2 and last 5 it visits 2, 3, 4
                // and 5, and it breaks after the last one.
                if (items == last) break
                items++
            }
        }
    }

    /**
     * Mirrors startlLiveAnimation over the same visible range, cancelling the animation instead of
     * playing it.
     */
    fun cancelLiveAnimation() {
        recLayoutManager?.let { llm ->

            val first = llm.findFirstVisibleItemPosition()
            val last = llm.findLastVisibleItemPosition()
            if (first < 0 || first > last || first > last) return
            var items = first
            while (true) {
                view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.findViewHolderForAdapterPosition(items)?.let { vh ->

                    if (vh is BaseViewHolder) {
                        if (vh is BaseViewHolder) {
                            val size = recommendAdapter.data.size
                            if (vh.layoutPosition < 0 || vh.layoutPosition >= size)
                                return@let
                            val girlBean =
                                recommendAdapter.data[vh.layoutPosition]
                            if (girlBean.girlOnlineStatus == "Living") {
                                vh.getViewOrNull<LottieAnimationView>(R.id.call_status_view)?.let { callStatusView ->
                                    callStatusView.cancelAnimation()
                                }
                            }
                        }
                    }

                }
                if (items == last) break
                items++
            }
        }

    }

    override fun showError() {
        // Returns without touching views when the host activity is finishing or destroyed.
        if (activity!!.isFinishing || activity!!.isDestroyed) {
            return
        }
        // A ViewStub loses its parent once it is inflated, so this check inflates the empty layout
        // only the first time. Inflating a stub a second time throws IllegalStateException.
        if (view!!.findViewById<ViewStub>(R.id.recommend_vs)?.parent != null)
            view!!.findViewById<ViewStub>(R.id.recommend_vs)?.inflate()
        view!!.findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.no_data_tip)?.let {

            val string: String = when (getFragmentType()) {
                FragmentType.HOT -> {
                    getContext()?.getString(R.string.str_empty_csl) ?: ""
                }
                FragmentType.POPULAR -> {
                    getContext()?.getString(R.string.str_empty_csl) ?: ""

                }
                FragmentType.NEW -> {
                    getContext()?.getString(R.string.str_empty_csl) ?: ""

                }
                FragmentType.LIKE -> {
                    getContext()?.getString(R.string.str_empty_csl) ?: ""

                }
            }

            it.text = string
        }
        // The list is hidden while the empty tip is shown. updateList and replaceList bring the
        // list back once they receive a non-empty list.
        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.empty_tip)?.clickWithTrigger {
            presenter.refresh()
        }
        // The refresh button reloads on the HOT page and posts SHOW_MSG_LIST with the like list on
        // the LIKE page. On the other pages it does nothing.
        view!!.findViewById<TextView>(R.id.refresh_btn)?.clickWithTrigger() {

            if (getPageType() == PageType.HOT.PAGE) {
                presenter.refresh()
            } else if (getPageType() == PageType.LIKE.PAGE) {

                RxBus.get().post(
                    "SHOW_MSG_LIST",
                    MessageListConfig.getLikeList()
                )
            }
        }
    }

    override fun updateList(list: ArrayList<Girl>) {
        // Filters the list first and then appends it. An empty list leaves the current empty-view
        // and list visibility as they are.
        reportFilter(list)
        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.adapter?.let {
            if (list.isNotEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.visibility = View.VISIBLE
            }
            (it as RecommendAdapter).run {
                addData(list)
            }
        }
    }

    override fun showRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.recommend_refresh)?.isRefreshing = true
    }

    override fun replaceList(
        list: ArrayList<Girl>,
        hasMore: Boolean?,
        banners: java.util.ArrayList<BannerModel>
    ) {
        // The list is filtered before it is copied, so dataGirls and the adapter hold the same
        // filtered items.
        reportFilter(list)
        dataGirls.clear()
        dataGirls.addAll(list)
        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.adapter?.let {
            if (list.isNotEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.visibility = View.VISIBLE
            }
            (it as RecommendAdapter).run {
                replace(list)
            }
        }
        // Scrolls back to the top, because the whole content has been replaced.
        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.scrollToPosition(0)
    }

    override fun hideRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.recommend_refresh)?.isRefreshing = false
    }

    override fun checkError() {
        // Shows the error view when the adapter is missing or empty. If the RecyclerView itself is
        // not found, nothing happens.
        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.let {
            it.adapter?.let {
                if (it.itemCount == 0) {
                    showError()
                }
            } ?: kotlin.run {
                showError()
            }
        }

    }

    /**
     * Visits each completely visible position and passes the author id, falling back to udid and
     * then to an empty string, to itemShowLog. The range check also skips the -1 that the layout
     * manager returns when no item is completely visible.
     */
    fun getRangeItemShowLog() {
        recLayoutManager?.let {
            Logger.e(this::class.java.simpleName,"getRangeItemShowLog")
            val start = it.findFirstCompletelyVisibleItemPosition()
            val end = it.findLastCompletelyVisibleItemPosition()
            for (i in start..end) {
                if (i in 0 until recommendAdapter.data.size) {
                    var authorId = ""

                    var data = recommendAdapter.data[i]
                    if (data is Girl) {
                        val dataAuthorId = data.authorId
                        authorId = (if (dataAuthorId.isNullOrBlank()) data.udid else dataAuthorId) ?: ""
                    }
                    itemShowLog(authorId, "hot")
                }
            }
        }
    }

    override fun getmCompositeDisposable(): CompositeDisposable? {
        // Returns the base fragment's compositeDisposable to callers of RecommendView.
        return compositeDisposable
    }

    // Drops every girl whose udid or author id is in the stored list of reported authors.
    private fun reportFilter(list: ArrayList<Girl>) {
        // While CommonConfig.isRefreshing is true the list is passed through unfiltered.
        if (!CommonConfig.instance.isRefreshing) {
            // A copy of the stored id list is made, so the filtering reads a local list.
            val filterAuthorList = ArrayList(
                SpUtils.getInstances().getList(
                    ConfigKeys.BLOCK_LIST_KEY,
                    String::class.java
                )
            )
            filterAuthorList.forEach { girlUdid ->
                var index = 0
                // The index is not advanced after a removal, because the next element shifts into
                // that slot. For example, with [A, B, A] and A blocked, removing index 0 gives [B,
                // A], index 0 then keeps B, and index 1 removes A, leaving [B].
                while (index < list.size) {
                    if (list[index].udid != girlUdid && list[index].authorId != girlUdid) {
                        index++
                        continue
                    }
                    Logger.e(TAG, "name:" + this + " removeById girlUdid:" + girlUdid + " index:" + index)
                    if (index < list.size)
                        list.removeAt(index)
                }
            }
        }
    }

    override fun showRecList(list: ArrayList<Girl>) {

    }

    /**
     * A null id does nothing. When not refreshing, the id is appended to the stored block list; it
     * is not checked for duplicates. The item is removed from the adapter either way.
     */
    fun reportAuthorBase(authorId: String?) {
        authorId?.let {
            if (!CommonConfig.instance.isRefreshing) {
                var list = ArrayList(
                    SpUtils.getInstances().getList(
                        ConfigKeys.BLOCK_LIST_KEY,
                        String::class.java
                    )
                )
                list?.let {
                    it.add(authorId)
                    SpUtils.getInstances().putList(ConfigKeys.BLOCK_LIST_KEY, it)
                }
            }

            view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.adapter?.let {
                (it as RecommendAdapter).let {
                    it.removeById(authorId) // 移除整个item
                    // The check needs at least two girls in dataGirls so that indexes 0 and 1
                    // are both present.
                    if (dataGirls.size >= 2) {
                        // Only udid is compared here, so a match on authorId alone does not
                        // trigger the refresh.
                        if (dataGirls[0].udid == authorId || dataGirls[1].udid == authorId) {

                            presenter.refresh()
                        }
                    }
                }
            }
        }
    }
}
