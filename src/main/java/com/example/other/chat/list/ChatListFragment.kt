/*
 * Drives the chat-list screen: a fragment that shows a swipe-refresh list of conversations through
 * ChatListAdapter, plus a header of entry points (coins, likes, call history, gift wall, privacy
 * settings, backpack, an assistant icon and a gift-notice banner). ChatListPresenterImpl is
 * created in onCreate, and results come back two ways: through the ChatListView overrides
 * (updateMsgList, updatePinChat, deleteChat, hideRefresh, updateLikeMeIcon) and through RxBus
 * subscriber methods keyed by string tags on the main thread. Most methods look views up with
 * requireView(), so they need the fragment's view to exist. Visibility, counters and read markers
 * are shared with other screens through the CommonConfig singleton and SpUtils preferences.
 */
package com.example.other.chat.list

import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.config.ActivityTracker
import com.example.config.AdManager
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.ThreadUtils
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.coin.AddActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.ConfigSource
import com.example.config.config.BooleanFlags
import com.example.config.config.CouponFilters
import com.example.config.config.LikeTabKeys
import com.example.config.config.MessageListConfig
import com.example.config.config.PageNames
import com.example.config.config.StrangerKeys
import com.example.config.giftwall.GiftWallActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.GiftWall
import com.example.config.model.MsgList
import com.example.config.notice.GiftNoticeView
import com.example.config.view.RoundedBorderTransform
import com.example.config.view.WrapContentLinearLayoutManager
import com.example.other.CallHistoryActivity
import com.example.other.LikeActivity
import com.example.other.PrivacySetting.PrivacySettingActivity
import com.example.other.R
import com.example.other.XYRecyclerView
import com.example.other.chat.detail.ChatDetailActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.disposables.CompositeDisposable
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONObject

/**
 * Implements ChatListView so the presenter can push list changes back; every such callback hops to
 * the main thread (runOnUiThread or ThreadUtils.runOnMain) before touching views.
 */
class ChatListFragment : BaseViewPagerFragment(), ChatListView {
    init {
        // PAGE is set in the initializer, so it already holds when the instance exists and before
        // any lifecycle callback runs.
        PAGE = "chat_list"
    }

    private val TAG: String = "ChatListFragment"
    /**
     * Assigned in onCreate; reading it earlier, such as from a bus event delivered before
     * onCreate, throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ChatListPresenter

    /**
     * Starts at 1 and is overwritten from the arguments in onCreate; Bundle.getInt yields 0 when
     * the key is absent from a non-null Bundle.
     */
    private var columnCount = 1
    /**
     * Holds the view inflated from vs_all_station_notify, so initNotifyView inflates the stub and
     * rewires the constraints only once.
     */
    var notifyRootView: View? = null
    /**
     * Built from notifyRootView; it stays null when the stub yields no view, and then
     * bigGiftNotifyUpdate does nothing.
     */
    var allStationNotifyController: GiftNoticeView? = null
    var adChoicesContainer: LinearLayout? = null
    var adView: View? = null
    /**
     * When it equals PageNames.roomLive, tapping a chat posts OPEN_LIVE_ROOM_DETAIL_CHAT instead
     * of opening ChatDetailActivity.
     */
    private var entranceType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ChatListPresenterImpl(this)
        // Arguments exist only when the fragment was built through newInstance; otherwise
        // columnCount stays 1 and entranceType stays null.
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            entranceType = it.getString(ARGEntranceType)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_chat_list_layout, container, false)
    }

    /**
     * Shows the backpack icon with a capped count badge and wires its click; it hides the icon
     * when nothing is pending or isBlockedList is set. Several bus events and initPrivacyBtn call
     * it again to pick up new counts.
     */
    private fun backpackBannerInit() {
        if (CommonConfig.instance.pendingCount > 0 && !CommonConfig.instance.isBlockedList) {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.visibility = View.VISIBLE
            // Caps the badge text: pendingCount 7 shows "7", 99 shows "99", and 100 or more shows
            // "99+".
            if (CommonConfig.instance.pendingCount >= 100) {
                requireView().findViewById<AppCompatTextView>(R.id.backpack_unread)?.text = "99+"
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.backpack_unread)?.text =
                    CommonConfig.instance.pendingCount.toString()
            }
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.let {
                // Each call registers the click handler again, and the handler reads LogValues at
                // click time, not at setup.
                ViewClickUtils.throttleClick(it) {
                    SensorsLogReporter.setLastPage(LogValues.pageName())
                    SensorsLogReporter.setLastRoute(LogValues.routeName())
                    // The analytics event is best-effort: any exception while building or posting
                    // it is printed and the navigation below still runs.
                    val attributionMap: JSONObject = JSONObject()
                    try {
                        attributionMap.put(LogKeys.keyType(), "ICON")
                        attributionMap.put(LogKeys.keyAction(), "REDIRECT")
                        attributionMap.put(LogKeys.keyPage(), SensorsLogReporter.getLastPage())
                        UiLogHandler.getHandler().postEvent(
                            SensorsLogSender.Events.click_backpack,
                            attributionMap
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Posts the open request only while the fragment is attached to an activity;
                    // after detachment the click does nothing more.
                    getActivity()?.let {
                        RxBus.get().post("OPEN_BACK_PACK",CouponFilters.all)
                    }
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.back_pack_iv)?.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getActivity()?.let {
            // Status-bar padding goes on the bar layout before initView wires the rest of the
            // screen.
            StatusBarUtils.setLightStatusBarAndPadding(it, requireView().findViewById<ConstraintLayout>(R.id.bar))
        }
        initView(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == TO_MSG_DETAIL) {
            refresh()
        }
    }

    @Subscribe(tags = [Tag("REFRESH_PROFILE_ADAPTER")], thread = EventThread.MAIN_THREAD)
    fun refreshClocking(arg: String) {
        initPrivacyBtn()
    }

    @Subscribe(tags = [Tag("REPORT_AUTHOR")], thread = EventThread.MAIN_THREAD)
    fun reportAuthor(id: String?) {
        if (id == null) {
            return
        }
        (requireView().findViewById<XYRecyclerView>(R.id.list)?.adapter)?.let {
            ((it as ChatListAdapter)?.removeById(id))
        }
    }

    /**
     * Shows the call-settings icon and a one-time tip only when isFreeTrialEnabled; the tip stays
     * hidden for good once privacyTipKey is stored as true. Otherwise the icon is hidden, and both
     * paths end by refreshing the backpack icon.
     */
    private fun initPrivacyBtn() {
        // Captured by both click lambdas below, so after one of them stores the flag the other
        // skips writing it again during this setup.
        var privacyTip = false
        if (CommonConfig.instance.isFreeTrialEnabled) {
            requireView().findViewById<ImageView>(R.id.call_setting)?.visibility = View.VISIBLE
            privacyTip = SpUtils.instance.getBoolean(ConfigKeys.privacyTipKey, false)
            if (!privacyTip) {
                requireView().findViewById<TextView>(R.id.tip_setting)?.visibility = View.VISIBLE

            }

            // Tapping the tip itself dismisses it and stores the flag, so it does not return on
            // later views.
            requireView().findViewById<TextView>(R.id.tip_setting)?.let {
                ViewClickUtils.throttleClick(it) {
                    requireView().findViewById<TextView>(R.id.tip_setting)?.visibility = View.GONE
                    SpUtils.instance.putBoolean2(ConfigKeys.privacyTipKey, true)
                    privacyTip = true
                }
            }

            // Opening the privacy settings also counts as seeing the tip: it is hidden and the
            // flag is stored if not stored already.
            requireView().findViewById<ImageView>(R.id.call_setting)?.let {
                ViewClickUtils.throttleClick(it) {
                    val intent = Intent(getActivity(), PrivacySettingActivity::class.java)
                    startActivity(intent)
                    requireView().findViewById<TextView>(R.id.tip_setting)?.visibility =
                        View.GONE
                    if (!privacyTip) {
                        SpUtils.instance.putBoolean2(ConfigKeys.privacyTipKey, true)
                        privacyTip = true
                    }
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.call_setting)?.visibility = View.GONE
        }
        backpackBannerInit()
    }

    /**
     * Wires the whole screen once per view creation. The order matters: the layout manager is set
     * before the adapter, and unread reset, assistant state and notice banner come last, after
     * every click target is in place.
     */
    private fun initView(view: View) {
        initPrivacyBtn()
        // The refresh spinner started here is stopped by updateMsgList, hideRefresh or
        // cancelRefreshAnimate; nothing in this listener stops it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            presenter.removeChatAt(0)
        }
        requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
            it.layoutManager =
                WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
            it.setAdapter(ChatListAdapter(object : ChatListAdapter.OnItemClickListener {
                override fun onItemClick(item: MsgList.ItemList) {
                    // Stranger entries stand for a group, so they open the stranger chat list with
                    // the entry's nickname as title; every other type opens a single chat.
                    if ((item.type) == (StrangerKeys.stranger)) {
                        toStrangerChatList(item)
                    } else {
                        navigateToChatDetail(item)
                    }

                }

                override fun onItemLongClick(view: View, item: MsgList.ItemList) {
                    // Long-press menus appear only when config data is present, the chat's user id
                    // differs from the official account's udid, and the entry is not a stranger
                    // group.
                    CommonConfig.instance.getConfigData()?.let {
                        if((it.officialAccount).udid != item?.user?.id && item.type != StrangerKeys.stranger) {
                            context?.let {
                                // The menu resource follows the pin state: pinned chats get
                                // popup_menu_chat1 and others get popup_menu_chat, so each menu
                                // can offer the matching pin or unpin item.
                                if (item!!.needTop) {
                                    showMenu(it, view, R.menu.popup_menu_chat1, item)
                                } else {
                                    showMenu(it, view, R.menu.popup_menu_chat, item)
                                }
                            }
                        }
                    }
                }
            }))
        }

        ViewClickUtils.throttleClick(requireView().findViewById<LinearLayout>(R.id.coins)) {
            // The function and page are recorded before the new activity starts, so the next
            // screen sees them as the current context.
            SensorsLogReporter.setCurrentFunction(LogValues.functionName())
            SensorsLogReporter.setCurrentPage(LogValues.currentPageName())
            startActivity(
                android.content.Intent(
                    getContext(),
                    AddActivity::class.java
                )
            )
            // Logging runs after startActivity and its failures are only printed, so they never
            // block the navigation.
            val attributionMap: JSONObject = JSONObject()
            try {
                attributionMap.put(LogKeys.keyType(), "ICON")
                attributionMap.put(LogKeys.keyItem(), "coins")
                attributionMap.put(LogKeys.keyAction(), "POP_UP")
                attributionMap.put("page_url", "Message")
                UiLogHandler.getHandler().postClick(attributionMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Both like entries open LikeActivity and differ only in the pageType tab passed in the
        // extras.
        requireView().findViewById<LinearLayout>(R.id.follow_ll)?.let {
            ViewClickUtils.throttleClick(it) {
                val intent =
                    android.content.Intent(getContext(), LikeActivity::class.java)
                val b = Bundle()
                b.putString(LikeActivity.pageType, LikeTabKeys.iLikePage)
                intent.putExtras(b)
                startActivity(intent)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.like_me_ll)?.let {
            ViewClickUtils.throttleClick(it) {
                val intent =
                    android.content.Intent(getContext(), LikeActivity::class.java)
                val b = Bundle()
                b.putString(LikeActivity.pageType, LikeTabKeys.likeMePage)
                intent.putExtras(b)
                startActivity(intent)
            }
        }

        requireView().findViewById<ImageView>(R.id.call_history)?.let {
            ViewClickUtils.throttleClick(it) {
                val intent =
                    android.content.Intent(getActivity(), CallHistoryActivity::class.java)
                startActivity(intent)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.gift_wall)?.let {
            ViewClickUtils.throttleClick(it) {
                val intent =
                    android.content.Intent(getContext(), GiftWallActivity::class.java)
                intent.putExtra("FROM_PAGE", ConfigSource.fromPage)
                startActivity(intent)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.close_girl_ll)?.let {
            ViewClickUtils.throttleClick(it) {
                // The fragment itself does no work here; it only announces the tap on the bus with
                // an empty payload.
                RxBus.get().post("CLOSE_GIRL_RANK_JUMP", "")
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_assistant)?.let {
            ViewClickUtils.throttleClick(it) {
                // A running guide animation is stopped, cleared and hidden once the assistant is
                // opened, so it does not keep playing after the user acted on it.
                if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let { it.isAnimating } == true) {
                    requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let {
                        it.stopAnimation()
                    }
                    requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let {
                        it.clear()
                    }
                    requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility = View.GONE
                }
                // This fragment also subscribes to this tag (showAdminChatDetail), so posting it
                // hides the red dot here too.
                RxBus.get().post("SHOW_ADMIN_CHAT_DETILA", "")
                // Stores the latest admin message time under the room id; updateAdminNotifyIndex
                // compares against this value, so the red dot stays off until a newer admin time
                // arrives.
                CommonConfig.instance.zegoRoomId?.let {
                    SpUtils.getInstance(ConfigKeys.adminCacheKey).putLong2(it, CommonConfig.instance.latestAdminTime ?: 0L, true)
                }
            }
        }
        // The shared unread count is reset each time the view is built, before the admin icon and
        // notice banner are set up.
        CommonConfig.instance.setUnreadCount(0)
        updateAdminShow("")
        initNotifyView()
    }

    /**
     * Inflates the gift-notice stub on first call, moves button_layout below it, and then creates
     * the GiftNoticeView controller; later calls find both already set and do nothing.
     */
    fun initNotifyView() {
        if (notifyRootView == null) {
            val stub = requireView().findViewById<ViewStub>(R.id.vs_all_station_notify)
            notifyRootView = stub?.inflate()

            val buttonLayout = requireView().findViewById<ConstraintLayout>(R.id.button_layout)
            // button_layout is re-anchored below the notice root so the inflated banner does not
            // overlap the buttons; requestLayout applies the changed constraint.
            val constraintLayoutParams = buttonLayout?.layoutParams as ConstraintLayout.LayoutParams
            constraintLayoutParams.topToBottom = R.id.cl_notify_rootview
            requireView().findViewById<ConstraintLayout>(R.id.button_layout)?.requestLayout()

        }
        if (allStationNotifyController == null) {
            allStationNotifyController = if(notifyRootView != null) {
                notifyRootView?.let {
                    // The banner width is the screen width minus toPx(42.4f), e.g. a 1080 px
                    // screen with that margin at 127 px leaves 953 px.
                    GiftNoticeView(it, CommonConfig.instance.screenWidth-(DensityUtils.toPx(42.4f)))
                }
            } else {
                null
            }
        }
    }

    @Subscribe(tags = [Tag("CHAT_LIST_SHOW_NO_DATA")], thread = EventThread.MAIN_THREAD)
    fun showNoDataRx(arg: String) {
        showNoData()
    }

    /**
     * Shows the empty-state panel only when the adapter really has no items, so a non-empty
     * adapter keeps its list even if an empty result arrives.
     */
    override fun showNoData() {
        // Returns early once the fragment is detached, since runOnUiThread needs an activity.
        if (getActivity() == null) {
            return
        }
        activity?.runOnUiThread {
            val adapter = requireView().findViewById<XYRecyclerView>(R.id.list)?.adapter ?: null
            adapter?.let {
                if ((it as ChatListAdapter).itemCount == 0) {
                    val stub = requireView().findViewById<ViewStub>(R.id.empty_tip_vs)
                    // A ViewStub loses its parent after inflate, so the stub is inflated only on
                    // the first empty state; later calls just make empty_tip visible again.
                    stub?.parent?.let {
                        requireView().findViewById<ViewStub>(R.id.empty_tip_vs)?.inflate()
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.empty_tip)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.match_btn)?.let { v ->
                        ViewClickUtils.throttleClick(v) {
                            // The match button posts SHOW_MSG_LIST with the default list;
                            // switchTab in this class receives that tag and does nothing with it.
                            RxBus.get().post("SHOW_MSG_LIST",MessageListConfig.defaultList)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(tags = [Tag("SHOW_MSG_LIST")], thread = EventThread.MAIN_THREAD)
    fun switchTab(arg: String) {
    }

    /**
     * Opens a one-to-one chat, or hands the item to the live room when the fragment was opened
     * from it. The bundle carries the user's profile fields so the detail screen can show them
     * straight away.
     */
    private fun navigateToChatDetail(item: MsgList.ItemList) {
        if (entranceType == PageNames.roomLive) {
            RxBus.get().post("OPEN_LIVE_ROOM_DETAIL_CHAT", item)
        } else {
            // The analytics context (function, current, trigger and previous pages) is set before
            // the intent is built so it applies to the opened chat.
            SensorsLogReporter.setCurrentFunction(LogValues.functionName());
            SensorsLogReporter.setCurrentPage(LogValues.pageValue());
            SensorsLogReporter.setTriggerPage(LogValues.previousValue());
            SensorsLogReporter.setPreviousPageAlt(LogValues.functionName());
            SensorsLogReporter.setPreviousPage(LogValues.pageValue());
            val intent = Intent(
                getContext(),
                ChatDetailActivity::class.java
            )
            val bundle = Bundle()
            bundle.putString(ChatDetailActivity.argParam1, item.user?.id)
            bundle.putString(ChatDetailActivity.argParam2, item.user?.nickname)
            bundle.putString(
                ChatDetailActivity.argParam3,
                if (item.user?.avatarList != null && item.user?.avatarList?.size!! > 0) item.user?.avatarList?.get(
                    0
                )?.url ?: "" else item.user?.avatar ?: ""
            )
            bundle.putString(ChatDetailActivity.argParam7, item.user?.locale)
            // A missing user or age falls back to 23.
            bundle.putInt(ChatDetailActivity.argParam6, item.user?.age ?: 23)
            bundle.putString(ChatDetailActivity.argParam8, item.user?.description)
            bundle.putString(ChatDetailActivity.argParam4, "wwssw")
            // The detail screen reads the chat id (an Int) from argParam11, the type then from argParam10.
            bundle.putInt(ChatDetailActivity.argParam11, item.chatId)
            bundle.putString(ChatDetailActivity.argParam10, item.user?.type)
            bundle.putString(ChatDetailActivity.argParam12, item.user?.gender)
            // argParam1 was already set above; this put replaces it, so "chatGirl" users send
            // their id and every other type sends the udid, which may be null.
            if(item.user?.type == "chatGirl") {
                bundle.putString(ChatDetailActivity.argParam1, item.user?.id ?: null)
            } else {
                bundle.putString(ChatDetailActivity.argParam1, item.user?.udid ?: null)
            }

            // The account flag is added only when a user is present; without one the key is absent
            // from the bundle.
            item.user?.let {
                bundle.putBoolean(ChatDetailActivity.vAccountParam, it.isvAccount)
            }
            intent.putExtras(bundle)
            // Started for a result with TO_MSG_DETAIL as the request code.
            startActivityForResult(intent, TO_MSG_DETAIL)
        }
    }


    private fun toStrangerChatList(item: MsgList.ItemList?) {
        val intent =
            android.content.Intent(getContext(), StrangerChatListActivity::class.java)
        // The nickname becomes the title; a null item or user passes a null extra.
        intent.putExtra("TITLE", item?.user?.nickname)
        startActivity(intent)
    }

    @Subscribe(tags = [Tag("LOAD_MSG_LIST")], thread = EventThread.MAIN_THREAD)
    fun loadMsg(arg: String){
    }

    @Subscribe(tags = [Tag("REFRESH_MSG_LIST")], thread = EventThread.MAIN_THREAD)
    fun refreshMsg(arg: String){
    }

    /**
     * Holds the last difference computed by calculateTime between a post time and the cached start
     * of today.
     */
    private var gap:Long = 0L
    private fun refresh(){
    }

    @SuppressLint("RestrictedApi")
    private fun showMenu(context: Context, view: View, @MenuRes menuRes: Int, item: MsgList.ItemList) {
        val wrapper: Context = ContextThemeWrapper(context, R.style.PopupMenuStyleChat)
        val popupMenu = PopupMenu(wrapper, view)
        popupMenu.menuInflater.inflate(menuRes, popupMenu.menu)

        // Reach into the support popup to force icons and a fixed content width
        val fPopup: Field = PopupMenu::class.java.getDeclaredField("mPopup")
        fPopup.setAccessible(true)
        val mPopup = fPopup.get(popupMenu) as MenuPopupHelper
        mPopup.setForceShowIcon(true)
        val helperClass = Class.forName("androidx.appcompat.view.menu.StandardMenuPopup")
        val fHasContentWidth: Field = helperClass.getDeclaredField("mHasContentWidth")
        fHasContentWidth.setAccessible(true)
        fHasContentWidth.setBoolean(mPopup.popup, true)
        val fContentWidth: Field = helperClass.getDeclaredField("mContentWidth")
        fContentWidth.setAccessible(true)
        // The forced width is toPx(190F) in right-to-left layouts and toPx(160F) otherwise.
        fContentWidth.setInt(mPopup.popup, DensityUtils.toPx(if (ViewUtils.isRtl()) 190F else 160F))
        val listView = requireView().findViewById<XYRecyclerView>(R.id.list)
        // Picks the vertical side from the list's getDownY(): e.g. a 1000 px list with toPx(90F)
        // at 270 px gives popHeight 730, so a value of 800 shows the menu with a +toPx(30F) offset
        // and 400 with -toPx(30F).
        val popHeight = listView.height - DensityUtils.toPx(90F)
        if((popHeight) < listView.getDownY()) {
            mPopup.show(listView.getDownX(), DensityUtils.toPx(30F))
        } else {
            mPopup.show(listView.getDownX(), -DensityUtils.toPx(30F))
        }
        // The listener is set after show(); each choice logs first, and returning true marks every
        // click as handled.
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.unpin_chat -> {
                    val attributionMap: JSONObject = JSONObject()
                    try {
                        attributionMap.put(LogKeys.keyChatType(), "Dialogue")
                        // The logged user id is the id, else the udid, else an empty string.
                        attributionMap.put(LogKeys.keyUserId(), item?.user?.id ?: item?.user?.udid ?: "")
                        attributionMap.put(LogKeys.keyLocale(), item?.user?.locale ?: "")
                        attributionMap.put(LogKeys.keyPinAction(), "cancel_pin")
                        UiLogHandler.getHandler().postEvent(
                            SensorsLogSender.Events.pin_chat,
                            attributionMap
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Unpinning sends BooleanFlags.disabled; the presenter reports back through
                    // updatePinChat with the same flag.
                    presenter.pinChat(item, BooleanFlags.disabled)
                }
                R.id.pin_chat -> {
                    val attributionMap: JSONObject = JSONObject()
                    try {
                        attributionMap.put(LogKeys.keyChatType(), "Dialogue")
                        attributionMap.put(LogKeys.keyUserId(), item?.user?.id ?: item?.user?.udid ?: "")
                        attributionMap.put(LogKeys.keyLocale(), item?.user?.locale ?: "")
                        attributionMap.put(LogKeys.keyPinAction(), "pin")
                        UiLogHandler.getHandler().postEvent(
                            SensorsLogSender.Events.pin_chat,
                            attributionMap
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    presenter.pinChat(item, BooleanFlags.enabled)
                }
                R.id.delete_chat -> {
                    val attributionMap: JSONObject = JSONObject()
                    try {
                        attributionMap.put(LogKeys.keyChatType(), "Dialogue")
                        attributionMap.put(LogKeys.keyUserId(), item?.user?.id ?: item?.user?.udid ?: "")
                        attributionMap.put(LogKeys.keyLocale(), item?.user?.locale ?: "")
                        UiLogHandler.getHandler().postEvent(
                            SensorsLogSender.Events.delete_chat,
                            attributionMap
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Delete does not act at once; it opens a confirmation popup that does the
                    // work.
                    showDeleteChatPopu(item)
                }
            }
            true
        }
    }

    /**
     * Shows a centered confirmation popup for deleting a chat; confirm hands the item to
     * presenter.openChat and cancel only closes the popup.
     */
    fun showDeleteChatPopu(item: MsgList.ItemList) {
        // Declared before the lambdas that capture it and assigned below; clicks happen after
        // assignment, so the lambdas see the built popup.
        var controller: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
        val v =
            LayoutInflater.from(getContext()).inflate(R.layout.layout_delete_chat, null)
        val cancel = v.findViewById<TextView>(R.id.delete_chat_cancel)
        ViewClickUtils.throttleClick(v.findViewById<TextView>(R.id.delete_chat_delete)) {
            presenter.openChat(item)
            controller?.dismiss()
        }

        ViewClickUtils.throttleClick(cancel) {
            controller?.dismiss()
        }

        // The builder result is cast to QMUIPopup so it can be stored in controller and shown
        // later.
        controller = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(getContext(),-1,-1)
            .preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            .view(v)
            .arrow(true)
            .dimAmount(0.6f)
            .shadow(false)
            .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            .onDismiss { controller?.dismiss() } as com.qmuiteam.qmui.widget.popup.QMUIPopup

        // The popup is shown anchored on the list only while the activity is neither finishing nor
        // destroyed.
        if (this@ChatListFragment.activity?.isFinishing != true && this@ChatListFragment.activity?.isDestroyed != true) {
            controller?.show(requireView().findViewById<XYRecyclerView>(R.id.list))
        }
    }

    override fun showError() {
    }

    /**
     * Resumes the assistant animation only when its view is visible and not already running; a
     * hidden player is left stopped.
     */
    private fun startAssitantAnim() {
        if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility == View.VISIBLE) {
            if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let { !it.isAnimating } == true) {
                requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let { it.startAnimation() }
            }
        }
    }

    /**
     * Pauses rather than stops, so startAssitantAnim can resume from the same frame when the tab
     * becomes visible again.
     */
    private fun pauseAssitantAnim() {
        if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility == View.VISIBLE) {
            if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let { it.isAnimating } == true) {
                requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let { it.pauseAnimation() }
            }
        }
    }

    /**
     * Shows the red dot when the latest admin message time is newer than the time stored for this
     * room; with no room id both the icon and the dot are hidden.
     */
    @Subscribe(tags = [Tag("ADMIN_NOTIFY_MSG_INDEX")], thread = EventThread.MAIN_THREAD)
    fun updateAdminNotifyIndex(action: String?) {
        if(CommonConfig.instance.zegoRoomId == null) {
            requireView().findViewById<ImageView>(R.id.iv_assistant)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.GONE
        } else {
            CommonConfig.instance.zegoRoomId?.let {
                val index = SpUtils.getInstance(ConfigKeys.adminCacheKey).getLong(it, 0L)
                var old = CommonConfig.instance.latestAdminTime ?: 0L
                // e.g. stored 1000 and latestAdminTime 1500 gives 500 > 0 and shows the dot; after
                // the assistant tap stores 1500 the difference is 0 and the dot hides. A missing
                // stored value counts as 0.
                if (old - index > 0) {
                    requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Unlike updateAdminNotifyIndex, an empty room id also hides the assistant here. With a room
     * id it shows the icon, then refreshes the red dot and the guide animation in that order.
     */
    @Subscribe(tags = [Tag("ADMIN_NOTIFY_UDID_CHANGE")], thread = EventThread.MAIN_THREAD)
    fun updateAdminShow(action: String?) {

        if(CommonConfig.instance.zegoRoomId.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_assistant)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_assistant)?.visibility = View.VISIBLE
            updateAdminNotifyIndex("")
            updateAdminCoinsGuideShow("")
        }
    }

    @Subscribe(tags = [Tag("UPDATE_BACK_PACK_ENTRANCE_NEW")], thread = EventThread.MAIN_THREAD)
    fun updateBackpackEntrance(update: String?){
        backpackBannerInit()
    }

    /**
     * Stops and clears a running animation and then hides the player; calls while it is already
     * hidden do nothing.
     */
    private fun hideAssitantAnim() {
        if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility == View.VISIBLE) {
            if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let { it.isAnimating } == true) {
                requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let {
                    it.stopAnimation()
                }
                requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let {
                    it.clear()
                }
            }
            requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility = View.GONE
        }
    }

    /**
     * Loads assistant.svga from assets and shows it once decoding finishes; a visible player
     * returns early so the asset is not decoded twice.
     */
    private fun showAssitantAnim() {
        if(requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility == View.VISIBLE) {
            return
        }
        context?.let {
            SVGAParser(it).decodeFromAssets("assistant.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // The player is made visible only after a successful decode, so a failed load
                    // leaves it hidden.
                    requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility = View.VISIBLE
                    requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.setLoops(0)
                    requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.setVideoItem(videoItem)
                    requireView().findViewById<SVGAImageView>(R.id.svga_assistant)?.let {
                        // Starts playback from frame 0 with the new video item.
                        it.stepToFrame(0, true)
                    }
                }

                // A decode error is ignored and the player stays hidden.
                override fun onError() {

                }
            })
        }
    }

    @Subscribe(tags = [Tag("BIG_GIFT_NOTIFY")], thread = EventThread.MAIN_THREAD)
    fun bigGiftNotifyUpdate(giftWall: GiftWall?) {
        // Null payloads are dropped; otherwise the gift is passed to the notice controller, if one
        // was created.
        if (giftWall != null) {
            allStationNotifyController?.showGiftWall(giftWall)
        }
    }
    @Subscribe(tags = [Tag("UPDATE_ADMIN_COINS_GUIDE_SHOW")], thread = EventThread.MAIN_THREAD)
    fun updateAdminCoinsGuideShow(action: String?) {
        // A null guideCount counts as 0, so the guide animation shows only for a positive count.
        if((CommonConfig.instance.guideCount ?: 0) > 0) {
            showAssitantAnim()
        } else {
            hideAssitantAnim()
        }
    }

    @Subscribe(tags = [Tag("UPDATE_SHOW_FEED_BACK")],thread = EventThread.MAIN_THREAD)
    fun updateBackPackIcon(show: String?) {
        backpackBannerInit()
    }

    @Subscribe(tags = [Tag("UPDATE_UNREAD_MSG_COUNT")],thread = EventThread.MAIN_THREAD)
    fun updateUnread(str: String) {
        // Asks the adapter to recount unread badges; the payload is ignored.
        requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
            (it.adapter)?.let {
                (it as ChatListAdapter)?.updateUnRead()
            }
        }
    }

    /**
     * -1 means not computed yet; calculateTime fills it once with the start of the day of its
     * first call and reuses it after that.
     */
    var todayTime: Long = -1

    /**
     * Both formatters use the default locale and time zone, and are shared instance fields.
     */
    val format = java.text.SimpleDateFormat("MM-dd")
    val timeFormat = java.text.SimpleDateFormat("HH:mm")


    /**
     * Formats a post time as "HH:mm" for times from the cached start of today on, and as "MM-dd"
     * for anything earlier. todayTime is parsed from a built date string only on the first call.
     */
    private fun calculateTime(postTime: Long): String {
        if (todayTime == (-1).toLong()) {
            val calendar = Calendar.getInstance()
            val todayStart = calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DAY_OF_MONTH] + "-00:00:00"
            val simpleDateFormat: java.text.SimpleDateFormat = java.text.SimpleDateFormat("yyyy-MM-dd-hh:mm:ss")
            todayTime = simpleDateFormat.parse(todayStart).time
        }
        gap = postTime - todayTime
        // e.g. todayTime at midnight and a post two hours later gives a positive gap and a time
        // such as 02:00; a post from yesterday gives a negative gap and a month-day such as 03-14.
        if(gap < 0) {
            return format.format(postTime)
        } else {
            return timeFormat.format(postTime)
        }
    }

    @Subscribe(tags = [Tag("CHAT_LIST_UPDATE_MSG_LIST")],thread = EventThread.MAIN_THREAD)
    fun updateMsgListRx(msgList: ArrayList<MsgList.ItemList>) {
        Logger.log(TAG, "updateMsgListRx MsgList.ItemList")
        updateMsgList(msgList)
    }

    /**
     * Replaces the adapter's data with a non-empty list and switches between the list and the
     * empty panel from the adapter count. An empty list goes straight to showNoData, which still
     * shows the panel only if the adapter is empty.
     */
    override fun updateMsgList(msgList: List<MsgList.ItemList>) {
        Logger.log(TAG, "updateMsgList MsgList.ItemList")
        if (getActivity() == null) {
            return
        }
        activity?.runOnUiThread {
            // The spinner is stopped for every result, empty or not, so a pull-to-refresh always
            // ends here.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            if (msgList.isNotEmpty()) {
                requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
                    (it.adapter)?.let {
                        (it as ChatListAdapter)?.updateData(msgList)
                        // The count is read after updateData, so it reflects the adapter's state
                        // after the new list was applied.
                        if (it?.getItemCount() == 0) {
                            showNoData()
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.empty_tip)?.visibility =
                                View.GONE
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.visibility =
                                View.VISIBLE
                        }
                    }
                }
            } else {
                showNoData()
            }
        }
    }

    override fun hideRefresh() {
        // Unlike the other callbacks this one does not switch threads, so it must be called on the
        // main thread.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    @Subscribe(tags = [Tag("REFRESHING_CANCEL")], thread = EventThread.MAIN_THREAD)
    fun cancelRefreshAnimate(arg: String) {
        // Ends the spinner and then checks whether the empty panel should show.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.let {
            it.isRefreshing = false
        }
        showNoData()
    }

    @Subscribe(tags = [Tag("UPDATE_TASK")],thread = EventThread.MAIN_THREAD)
    fun updateCoin(json : String) {
        // The coin label shows CommonConfig.pageIndex; onResume sets the same text.
        requireView().findViewById<TextView>(R.id.coin_num)?.text = "" + CommonConfig.instance.pageIndex
    }

    /**
     * Each resume refreshes the coin label and calls presenter.removeChatAt(0), the same call the
     * pull-to-refresh makes.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.coin_num)?.text = "" + CommonConfig.instance.pageIndex
        presenter.removeChatAt(0)
    }

    /**
     * Applies the presenter's pin result: enabled marks the item pinned and asks the adapter to
     * move it to the top, disabled unmarks it and updates it in place. Any other flag value
     * changes nothing.
     */
    override fun updatePinChat(item: MsgList.ItemList, show: Boolean) {
        ThreadUtils.runOnMain {
            if(show == BooleanFlags.enabled) {
                item.needTop = true
                requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
                    (it.adapter)?.let {
                        (it as ChatListAdapter)?.updateTop(item)
                    }
                }
            } else if (show == BooleanFlags.disabled) {
                item.needTop = false
                requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
                    (it.adapter)?.let {
                        (it as ChatListAdapter)?.updateItem(item, BooleanFlags.disabled)
                    }
                }
            }
        }

    }

    /**
     * Exposes the base class's compositeDisposable so the presenter can tie its subscriptions to
     * this fragment.
     */
    override fun getmCompositeDisposable(): CompositeDisposable? {
        return compositeDisposable
    }


    var xy:IntArray = IntArray(2)

    /**
     * Removes a deleted chat by user id, falling back to udid when the id is null or empty; if
     * both are empty the list is left unchanged.
     */
    override fun deleteChat(chat: MsgList.ItemList) {
        ThreadUtils.runOnMain {
            requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
                (it.adapter)?.let { adapter ->
                    if(chat.user?.id.isNullOrEmpty()){
                        if (!chat.user?.udid.isNullOrEmpty()) {
                            chat?.user?.udid?.let { (adapter as ChatListAdapter)?.removeById(it) }
                        }
                    } else {
                        chat?.user?.id?.let { (adapter as ChatListAdapter)?.removeById(it) }
                    }
                }
            }
        }
    }

    @Subscribe(tags = [Tag("UPDATE_MSG_LIST_ITEM_FROM_COMMON")], thread = EventThread.MAIN_THREAD)
    fun updateMsgItemFromCommon(update: MsgList.ItemList) {
        Logger.log(TAG, "updateMsgItemFromCommon MsgList.ItemList")
        updateMsgItem(update)
        updateUnread("")
    }

    /**
     * Merges one changed conversation into the adapter and then shows the list or the empty panel
     * from the new count. Like updateMsgList, it stops the spinner and returns early when
     * detached.
     */
    fun updateMsgItem(update: MsgList.ItemList) {
        Logger.log(TAG, "updateMsgItem MsgList.ItemList")
        if (getActivity() == null) {
            return
        }
        activity?.runOnUiThread {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
                (it.adapter)?.let {
                    (it as ChatListAdapter)?.updateItem(update)
                    if (it?.getItemCount() == 0) {
                        showNoData()
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.empty_tip)?.visibility =
                            View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    @Subscribe(tags = [Tag("UPDATE_MSG_LIST_ITEM")], thread = EventThread.MAIN_THREAD)
    fun updateItem(update: MsgList.ItemList) {
        Logger.log(TAG, "MsgList.ItemList")
        updateMsgItem(update)
        updateUnread("")
    }

    /**
     * Shows the like-me avatar with a rounded border; if loading fails the image is hidden again.
     * Both listener methods return false, so Glide still runs its normal target handling.
     */
    override fun updateLikeMeIcon(avatar: String) {
        ThreadUtils.runOnMain {
            val likeMeIv = requireView().findViewById<ImageView>(R.id.like_me_iv)
            if (likeMeIv != null) {
                likeMeIv.visibility = View.VISIBLE
                ImageLoader2
                    .with(ActivityTracker.getAppContext())
                    .load(ImageUrlModel(avatar)).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            likeMeIv.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            return false
                        }
                    }).transform(RoundedBorderTransform( ActivityTracker.getAppContext(), 2,
                        Color.parseColor("#4dffffff")))
                    .into(likeMeIv)
            }
        }
    }

    /**
     * Updates the like-me badge from a numeric string: "" or "0" hides it, "5" stores 5 in
     * CommonConfig and shows "5" unless isExpired. Text that is not a whole number makes parseInt
     * throw NumberFormatException.
     */
    @Subscribe(tags = [Tag("UPDATE_LKME_UNREAD")], thread = EventThread.MAIN_THREAD)
    fun updateLikeMeUnread(count: String) {
        if (count.length == 0) {
            requireView().findViewById<AppCompatTextView>(R.id.unread_num).visibility = View.GONE
            return
        }
        // The count is parsed twice and stored even when the badge is hidden because isExpired is
        // set.
        if (Integer.parseInt(count) > 0) {
            CommonConfig.instance.setLikeMeCount(Integer.parseInt(count))
            if(CommonConfig.instance.isExpired) {
                requireView().findViewById<AppCompatTextView>(R.id.unread_num).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.unread_num).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.unread_num).setText(count)
            }
        } else {
            CommonConfig.instance.setLikeMeCount(0)
            requireView().findViewById<AppCompatTextView>(R.id.unread_num).visibility = View.GONE
        }
    }

    @Subscribe(tags = [Tag("MATCH_VISIBLE_CHANGE")], thread = EventThread.MAIN_THREAD)
    fun onMatchVisibleChange(message: String) {
        // The comparison result is not used
        "Message" == message
    }


    /**
     * Pauses or resumes page work with tab visibility: hiding drops the ad layout and listener and
     * pauses the assistant, while showing resumes it and attaches a banner ad when ads are
     * available. Live-status animations in the list follow the same flag.
     */
    override fun onFragmentVisibleChangeNew(isVisible: Boolean) {
        super.onFragmentVisibleChangeNew(isVisible);
        if (!isVisible) {
            // Clearing the layout and listener means a banner that becomes ready while this tab is
            // hidden is not attached here.
            AdManager.setLayout(null);
            AdManager.setAdListener(null);

            pauseAssitantAnim()
        } else {
            startAssitantAnim()
            if(AdManager.isAdsAvailable()) {
                if(AdManager.hasLoadedBanners()) {
                    // The banner stub is inflated only once; its parent is null after inflation,
                    // so later visits reuse the inflated container.
                    if(requireView().findViewById<ViewStub>(R.id.admob_banner)?.parent != null) {
                        requireView().findViewById<ViewStub>(R.id.admob_banner)?.inflate()
                    }
                    // The list gets bottom padding equal to the banner height so the last rows are
                    // not covered by the ad.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setPadding(0,0,0,AdManager.getBannerHeight())
                    AdManager.showBanner(requireView().findViewById<RelativeLayout>(R.id.banner_ad_container))
                } else {
                    // With no banner loaded yet, the same attach steps run once AdManager reports
                    // that an ad is ready.
                    AdManager.setAdListener(object : AdManager.OnAdReadyListener {
                        override fun onAdReady() {
                            if(requireView().findViewById<ViewStub>(R.id.admob_banner)?.parent != null) {
                                requireView().findViewById<ViewStub>(R.id.admob_banner)?.inflate()
                            }
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)?.setPadding(0,0,0,AdManager.getBannerHeight())
                            AdManager.showBanner(requireView().findViewById<RelativeLayout>(R.id.banner_ad_container))
                        }
                    })
                }
            }
        }
        liveAnimation(isVisible)
    }

    /**
     * Starts or stops the AnimationDrawable on play_img for each visible row whose user is
     * "Living", so live indicators only animate while the tab is shown.
     */
    fun liveAnimation(isVisible: Boolean) {
        requireView().findViewById<XYRecyclerView>(R.id.list)?.let {
            val layoutManager = it.layoutManager
            if (layoutManager != null && layoutManager is LinearLayoutManager) {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // With no visible rows the manager reports -1 for first, so the loop is skipped.
                if(first >= 0 && first <= last){
                    for(i in first..last) {
                        val holder = requireView().findViewById<XYRecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(i)
                        if(holder is ChatListViewHolder) {
                            if (requireView().findViewById<XYRecyclerView>(R.id.list)?.adapter is ChatListAdapter) {
                                val adapter = requireView().findViewById<XYRecyclerView>(R.id.list)?.adapter as ChatListAdapter
                                val size = adapter.data?.size ?: 0
                                // Rows whose layout position falls outside the adapter's data (for
                                // example during a data change) are skipped.
                                if (holder.layoutPosition >= 0 && holder.layoutPosition < size) {
                                    val user = adapter.data!!.get(holder.layoutPosition)
                                    if (user?.user?.girlOnlineStatus == "Living") {
                                        // Only AnimationDrawable images can be started or stopped;
                                        // any other drawable yields null and is left alone.
                                        val animal = if (holder?.play_img?.drawable is AnimationDrawable) holder.play_img?.drawable as AnimationDrawable else null
                                        if (isVisible) {
                                            if (animal != null) {
                                                animal.start()
                                            }
                                        } else
                                            if (animal != null) {
                                                animal.stop()
                                            }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(tags = [Tag("SHOW_ADMIN_CHAT_DETILA")], thread = EventThread.MAIN_THREAD)
    fun showAdminChatDetail(event: String?) {
        // Reached both from other senders and from this fragment's own assistant tap; it only
        // hides the red dot.
        requireView().findViewById<ImageView>(R.id.iv_red_dot)?.visibility = View.GONE
    }

    companion object {
        const val ARG_COLUMN_COUNT = "column-count"
        const val ARGEntranceType = "EntranceType"
        /**
         * Request code passed to startActivityForResult when opening a chat, and the value
         * onActivityResult checks.
         */
        const val TO_MSG_DETAIL = 4939
        @JvmStatic
        fun newInstance(columnCount: Int, entranceType: String?): ChatListFragment {
            return ChatListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                    putString(ARGEntranceType, entranceType)
                }
            }
        }
    }

    override fun onDestroy() {
        // The view is gone by onDestroy (onDestroyView runs first), so view?. rather than requireView(), which threw.
        if(view?.findViewById<SVGAImageView>(R.id.svga_assistant)?.visibility == View.VISIBLE) {
            // The player is stopped and cleared only when it is visible and animating; a hidden or
            // idle player is left as it is.
            if(view?.findViewById<SVGAImageView>(R.id.svga_assistant)?.let { it.isAnimating } == true) {
                view?.findViewById<SVGAImageView>(R.id.svga_assistant)?.let {
                    it.stopAnimation()
                }
                view?.findViewById<SVGAImageView>(R.id.svga_assistant)?.let {
                    it.clear()
                }
            }
        }
        super.onDestroy()

    }
}
