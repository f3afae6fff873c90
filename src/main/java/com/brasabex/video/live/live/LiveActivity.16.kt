package com.brasabex.video.live.live

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.ViewUtils
import com.example.config.base.BasePayActivity
import com.example.config.config.MatchModeKeys
import com.example.config.config.PageInfo
import com.example.config.config.ConfigKeys
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.VideoCallBean
import com.example.config.view.CircleTextProgressbar
import com.example.config.view.KeyboardHeightListener
import com.example.config.view.KeyboardHeightProvider
import com.example.other.gift.GiftTipView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.R
import im.zego.zegoexpress.ZegoExpressEngine
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

class LiveActivity : BasePayActivity(), PresenterView<LivePresenter>, KeyboardHeightListener {

    companion object {
        val TAG: String = LiveActivity::class.java.simpleName

        fun getGameAnimateShowMinInterval(): Long = gameAnimateShowMinInterval

        fun setGameAnimateLastShowTm(time: Long) {
            gameAnimateLastShowTm = time
        }
    }

    private var currentData: VideoCallBean? = null
    private var hasPermission: Boolean = false
    private var hasConnected: Boolean = false
    private var meassageTimer: Disposable? = null
    private var isToAdd: Boolean = false
    private var hasStop: Boolean = false
    private var consumeTimer: CountDownTimer? = null
    private var matchTimer: CountDownTimer? = null
    private var mGiftPopup: com.qmuiteam.qmui.widget.popup.b? = null
    private var confirmConsumePopup: PopupWindow? = null
    private var ratingPop: com.qmuiteam.qmui.widget.popup.b? = null
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var isKeyBoardShowed: Boolean = false
    private var isShowedFreeMatchRankingPop: Boolean = false
    private var stopPlayRunnable: Runnable? = null
    private var followModule: FollowModule? = null
    private var giftInviteControl: GiftTipView? = null
    private var giftStartTimer: CountDownTimer? = null
    private var isKeyboardShow: Boolean = false
    private var blurTimer: CountDownTimer? = null
    private var gameStartTimer: CountDownTimer? = null
    private var gameAnimator: ObjectAnimator? = null
    private var engine: ZegoExpressEngine? = null
    private var gameAnimatorRunnable: Runnable? = null
    private var videoCallType: String? = null
    private var startMatchTime: Long = 0
    private var xHeight: Int = 0

    private var buyPopPendingType: String? = null
    private var buyPopType: Int? = null
    private var buyPopIndex: Int? = null
    private var buyPopBtnStr: String? = null
    private var buyPopNotEnoughStr: String? = null
    private var buyPopNotEnoughBtStr: String? = null
    private var buyPopBuyReason: String? = null
    private var buyPopAuthor_id: String? = null
    private var buyPopGirlIconUrl: String? = null
    private var buyPopCheckBoxStr: String? = null
    private var buyPopBuyLabelStr: String? = null
    private var buyPopBuyType: String? = null
    private var buyPopClickCallBack: ViewUtils.ClickCallBack? = null
    private var buyPopBuyCallBack: BillingRepository.BuyCallBack? = null
    private var buyPopAuthorCountry: String? = null

    @Subscribe(tags = [Tag("NotExit_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun notExitSpecial(action: String) {
        // Only a popup deferred under notExitSpecialType is acted on; any other pending type is
        // left stored.
        if (buyPopPendingType == PageInfo.notExitSpecialType) {
            val type = buyPopType
            val index = buyPopIndex
            val btnStr = buyPopBtnStr
            val notEnoughStr = buyPopNotEnoughStr
            val notEnoughBtStr = buyPopNotEnoughBtStr
            val buyReason = buyPopBuyReason
            val authorId = buyPopAuthor_id
            val girlIconUrl = buyPopGirlIconUrl
            val checkBoxStr = buyPopCheckBoxStr
            val buyLabelStr = buyPopBuyLabelStr
            val buyType = buyPopBuyType
            val clickCallBack = buyPopClickCallBack
            val buyCallBack = buyPopBuyCallBack
            val authorCountry = buyPopAuthorCountry

            // All fourteen deferred fields must be non-null for the popup to be shown again; if
            // any one is missing, nothing is shown.
            if (type != null && index != null &&
                btnStr != null && notEnoughStr != null && notEnoughBtStr != null &&
                buyReason != null && authorId != null && girlIconUrl != null && checkBoxStr != null &&
                buyLabelStr != null && buyType != null && clickCallBack != null && buyCallBack != null &&
                authorCountry != null
            ) {
                showBuyVipAndCoins(
                    type,
                    index,
                    btnStr,
                    notEnoughStr,
                    notEnoughBtStr,
                    buyReason,
                    authorId,
                    girlIconUrl,
                    checkBoxStr,
                    buyLabelStr,
                    buyType,
                    clickCallBack,
                    buyCallBack,
                    authorCountry
                )
            }
            // Cleared whether or not the popup was shown, so one NotExit_SPECIAL event replays a
            // deferred buy popup at most once.
            clearBuyPopPending()
        }
    }

    @Subscribe(tags = [Tag("SPECIAL_SHOW_POP")], thread = EventThread.MAIN_THREAD)
    fun openBuyCountDown(action: String) {
        // A SPECIAL_SHOW_POP event drops any deferred buy popup, so a later NotExit_SPECIAL finds
        // nothing to replay.
        clearBuyPopPending()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request/result pair re-reads the preferences and restarts matching; other
        // results change nothing.
        if (requestCode == 10001 && resultCode == 10002) {
            // 偏好变更，重连
            presenter.setWhatsapp(CommonConfig.getInstance().frozen())
            presenter.reportGirl(CommonConfig.getInstance().enableVideo())
            findViewById<AppCompatTextView>(R.id.chose_type).text =
                "${CommonConfig.getInstance().enableVideo()},${CommonConfig.getInstance().frozen()}"
            // A null popup counts as not showing, so matching restarts unless the consume
            // confirmation is on screen.
            if (!(confirmConsumePopup?.isShowing ?: false)) {
                presenter.startMatch()
                initLoading()
            }
        }
    }

    override fun onBackPressed() {
        // While live_layout is visible, Back never closes the screen; it only opens the hang-up
        // confirmation, and only if live_hung_out is visible.
        val visible = findViewById<ConstraintLayout>(R.id.live_layout)?.visibility == View.VISIBLE
        if (visible) {
            val hungOutVisible = findViewById<ImageView>(R.id.live_hung_out)?.visibility == View.VISIBLE
            if (hungOutVisible) {
                connectedHangOutConfirm()
            }
        } else {
            // Exit happens only when live_layout is hidden or absent.
            exitNow()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setAllowScreenCapture(true)
        super.onCreate(savedInstanceState)
        CommonConfig.getInstance().ensureLoaded()
        CommonConfig.getInstance().startIfNotPaused()
        followModule = FollowModule("videoChat", MatchModeKeys.getVideoChat())
        if (!CommonConfig.getInstance().kindCount()) {
            CommonConfig.getInstance().loginZegoRoom()
        }
        val videoChatCount = SpUtils.getInstance().getInt(ConfigKeys.videoChatCountKey, 0)
        // The stored count stops at 1, so it only records whether this page has ever been opened.
        if (videoChatCount < 1) {
            SpUtils.getInstance().putInt2(ConfigKeys.videoChatCountKey, videoChatCount + 1)
        }
        setContentView(R.layout.activity_live)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        presenter = LivePresenterImpl(this)
        keyboardHeightProvider = KeyboardHeightProvider(this)
        val startIntent = intent
        val data = startIntent?.getStringExtra("data")
        presenter.reportGirl(data)
        hasPermission = checkOrRequestPermission()
        // finish() only schedules closing; the init calls below still run during this onCreate.
        if (!hasPermission) {
            finish()
        }
        initSdk()
        initView()
        initLoading()
        initGameView()
    }

    override fun onDestroy() {
        SensorsLogReporter.endPageStay(LogValues.videoChatPage)
        SensorsLogReporter.endPageView(LogValues.videoChatPage)
        SensorsLogReporter.endPageClick(LogValues.videoChatPage)
        SensorsLogReporter.endPageExpose(LogValues.videoChatPage)
        SensorsLogReporter.endPageEvent(LogValues.videoChatPage)
        super.onDestroy()

        closeSudGame()

        ratingPop?.c()
        isShowedFreeMatchRankingPop = false
        dismissFreeHintPopup()
        followModule?.release()
        CommonConfig.getInstance().setShowPopups(true)
        giftStartTimer?.cancel()
        gameStartTimer?.cancel()
        gameAnimator?.cancel()
        val pbTimeRemain = findViewById<CircleTextProgressbar>(R.id.pb_time_remain)
        pbTimeRemain?.stop()
        ThreadUtils.removeCallbacks(gameAnimatorRunnable)
        // The engine leaves the room only when it is not the id CommonConfig reports; that room
        // stays joined. Two null ids compare equal, so no logout is sent.
        if (CommonConfig.getInstance().getLogoutRoomId() != currentData?.roomInfo?.roomId) {
            engine?.logoutRoom(currentData?.roomInfo?.roomId)
        } else {
            Logger.log(
                TAG,
                "主房间号连麦结束不能退出 roomId:${currentData?.roomInfo?.roomId}"
            )
        }
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera).setVideoAllCallBack(null)

        CommonConfig.getInstance().setSessionToken("")
        CommonConfig.getInstance().setUserTag("")
        Logger.log(TAG, "onDestroy")
        presenter.cancelLoad()
        presenter.sendText("")
        CommonConfig.getInstance().setLiveRoomTag("")
        keyboardHeightProvider?.close()
        presenter?.endMatch()
        meassageTimer?.dispose()
        CommonConfig.getInstance().initZegoHandler()
        stopPlayRunnable?.apply {
            ThreadUtils.removeCallbacks(this)
            stopPlayRunnable = null
        }
        giftInviteControl?.dismiss()
        removeSendTipRunnble()
        // Posted last, after the timers, popups and room state above have been torn down.
        RxBus.get().post("SWIPE_CARD2_REPLAY", "")
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (!isFinishing && !isDestroyed) {
            mGiftPopup?.c()
        }
        // A positive height means the keyboard is open. The chat views are lifted by keyboard
        // height plus xHeight, and live_chat_list is lifted by a further 70dp.
        if (height > 0) {
            isKeyBoardShowed = true
            isKeyboardShow = true
            giftStartTimer?.cancel()
            val list = CommonConfig.getInstance().getCardIdList()
            if (list.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.msg_tip)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_msg_tip)?.text =
                    getString(R.string.activity_play_new_tv7)
            }
            findViewById<EditText>(R.id.edit_fake)?.visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.chat_layout)?.visibility = View.VISIBLE
            removeSendTipRunnble()
            // With duration 0 the views move at once instead of sliding.
            findViewById<ConstraintLayout>(R.id.chat_layout).animate()
                .translationY(-(xHeight + height).toFloat())
                .setDuration(0).start()
            findViewById<RecyclerView>(R.id.chat_tip_recycler_view).animate()
                .translationY(-(xHeight + height).toFloat())
                .setDuration(0).start()
            findViewById<RecyclerView>(R.id.live_chat_list).animate()
                .translationY(-(height + xHeight + AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 70f)).toFloat())
                .setDuration(0).start()
            findViewById<EditText>(R.id.live_input_msg)?.requestFocus()
        } else {
            isKeyboardShow = false
            // The gift animation restarts only once the keyboard has been opened at least once;
            // the flag is never reset here.
            if (isKeyBoardShowed) {
                giftStartTimer?.cancel()
                startShowGiftAnimation()
            }
            // A non-positive height is kept as a positive offset that later keyboard shifts add
            // on. Example: -48 gives xHeight 48, and a later height of 800 moves chat_layout up by
            // 848 px.
            xHeight = abs(height)
            editFakeVisibility()
            findViewById<ConstraintLayout>(R.id.chat_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.msg_tip)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.chat_tip_recycler_view)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.chat_layout).animate().translationY(0f).start()
            findViewById<LinearLayout>(R.id.msg_tip).animate().translationY(0f).start()
            findViewById<RecyclerView>(R.id.chat_tip_recycler_view).animate().translationY(0f).start()
            findViewById<RecyclerView>(R.id.live_chat_list).animate().translationY(0f).start()
        }
    }

    override fun onPause() {
        super.onPause()
        // The listener is detached while paused and re-attached in onResume, so heights are not
        // handled in between.
        keyboardHeightProvider?.setKeyboardHeightListener(null)
    }

    override fun onResume() {
        Logger.log(TAG, "onResume")
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightListener(this)
        isToAdd = false
        // Matching resumes only after an onStop that came before a connection; hasStop is set in
        // onStop.
        if (hasStop) {
            if (!hasConnected) {
                presenter?.startMatch()
                presenter?.resetMatch()
                matchTimer?.start()
            }
            hasStop = false
        }
    }

    override fun onStop() {
        Logger.log(TAG, "onStop videoCallType:$videoCallType")
        cancelCommonTimer()
        presenter?.stopLoading()
        presenter.cancelLoad()
        hasStop = true
        consumeTimer?.cancel()
        pauseStream()
        matchTimer?.cancel()
        cancelLeaveTimer()
        blurTimer?.cancel()
        leaveHome()
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()

        // Any error from the player is swallowed so the rest of onStop and super.onStop still run.
        try {
            if (com.shuyu.gsyvideoplayer.c.s().isPlaying) {
                com.shuyu.gsyvideoplayer.c.s().pause()
            }
        } catch (e: Throwable) {
        }

        val endTime = System.currentTimeMillis()
        val params = JSONObject()
        try {
            // Whole seconds by integer division. Example: 90500 ms gives 90.
            params.put("duration_time", (endTime - startMatchTime) / 1000)
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.VIDEO_CHAT_END, params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // In the background, the four Zego call types go to toAppBackground; any other value,
        // including null, closes the activity.
        if (!ActivityTracker.isAppInForeground()) {
            when (videoCallType) {
                "subZego" -> toAppBackground()
                "freeZego" -> toAppBackground()
                "realZego" -> toAppBackground()
                "payZego" -> toAppBackground()
                else -> finish()
            }
        }

        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // 窗口获得焦点后，初始化高度
        if (hasFocus) {
            // Runs each time the window regains focus, not just the first time.
            keyboardHeightProvider?.init()
        }
    }

    override fun openFreeFinishTipPop() {
        if (!isFinishing && !isDestroyed) {
            // The finishing check runs on the caller's thread; the popup itself is always shown on
            // the UI thread.
            runOnUiThread { showFreeFinishTipPop() }
        }
    }

}
