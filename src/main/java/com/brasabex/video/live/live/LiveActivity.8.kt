package com.brasabex.video.live.live

import android.os.CountDownTimer
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.AppContextHolder
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.DeviceId
import com.example.config.RxSchedulers
import com.example.config.ShareHelper
import com.example.config.ViewClickUtils
import com.example.config.base.BasePayActivity
import com.example.config.config.MatchModeKeys
import com.example.config.config.MessageListConfig
import com.example.config.config.PropKeys
import com.example.config.game.sud.SudMGPController
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.VideoCallBean
import com.example.config.stats.ApiManager
import com.example.config.view.RoundOutlineProvider
import com.example.config.view.RoundTextureView
import com.example.config.view.KeyboardHeightListener
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R
import com.zyyoona7.popup.EasyPopup
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {

    companion object {
        val TAG: String = LiveActivity::class.java.simpleName
    }


    /*
    当前会话涉及到的信息，在这里整合保存
     */
    var currentData: VideoCallBean? = null
    private var cardId: Int? = null
    private var cardType: String? = null
    private var isOppositeHungOut: Boolean = false

    /**
     * consumeTime and consumeTimeNode are compared in realExit to decide whether a final
     * settlement is due.
     */
    private var consumeTime = 0
    private var consumeTimeNode = 0
    private var coinTimer: CountDownTimer? = null

    private lateinit var videoCallType: String

    /**
     * sud 游戏是否正在进行中
     */
    private var sudGaming = false
    // 当前 sud 游戏id
    var currentSudMgId: Long? = null

    /**
     * 视频通话开始事件
     */
    private fun logVideoCallStart() {
        val logJson = JSONObject()
        try {
            // JSONObject.put with a null value drops the key, so missing ids are left out of the
            // event.
            logJson.put(LogKeys.girlIdKey(), currentData?.getGirlId())
            logJson.put("library", currentData?.getVideoCallType())
            logJson.put("roomid", currentData?.roomInfo?.roomId)
            logJson.put("streamid", currentData?.roomInfo?.streamId)
            logJson.put("source_channel", "video_chat")
            logJson.put("streamid_other", currentData?.roomInfo?.hisStreamId)
            // freeMatch and locale get defaults so their keys are always present.
            logJson.put(LogKeys.freeMatchKey(), currentData?.freeMatch?:false)
            logJson.put(LogKeys.videoCallTypeKey(), currentData?.videoCallType)
            logJson.put(LogKeys.matchModeKey(), MatchModeKeys.currentMode())
            logJson.put(LogKeys.localeKey(), currentData?.locale?:"")
            logJson.put(LogKeys.coinsPerMinKey(), getCoinsPerMin())
            logJson.put(LogKeys.cardIdKey(), cardId)
            logJson.put(LogKeys.cardTypeKey(), cardType)
            logJson.put(LogKeys.cgLibraryKey(), currentData?.cgLibrary?:"")
            logJson.put(LogKeys.triggerPageKey(), SensorsLogReporter.getTriggerPageForChannel(PropKeys.liveChatGirl))
            logJson.put(LogKeys.previousPageKey(), SensorsLogReporter.getPreviousPageForChannel(PropKeys.liveChatGirl))
            UiLogHandler.getInstance()
                .postTask(
                    SensorsLogConst.Tasks.VIDEO_CHAT_CALL_START,
                    logJson
                )
        } catch (e: JSONException) {
            // A JSON failure means the start event is not posted at all.
            e.printStackTrace()
        }

    }

    private fun openFreeFinishTipPopAction(liveActivity: LiveActivity) {
        // The call is paused before any popup so the session does not run behind it.
        liveActivity.toPause()
        if (CommonConfig.getInstance().isChargeEnabled) {
            liveActivity.findViewById<ConstraintLayout>(R.id.container)?.let {
                ShareHelper.showSharePopup(liveActivity, "", it, object : ShareHelper.SharingPopupListener {
                    override fun onOptionTwoClick() {
                        liveActivity.showBuyVipAndCoins(0, 0,
                            liveActivity.resources.getString(R.string.Buy_Vip_And_Coins_tv11),
                            liveActivity.resources.getString(R.string.Buy_Vip_And_Coins_tv12),
                            "",
                            "video_chat_free_finish",
                            "0",
                            "",
                            "",
                            "",
                            0,
                            {
                                // After the purchase flow, matching restarts only when isExpired()
                                // holds; otherwise the screen closes.
                                if (CommonConfig.getInstance().isExpired()) {
                                    liveActivity.presenter?.startMatch()
                                    liveActivity.initLoading()
                                } else {
                                    liveActivity.finish()
                                }
                            })
                    }

                    override fun onDismissRequested() {
                        liveActivity.finish()
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.msgListEvent())
                    }

                })
            }
            // With charging enabled only the share popup is shown and the EasyPopup path below is
            // skipped.
            return
        }

        val referencePop = EasyPopup.create()
            .setContentView(
                liveActivity,
                R.layout.free_times_finish_pop,
                CommonConfig.getInstance().screenWidth - AutoSizeUtils.dp2px(AppContextHolder.getContext(), 30f),
                -2
            )
            .W(false)
            .setOnDismissListener { freeFinishTipPopDismissAction(liveActivity) }
            .apply()
        referencePop?.findViewById<View>(R.id.ok)?.let {
            ViewClickUtils.singleClick(it) {
                referencePop!!.dismiss()
            }
        }
        val goToChatButton = referencePop?.findViewById<Button>(R.id.go_to_chat)
        val rechargeButton = referencePop?.findViewById<Button>(R.id.recharge)
        goToChatButton?.let {
            ViewClickUtils.singleClick(it) {
                referencePop?.dismiss()
                liveActivity.finish()
                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.msgListEvent())
            }
        }
        rechargeButton?.let {
            ViewClickUtils.singleClick(it) {
                referencePop?.dismiss()
                liveActivity.setBuyType("vip")
                liveActivity.isFreeTimesPop = true
                liveActivity.showBuyVipAndCoins(0, 0,
                    liveActivity.resources.getString(R.string.Buy_Vip_And_Coins_tv11),
                    liveActivity.resources.getString(R.string.Buy_Vip_And_Coins_tv12),
                    "",
                    "video_chat_free_finish",
                    "0",
                    "",
                    "",
                    "",
                    0,
                    {
                        if (CommonConfig.getInstance().isExpired()) {
                            liveActivity.presenter?.startMatch()
                            liveActivity.initLoading()
                        } else {
                            liveActivity.finish()
                        }
                    })
            }
        }
        // Posting to the container defers showing until it is attached, since showAtLocation needs
        // a window token.
        liveActivity.findViewById<ConstraintLayout>(R.id.container)?.post {
            freeFinishTipPopShowAction(referencePop, liveActivity)
        }
    }

    private fun freeFinishTipPopDismissAction(liveActivity: LiveActivity) {
        liveActivity.presenter?.startMatch()
    }

    private fun freeFinishTipPopShowAction(
        referencePop: EasyPopup?,
        liveActivity: LiveActivity
    ) {
        referencePop?.let {
            // Showing a popup can throw once the activity is finishing, so the failure is only
            // printed.
            try {
                it.showAtLocation(liveActivity.findViewById<ConstraintLayout>(R.id.container), Gravity.CENTER,0,0)
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
    }

    fun openSudGame(sudMgId: Long){
        val vsSudGame = findViewById<ViewStub>(com.example.other.R.id.vs_game_sud)
        // A ViewStub loses its parent after inflate, so a second open reuses the inflated game
        // layout.
        if (vsSudGame != null && vsSudGame.parent != null) {
            vsSudGame.inflate()
        }
        findViewById<View>(com.example.other.R.id.tv_game_sud_close)?.let {
            ViewClickUtils.singleClick(it) {
                closeSudGame()
            }
        }
        // 打开游戏
        val containerSudView = findViewById<View>(com.example.other.R.id.fl_game_sud)
        val roomId = currentData?.roomInfo?.roomId
        // Without a room id nothing is opened, the layout stays unchanged and currentSudMgId keeps
        // its old value.
        if (roomId.isNullOrEmpty()) return

        currentSudMgId = sudMgId
        currentData?.run {
            getGirlId()?.let { girlId ->
                if (currentSudMgId != null) {
                    // currentSudMgId was just set from the non-null sudMgId, so the enter request
                    // always runs when a girl id exists.
                    val includePackage = SudMGPController.getInstance().getGameInfo(currentSudMgId!!, currentData?.gameList)
                    ApiManager.api
                        .sudGameEnter(girlId, currentSudMgId ?: 0L, includePackage)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                            {
                                openSudGameSuccess(it)
                            }
                        ) { throwable ->
                            openSudGameError(throwable)
                        }
                }
            }
        }

        // 通知聊天区域 游戏根布局
        openSudGameLayoutUpdate()

        // The game is opened right away, without waiting for the enter request to answer; a
        // missing girl id is sent as "-1".
        SudMGPController.getInstance()
            .openGame(
                this,
                DeviceId.getDeviceId(),
                currentData?.roomInfo?.roomId?:"",
                sudMgId,
                containerSudView as ViewGroup,
                currentData?.getGirlId()?:"-1",
                currentData?.getLocale()?:"",
                getCoinsPerMin()
        )
    }

    // 打开游戏，需要更新各个视图的层级&大小
    private fun openSudGameLayoutUpdate() {
        sudGaming = true
        findViewById<ImageView>(R.id.iv_message_control)?.visibility = View.VISIBLE

        // 隐藏Chat
        controlHideChat()

        // 隐藏没用的信息
        findViewById<ConstraintLayout>(R.id.info_layout)?.visibility = View.GONE
        findViewById<TextView>(R.id.blur_like)?.visibility = View.GONE
        findViewById<ImageView>(R.id.isFree)?.visibility = View.GONE
        findViewById<ImageView>(R.id.report)?.visibility = View.GONE

        (findViewById<LinearLayout>(R.id.ll_connected_coins)?.layoutParams as? ConstraintLayout.LayoutParams)
            ?.topMargin = DensityUtils.dp2px(40f)

        // 主播缩小
        val streamCameraParams =
            findViewById<TextureView>(R.id.live_stream_camera)?.layoutParams as? ConstraintLayout.LayoutParams
        streamCameraParams?.run {
            width = CommonConfig.getInstance().screenWidth.div(4)
            // Keeps the 1.45 height-to-width ratio at a quarter of the screen, e.g. screenWidth
            // 1080 gives width 270, height 1566/4 = 391 and a marginStart of 135.
            height = (CommonConfig.getInstance().screenWidth * 1.45).toInt() / 4
            marginStart = CommonConfig.getInstance().screenWidth.div(8)

            topMargin = DensityUtils.dp2px(10f)

            topToBottom = com.example.other.R.id.ll_connected_coins
            // -1 is ConstraintLayout's UNSET, which drops the old top and bottom constraints so
            // the view hangs below the coins bar instead.
            topToTop = -1
            bottomToBottom = -1

            // 0 is PARENT_ID, which pins the start edge to the parent and clears the end
            // constraint.
            startToStart = 0
            endToEnd = -1
        }
        // Assigning the params back requests a new layout; editing the fields alone would not be
        // applied.
        findViewById<TextureView>(R.id.live_stream_camera)?.layoutParams = streamCameraParams
        // The rounded outline only clips the video once clipToOutline is set.
        findViewById<TextureView>(R.id.live_stream_camera).outlineProvider = RoundOutlineProvider(30f)
        findViewById<TextureView>(R.id.live_stream_camera).clipToOutline = true


        // 用户端小框对齐主播画面顶部
        val userCameraParams =
            findViewById<RoundTextureView>(R.id.live_user_camera)?.layoutParams as? ConstraintLayout.LayoutParams
        userCameraParams?.run {
            topMargin = 0
            marginEnd = CommonConfig.getInstance().screenWidth.div(8)
            // Aligns the user view with the shrunken stream view and mirrors its screenWidth/8
            // side margin.
            topToTop = R.id.live_stream_camera
        }
        findViewById<RoundTextureView>(R.id.live_user_camera)?.layoutParams = userCameraParams
    }

    fun pauseStream() {
        AppLogger.debug(TAG, "pauseStream")
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
        stopPullStream()
        stopPushStream()
        // Cancelling the coin timer stops further billing ticks after the streams stop.
        coinTimer?.cancel()
    }

    private fun realExit(){
        AppLogger.debug(TAG, "realExit")
        presenter?.stopLoading()
        closeUserCamera()
        pauseCountTimer()

        // Only "chatGirl" sessions settle coins on exit; "mock" just pauses the local video.
        when (getCurrentPlayType()){
            "mock"->{
                findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
            }
            "chatGirl"->{
                sendExitMsg()
                pauseStream()
                logOutRoom(currentData?.roomInfo?.roomId)

                // 通话时长未超过计费节点且不是对方挂断时，结算一次
                if(consumeTime in 1..consumeTimeNode && !isOppositeHungOut){
                    consumeTime = 0
                    calculateCoin("user")
                }
            }
            "real"->{
                sendExitMsg()
                pauseStream()
                logOutRoom(currentData?.roomInfo?.roomId)
            }
        }

        // videoCallType is lateinit and must be assigned before realExit, or this throws.
        when (videoCallType){
            "payVideo","freeVideo","blurVideo" ->{
                // The player callbacks are removed before pausing so later player events no longer
                // reach this screen.
                findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.setVideoAllCallBack(
                    null
                )
                findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
                com.shuyu.gsyvideoplayer.c.s().stop()
            }
        }
    }
}
