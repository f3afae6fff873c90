package com.brasabex.video.live.live

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.popup.PopupDialogs
import com.example.config.AppContextHolder
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.LiveEngineHolder
import com.example.config.StatusBarUtils
import com.example.config.VipStore
import com.example.config.base.BasePayActivity
import com.example.config.clickWithDebounce
import com.example.config.config.MatchModeKeys
import com.example.config.config.VipFeatureKeys
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.VideoCallBean
import com.example.config.view.RoundOutlineProvider
import com.example.config.view.RoundTextureView
import com.example.config.view.KeyboardHeightListener
import com.example.other.chat.ChatTipAdapter
import com.example.other.gift.GiftAnimationView
import com.example.other.gift.GiftQueue
import com.example.other.gift.GiftTipView
import com.brasabex.video.live.BuildConfig
import com.brasabex.video.live.R
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), PresenterView<LivePresenter?>, KeyboardHeightListener {
    lateinit var adapter: ChatTipAdapter
    private var startMatchTime: Long = 0 // 开始匹配的时间戳
    var hasConnected = false
    var consumeTimer: CountDownTimer? = null
    @JvmField
    var currentData: VideoCallBean? = null
    private var giftInviteControl: GiftTipView? = null
    private var firstGift: GiftAnimationView? = null
    private var secondGift: GiftAnimationView? = null
    private val giftAnimator: GiftQueue = GiftQueue()
    var hasClickBlurLike = false//是否点击了模糊界面的like

    private var followModule: FollowModule? = null

    /**
     * Companion fields are shared by every LiveActivity instance, so the last game animation time
     * survives leaving and reopening this screen.
     */
    companion object {
        // 最后一次游戏展示的时间戳
        var gameAnimateLastShowTm: Long = 0

        // 动效逻辑，显示游戏时，如果距离上一次显示时间 < gameAnimateShowMinInterval，则不展示
        // 单位：毫秒
        val gameAnimateShowMinInterval: Long = 30
        val TAG: String = LiveActivity::class.java.simpleName
    }

    private var videoCallType: String? = null

    private fun initView() {
        val backParams: ConstraintLayout.LayoutParams =
            findViewById<ImageView>(R.id.loading2_back).layoutParams as ConstraintLayout.LayoutParams
        // Status bar height plus 30dp; e.g. a 72px status bar at density 3 gives 72 + 90 = 162px.
        backParams.topMargin = (DensityUtils.getStatusBarHeight(AppContextHolder.getAppContext())
                + AutoSizeUtils.dp2px(AppContextHolder.getAppContext(), 30f))

        val loading_backParams: ConstraintLayout.LayoutParams =
            findViewById<ImageView>(R.id.loading_back).layoutParams as ConstraintLayout.LayoutParams
        loading_backParams.topMargin = (DensityUtils.getStatusBarHeight(AppContextHolder.getAppContext())
                + AutoSizeUtils.dp2px(AppContextHolder.getAppContext(), 30f))
        StatusBarUtils.setLightStatusBarAndPadding(this, findViewById<ConstraintLayout>(R.id.info_layout))
        // Uses "All" when the labels list or its first entry is null.
        var whatsapp: String = CommonConfig.getInstance().getLabels()?.get(0) ?: "All"
        presenter?.setWhatsapp(whatsapp);
        findViewById<RecyclerView>(R.id.live_chat_list)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
        }

        // 当知道 Adapter 内 Item 的改变不会影响 RecyclerView 宽高的时候，可以设置为 true 让 RecyclerView 避免重新计算大小
        findViewById<RecyclerView>(R.id.live_chat_list)?.setHasFixedSize(true)
        // The listener never consumes the touch, so the EditText still gets focus and the
        // keyboard; checkNeedShow on ACTION_DOWN does not change that either way.
        findViewById<EditText>(R.id.live_input_msg)?.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                if (!checkNeedShow()) {
                    return@setOnTouchListener false
                }
            }
            false
        }

        // 礼物
        findViewById<ImageView>(R.id.live_gift_box)?.clickWithDebounce {
            val json = JSONObject()
            try {
                json.put(LogKeys.getNameKey(), "gift")
                json.put(LogKeys.getTypeKey(), "BUTTON")
                json.put(LogKeys.getActionKey(), "OPEN")
                json.put("page_url", "live")
                UiLogHandler.getInstance().post(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            initGiftPan()
        }

        //blur like
        findViewById<TextView>(R.id.blur_like)?.clickWithDebounce {
            hasClickBlurLike = true
            val like = findViewById<TextView>(R.id.blur_like)?.text.toString()
            // 生成之后更新关注信息
            if (like == "Followed") {
                getFollowModule().updateFollow(FollowModule.FollowType.UNFOLLOW, "" + presenter?.getCurrentData()?.getGirlId(), "" + presenter?.getCurrentData()?.getLocale())
            } else if (like == "Follow") {
                getFollowModule().updateFollow(FollowModule.FollowType.FOLLOW, "" + presenter?.getCurrentData()?.getGirlId(), "" + presenter?.getCurrentData()?.getLocale())
            }
        }

        findViewById<ImageView>(R.id.live_gift_box2)?.clickWithDebounce {
            val json = JSONObject()
            try {
                json.put(LogKeys.getNameKey(), "gift")
                json.put(LogKeys.getTypeKey(), "BUTTON")
                json.put(LogKeys.getActionKey(), "OPEN")
                json.put("page_url", "live")
                UiLogHandler.getInstance().post(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            initGiftPan()
        }

        //游戏列表
        findViewById<ImageView>(R.id.iv_game)?.clickWithDebounce {
            // Both early returns mean the empty-list fallback on the next line is never shown as a
            // popup.
            currentData ?: return@clickWithDebounce
            currentData?.gameList ?: return@clickWithDebounce
            val data = currentData?.gameList ?: arrayListOf()
            PopupDialogs.showLiveGamePanPopup(this, MoreItemSelectHandler(this), data)
        }

        //翻转摄像头
        findViewById<ImageView>(R.id.iv_camera)?.clickWithDebounce {
            // Flipping needs the flip-camera privilege; without it the VIP purchase popup opens
            // instead.
            if(VipStore.hasPrivilege(VipFeatureKeys.getFlipCamera())){
                LiveEngineHolder.switchCamera()
            }else {
                showVipBuyPop(VipFeatureKeys.getFlipCamera())
            }
        }

        //消息框显示隐藏控制
        findViewById<ImageView>(R.id.iv_message_control)?.clickWithDebounce {
            if (getInputMessageIsShow()) {
                controlHideChat()
            } else {
                controlShowChat()
            }
        }

        findViewById<ImageView>(R.id.live_hung_out)?.clickWithDebounce {
            // During a game this button only closes the game; the hang-up confirm appears on the
            // next press.
            if (sudGaming) {
                closeSudGame()
            } else {
                connectedHangOutConfirm()
            }
        }

        // 准备挂断
        findViewById<ImageView>(R.id.loading_hung_out)?.clickWithDebounce {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(LogKeys.getTypeKey(), "BUTTON")
                jsonObject.put(LogKeys.getNameKey(), "hang_up")
                jsonObject.put(LogKeys.getActionKey(), "HANG_UP")
                jsonObject.put(LogKeys.getLocaleKey(), currentData?.getLocale() ?: "")
                jsonObject.put("library", currentData?.getVideoCallType())
                jsonObject.put("author_id_str", currentData?.getGirlId())
                // if_charge is 0 for a free call and 1 for a paid one.
                jsonObject.put("if_charge", if (isFree) 0 else 1)
                jsonObject.put("page_url", "connecting")
                UiLogHandler.getInstance().post(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Teardown order: stop the call, pause the stream, leave the room, then reset the
            // loading screen; the timer is nulled so a later consumeTimer?.cancel() does nothing,
            // and hasConnected is cleared for the next match.
            stopVideoCall()
            pauseStream()
            logOutRoom(currentData?.getRoomInfo()?.getRoomId())
            initLoading()
            consumeTimer?.cancel()
            consumeTimer = null
            hasConnected = false
        }

        // 准备返回
        findViewById<ImageView>(R.id.loading_back)?.clickWithDebounce { exitNow() }
        findViewById<ImageView>(R.id.loading2_back)?.clickWithDebounce { exitLive() }

        // The outline provider must be set for clipToOutline to round the preview; radius is 30.
        findViewById<RoundTextureView>(R.id.live_user_camera).outlineProvider = RoundOutlineProvider(30f)
        findViewById<RoundTextureView>(R.id.live_user_camera).clipToOutline = true

        // 埋点
        val json = JSONObject()
        // An empty JSONObject is posted; the task name alone marks the start of a video chat.
        try {
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.VIDEO_CHAT_START, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Match time is taken after the start event is posted, so it measures from screen setup.
        startMatchTime = System.currentTimeMillis()


        // 打招呼列表
        val greetRecyclerView = findViewById<RecyclerView>(R.id.chat_tip_recycler_view)
        if (greetRecyclerView != null) {
            greetRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            val layoutId = R.layout.item_chat_tip_layout
            adapter = ChatTipAdapter(layoutId, null)
            greetRecyclerView.adapter = adapter
            // adapter is lateinit and set only when chat_tip_recycler_view exists; without that
            // view any later access throws UninitializedPropertyAccessException.
            adapter.addData(CommonConfig.getInstance().getCardIdList())
            adapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as CardIdBean
                val tips = item.getTips() // 具体的文案
                pushRequestChatMsg(tips, Card_Id_Msg, true, false)
                if (BuildConfig.DEBUG) {
                    Log.d(Companion.TAG, "msg  chatTipListener  click tips content = $tips")
                }
            }
        }

        findViewById<LinearLayout>(R.id.msg_tip)?.clickWithDebounce {
            val greetRecyclerView = findViewById<RecyclerView>(R.id.chat_tip_recycler_view)
            // Reopens the greeting list; nothing in this activity hides it again.
            greetRecyclerView?.visibility = View.VISIBLE
        }

        // gift
        secondGift = GiftAnimationView(findViewById(com.example.other.R.id.layout_second_gift))
        firstGift = GiftAnimationView(findViewById(com.example.other.R.id.layout_first_gift))
        firstGift?.let { giftAnimator.addGiftView(it) }
        secondGift?.let { giftAnimator.addGiftView(it) }

        // tip_close and show_tips_ll always have opposite visibility; each one hides itself and
        // shows the other.
        findViewById<ImageView>(R.id.tip_close)?.clickWithDebounce {
            findViewById<AppCompatTextView>(R.id.tip_content)?.visibility = View.GONE
            findViewById<ImageView>(R.id.tip_close)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.show_tips_ll)?.visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.show_tips_ll)?.clickWithDebounce {
            findViewById<AppCompatTextView>(R.id.tip_content)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tip_close)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.show_tips_ll)?.visibility = View.GONE
        }

        // 解锁 WhatsApp
        findViewById<ImageView>(R.id.whatapp_need_coin)?.clickWithDebounce {
            // The first and third texts use the same string name from two different R classes,
            // both filled with the per-WhatsApp coin cost.
            showBuyVipAndCoins(
                1,
                0,
                String.format(resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv15), CommonConfig.getInstance().getCoinsPerWhatsapp().toString()),
                resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv16),
                String.format(resources.getString(R.string.Buy_Vip_And_Coins_tv15), CommonConfig.getInstance().getCoinsPerWhatsapp().toString()),
                "unlock_whatsapp",
                currentData?.girlId ?: "",
                currentData?.getAvatar() ?: "", "",
                resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv17),
                "coinsPerWhatsapp",
                BuyVipCallback(this),
                BuyVipCancelCallback(),
                currentData?.locale ?: ""
            )
        }

        findViewById<ImageView>(R.id.hide_blur_iv)?.outlineProvider = RoundOutlineProvider(30f)
        findViewById<ImageView>(R.id.hide_blur_iv)?.clipToOutline = true

        // Setting isChecked back to false fires this listener again with false, so MSG_WHAT_CAMERA
        // is sent twice when the camera cannot be turned off during a game.
        findViewById<CheckBox>(R.id.hide_camera)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (sudGaming) {
                    ToastUtils.toast("Cannot turn off the camera while playing the game")
                    buttonView.isChecked = false
                }
            }
            mHandler?.sendEmptyMessage(AudioHandler.MSG_WHAT_CAMERA)
        }

        giftInviteControl = GiftTipView(findViewById(R.id.gift_invite_root))

        findViewById<ImageView>(R.id.report)?.clickWithDebounce {
            // Reporting needs both a girlId and at least one report type; otherwise the press is
            // ignored.
            if (currentData?.girlId.isNullOrEmpty()) return@clickWithDebounce
            if (currentData?.reportTypeMap.isNullOrEmpty()) return@clickWithDebounce
            PopupDialogs.showCallDialog(this, currentData?.girlId
                    ?: "", currentData?.videoCallType ?: "", currentData?.roomInfo?.callId ?: "",
                MatchModeKeys.getVideoChat(), currentData?.locale ?: "",
                MatchModeKeys.getVideoChat(),
                { },
                { _: CallEndEvent ->
                    // 举报后挂断
                    if (VideoCallListener.switcher) {
                        VideoCallListener.passwayId = ""
                        VideoCallListener.chatListener?.endCurrentCall(VideoCallListener.triggerWay)
                        mHandler?.sendEmptyMessage(AudioHandler.MSG_CALL_END)
                    } else {
                        mHandler?.let {
                            it.sendMessage(it.obtainMessage(AudioHandler.MSG_WHAT_CALL_DIALLING))
                        }
                        callEnd()
                    }
                },
                { },
                currentData?.reportTypeMap, it, currentData?.userType ?: "")
        }
        initTimeRemainProgressBar()

        findViewById<TextView>(R.id.tv_connected_coin_num)?.text = CommonConfig.getInstance().getCoinTotal().toString()

        findViewById<ImageView>(R.id.iv_game_result_close)?.clickWithDebounce {
            findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.GONE
        }

        initGiftMenu()

        initNotifyView()
    }

    /**
     * Returns the screen to the connecting state; report and both hang-up buttons stay hidden
     * until later steps show them.
     */
    private fun initLoading() {
        findViewById<View>(R.id.pb_show_buy_vip_progression).visibility = View.GONE
        findViewById<View>(R.id.cl_loading_first).visibility = View.VISIBLE
        findViewById<View>(R.id.cl_loading_second).visibility = View.VISIBLE
        findViewById<View>(R.id.loading_live_full_video).visibility = View.GONE
        findViewById<View>(R.id.llt_second_loading).visibility = View.VISIBLE
        findViewById<View>(R.id.ctl_connect_load).visibility = View.VISIBLE
        findViewById<View>(R.id.ctl_no_connect).visibility = View.GONE
        findViewById<View>(R.id.loading_iv_bottom).visibility = View.VISIBLE
        findViewById<View>(R.id.loading_iv_bottom_gone).visibility = View.GONE
        findViewById<View>(R.id.loading_iv_control).visibility = View.GONE
        findViewById<View>(R.id.wel_user_info).visibility = View.GONE
        findViewById<View>(R.id.mask_hide_camera_blur).visibility = View.GONE
        findViewById<View>(R.id.containerLatest).visibility = View.GONE
        findViewById<View>(R.id.top_intro_blur).visibility = View.GONE
        findViewById<View>(R.id.report).visibility = View.GONE
        findViewById<View>(R.id.live_hung_out).visibility = View.GONE
        findViewById<View>(R.id.loading_hung_out).visibility = View.GONE
        findViewById<View>(R.id.loading_connected_bottom).visibility = View.GONE
        findViewById<View>(R.id.loading_connected_iv_control).visibility = View.GONE
        findViewById<View>(R.id.sl_loading_msg_info).visibility = View.GONE
        findViewById<View>(R.id.loading_live_vip_involved).visibility = View.GONE
        // Filled only while still empty, so the first non-empty call type is kept across reloads;
        // a null currentData stores "" and the next call tries again.
        if (TextUtils.isEmpty(videoCallType)) {
            videoCallType = currentData?.videoCallType ?: ""
        }
    }

    //// 请求关注列表之后过滤的业务逻辑
    fun followListFilter(position: Int, followList: MutableList<FollowProvider.FollowBean>?) {
        // Shows "Followed" only when the current girlId is in the list and its checked is not
        // false; a null list or no match shows "Follow".
        val presentFollowItem = followList?.find { it.girlId == currentData?.girlId }
        findViewById<TextView>(R.id.blur_like)?.text = if (presentFollowItem == null || presentFollowItem.checked == false) "Follow" else "Followed"
    }

    ////关注模块相关逻辑////
    fun getFollowModule(): FollowModule {
        // Created on first use and then reused, so all follow requests from this activity go
        // through one FollowModule.
        if (followModule == null) {
            followModule = FollowModule(MatchModeKeys.getVideoChat())
        }
        return followModule as FollowModule
    }
}
