package com.brasabex.video.live.live

import android.app.Dialog
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.adapter.GiftMenuAdapter
import com.example.config.base.BasePayActivity
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.follow.FollowModule
import com.example.config.model.ChatItem
import com.example.config.model.VideoCallBean
import com.example.config.model.live.MatchUserRespModel
import com.example.config.notice.GiftNoticeView
import com.example.config.view.CircleTextProgressbar
import com.example.config.view.KeyboardHeightListener
import com.example.config.view.KeyboardHeightProvider
import com.example.other.chat.ChatTipAdapter
import com.example.other.gift.GiftTipView
import com.example.other.lottery.LotteryPopup
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.R
import com.shuyu.gsyvideoplayer.c
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoVideoStreamType
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {

    companion object {
        val TAG = this::class.java.simpleName

        /**
         * Time of the last game animation shown, compared against the minimum interval below (3000
         * ms) to space out showings.
         */
        private var gameAnimateLastShowTm = 0L
        private var gameAnimateShowMinInterval = 3000L
        fun setGameAnimateLastShowTm(tm: Long) {
            gameAnimateLastShowTm = tm
        }

        fun getGameAnimateShowMinInterval() = gameAnimateShowMinInterval

    }

    var keyboardHeightProvider: KeyboardHeightProvider? = null

    var consumeTime = 0
    var consumeCount = 0
    var consumeTimer: CountDownTimer? = null

    var isShowedGiftGuide = false
    var sudGaming = false

    var showFreeHintPopupWindows: PopupWindow? = null
    var liveStartTime = 0L
    var isLeaveRoom = false
    var isToAdd = false
    var freeTime = -1

    var timeCountLong = 0

    var inputMessageIsShow = true
    var isKeyBoardShowed = false
    var isKeyboardShow = false
    var matchTimeLong = 0
    var startMatchTime = 0L

    lateinit var LIVE_EXIT: String
    var stopPage = ""
    var isOppositeHungOut = false

    var giftStartTimer: CountDownTimer? = null
    var startLeaveTimer: CountDownTimer? = null
    var startBlurTimer: CountDownTimer? = null

    var hasClickConnectLike = false
    var hasClickBlurLike = false
    var hasStop = false
    var hasConnected = false
    var hasShowCoinsRunOut = false
    var hasUnlockMock = false
    var hasUser = false
    var hungOutTimer: CountDownTimer? = null
    var coinTimer: CountDownTimer? = null
    var timeOutTimer: CountDownTimer? = null
    var giftPanDialog: GiftPanDialog2? = null
    var giftMenuAdatper: GiftMenuAdapter? = null
    var freePopupIcon: ImageView? = null
    var followModule: FollowModule? = null

    var timeCountTimer: CountDownTimer? = null
    var matchTimer: CountDownTimer? = null
    var meassageTimer: Disposable? = null
    var tip: TextView? = null
    var price: TextView? = null
    var mGiftPopup: com.qmuiteam.qmui.widget.popup.b? = null
    var randomIcon = R.drawable.boy1
    var nikeName: TextView? = null
    var exitPopup: com.qmuiteam.qmui.widget.popup.b? = null
    var ratingPop: com.qmuiteam.qmui.widget.popup.b? = null
    var gameController: LotteryPopup? = null
    var languagePopup: com.qmuiteam.qmui.widget.popup.b? = null
    var isHistoryPop = false
    var filterPopup: com.qmuiteam.qmui.widget.popup.b? = null
    var allStationNotifyController: GiftNoticeView? = null
    var isFreeTimesPop = false

    var loading: Dialog? = null
    var loadingShowCount = 0

    var isSendLogVideoCallEnd = false
    var isShowedFreeMatchRankingPop = false

    var engine: ZegoExpressEngine? = null
    var zegoStartTime = 0L
    var subZegoStartTime = 0L
    var zegoLoginRoomIdList: ArrayList<String> = ArrayList()
    var xHeight = 0


    override fun getmCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    lateinit var adapter: ChatTipAdapter

    var getCoinsPerMinSC = 0
    var isFreePlay = false
    var hasShowingConfirmPopup = false
    var lastCurrentChose: String? = null
    var HISTORY_RESULT = 0

    var mockVideoPosition = 0
    var notifyRootView: View? = null
    var lottery_game_root_cl: View? = null
    var giftInviteControl: GiftTipView? = null

    var stopPlayRunnable: Runnable? = null

    var sendTipRunnable: Runnable? = null

    var currentData: VideoCallBean? = null

    var hasPermission = false

    var videoCallType: String? = null

    var zegoVideoStreamType: ZegoVideoStreamType? = null
    var hasHungOut = false

    private var isShowedSpecialPop = false

    /**
     * An empty callId is ignored. A stop only tears down the call whose id matches the current
     * room, so a heartbeat stop for an earlier call leaves the current one running. With no
     * current call the comparison is never equal.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("HEART_BEAT_STOP")])
    fun hearBeatStop(callId: String) {
        Logger.e(TAG, "callId:" + callId)
        if (TextUtils.isEmpty(callId)) {
            return
        }
        if (currentData?.getRoomInfo()?.getCallId() == callId) {
            imLeaveRoom()
        }
    }

    /**
     * Runs only for the Zego call types listed below. If the connected view is showing, the
     * streams stop and the screen drops back to matching; otherwise the room is left entirely. A
     * missing liveloading2 view counts as not visible.
     */
    fun imLeaveRoom() {
        // only the Zego call types leave the room here
        when (videoCallType) {
            "subZego", "freeZego", "realZego", "payZego" -> {
            }
            else -> return
        }
        if (findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility == View.VISIBLE) {
            stopPullStream()
            stopPushStream()
            stopVideoCall()
            // The room id is read from currentData here, before initLoading clears it.
            logOutRoom(currentData?.getRoomInfo()?.getRoomId())
            initLoading()
            consumeTimer?.cancel()
            consumeTimer = null
            hasConnected = false
        } else {
            leaveLiveRoom()
        }
    }

    /**
     * Resets every per-call flag, timer, stream and view so the next match starts from a clean
     * state.
     */
    open fun initLoading() {

        Logger.log(TAG, "initLoading")
        CommonConfig.getInstance().setMatchMode("default")
        CommonConfig.getInstance().setMatchIndex(-1)

        liveStartTime = 0L
        hasConnected = false
        hasClickBlurLike = false
        hasClickConnectLike = false
        isLeaveRoom = false
        isSendLogVideoCallEnd = false
        isShowedSpecialPop = false
        pauseStream()
        // This must run before currentData is set to null further down; after that the room id
        // would be null.
        logOutRoom(currentData?.getRoomInfo()?.getRoomId())
        closeSudGame()
        ratingPop?.c()

        isShowedFreeMatchRankingPop = false

        findViewById<ConstraintLayout>(R.id.live_loading)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.loading_hung_out)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.live_hung_out)?.visibility = View.INVISIBLE

        findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.free_tip_layout)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.hide_camera)?.isChecked = false
        hasUser = false
        currentData = null
        consumeTime = 0
        consumeCount = 0

        hideDiscountCardWaiting()
        hideDiscountCardCalling()
        getPresenter().startMatch()
        getPresenter().resetMatch()
        getPresenter().refreshData()
        getPresenter().sendText("")
        CommonConfig.getInstance().setShowPopups(true)
        matchedTimer()

        hungOutTimer?.cancel()
        consumeTimer?.cancel()
        startLeaveTimer?.cancel()
        startBlurTimer?.cancel()
        giftStartTimer?.cancel()
        cancelCommonTimer()
        coinTimer?.cancel()


        findViewById<RecyclerView>(R.id.live_chat_list)?.adapter?.let {
            (it as LiveChatAdapter).clearAllData()
        }
        hasUnlockMock = false
        // Any error from the player is swallowed so the rest of the reset still runs.
        try {
            if (c.s().isPlaying) {
                c.s().pause()
            }
        } catch (e: Throwable) {
        }

        findViewById<AppCompatTextView>(R.id.live_free_time)?.text = "00:00"
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.visibility = View.GONE
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.stop()

        findViewById<ConstraintLayout>(R.id.time_remain_count_down_cl)?.visibility = View.GONE
        pauseCountTimer()

        stopPullStream()
        stopPushStream()
        hideSoftInput()
        removeSendTipRunnble()

        findViewById<ConstraintLayout>(R.id.chat_layout)?.visibility = View.GONE
        notifyRootView?.visibility = View.GONE
        //loading...
        initLoadingView()
        findViewById<LottieAnimationView>(R.id.live_loading_animation)?.playAnimation()
        // The loading sound starts only once the animation composition has loaded.
        findViewById<LottieAnimationView>(R.id.live_loading_animation)?.addLottieOnCompositionLoadedListener { _: LottieComposition? ->
            AudioManager.getInstance().init(this, "loading.mp3", true)

        }
        findViewById<LinearLayout>(R.id.coins)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.coin_num)?.text = CommonConfig.getInstance().getPageIndex().toString()

        dismissFreeHintPopup()
        // Removing the pending runnable keeps a callback from the previous call from firing during
        // the new match.
        stopPlayRunnable?.let {
            ThreadUtils.removeCallbacks(it)
            stopPlayRunnable = null
        }
        lottery_game_root_cl?.visibility = View.GONE
        gameController?.resetStartFlags()
        giftInviteControl?.dismiss()
    }


    override fun hideRemainTimes() {
        findViewById<LinearLayout>(R.id.ll_remain_times).visibility = View.INVISIBLE
    }

    open fun hideView() {
        showUnLike()
    }


    open fun isShowRemainTimes(): Boolean {
        return this.findViewById<LinearLayout>(R.id.ll_remain_times).visibility == View.VISIBLE
    }

    /**
     * True only for payZego and freeZego while the time since zegoStartTime is within
     * banHungUpSec. With banHungUpSec = 10, 8000 ms elapsed gives true and 12000 ms gives false. A
     * missing banHungUpSec counts as 0, and a zegoStartTime still at 0 gives a huge difference, so
     * both give false.
     */
    fun isPayZegoTenBefore(): Boolean {
        var payStatus = false
        if ("payZego" == videoCallType || "freeZego" == videoCallType) {
            val diffTime = System.currentTimeMillis() - zegoStartTime
            Logger.e(TAG, "payZegoStartTime:" + zegoStartTime + " diffTime:" + diffTime)
            payStatus = diffTime <= (currentData?.banHungUpSec ?: 0) * 1000
        }
        return payStatus
    }


    fun initNotifyView() {
        // A ViewStub can be inflated only once, and it is then removed from the hierarchy, so the
        // inflated root is kept and reused.
        if (notifyRootView == null) {
            notifyRootView = findViewById<ViewStub>(R.id.vs_all_station_notify)?.inflate()
        }
        if (allStationNotifyController == null) {
            allStationNotifyController = notifyRootView?.let {
                // Width is three quarters of the screen minus 52dp. For example, 1080 px at
                // density 3 gives 1080 * 3 / 4 = 810, minus 156, which is 654. Multiplying before
                // dividing keeps the integer result exact.
                GiftNoticeView(it, CommonConfig.getInstance().getScreenWidth() * 3 / 4 - DensityUtils.dp2px(52f))
            }
        }
    }

    fun hideLoading() {
        // Any exception from dismissing the dialog is printed instead of propagated.
        try {
            loading?.dismiss()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun insertMsg(msg: ChatItem, shouldScroll: Boolean) {
        // The refresh is posted to the UI thread because RecyclerView adapters must be notified on
        // the main thread.
        ThreadUtils.runOnUiThread {
            run {

                adapter.notifyDataSetChanged()


            }
        }
    }

    override fun insertLatestMsg(data: MutableList<ChatItem>, scrollToEnd: Boolean) {
        ThreadUtils.runOnUiThread {
            adapter.notifyDataSetChanged()
        }
    }

    override fun insertList(historyList: ArrayList<ChatItem>) {
        ThreadUtils.runOnUiThread {
            adapter.notifyDataSetChanged()
        }
    }

}
