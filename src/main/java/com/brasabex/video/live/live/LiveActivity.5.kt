package com.brasabex.video.live.live

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.base.BasePayActivity
import com.example.config.config.CallStates
import com.example.config.config.NetworkErrors
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.VideoCallBean
import com.example.config.setOnDebouncedClick
import com.example.config.view.CircleTextProgressbar
import com.example.config.view.KeyboardHeightProvider
import com.example.other.chat.ChatTipAdapter
import com.brasabex.video.live.R
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoPublisherState
import im.zego.zegoexpress.constants.ZegoRoomMode
import im.zego.zegoexpress.constants.ZegoRoomState
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONObject

/**
 * Live video call screen. It drives the call from ZegoExpressEngine callbacks and changes
 * behaviour by play type: "freeZego", "payZego", "realZego" and "subZego".
 */
class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>,
    KeyboardHeightProvider.KeyboardHeightListener {

    private var currentData: VideoCallBean? = null
    lateinit var adapter: ChatTipAdapter

    private var isVideoFirstFrame = false

    var engine: ZegoExpressEngine? = null

    /**
     * Reuses the engine if one already exists. The room mode is set only when a new engine is
     * created, just before createEngine. The event handler is stored on CommonConfig rather than
     * passed to createEngine, which receives null for it.
     */
    private fun initSdk() {
        engine = ZegoExpressEngine.getEngine()
        if (engine == null) {
            ZegoExpressEngine.setRoomMode(ZegoRoomMode.MULTI_ROOM)
            engine = ZegoExpressEngine.createEngine(
                CommonConfig.getInstance().blockList,
                CommonConfig.getInstance().couponList2,
                false, ZegoScenario.GENERAL, application, null
            )
        }
        val eventHandler = object : IZegoEventHandler() {
            override fun onDebugError(errorCode: Int, funcName: String, info: String) {
                Logger.log(
                    "live_log",
                    "onDebugError: errorCode = $errorCode, funcName = $funcName, info = $info,errorMsg:${CommonConfig.getInstance().errorMessages[errorCode].toString()}"
                )
                CommonConfig.getInstance().zegoHandler?.onDebugError(errorCode, funcName, info)
                // Every debug error, whatever its code, goes to the multi-room failure handler.
                loginMultiRoomFailedHandle(errorCode)
            }

            override fun onRoomStreamUpdate(
                roomID: String?,
                updateType: ZegoUpdateType?,
                streamList: ArrayList<ZegoStream>?,
                extendedData: JSONObject?
            ) {
                Logger.log(TAG, "onRoomStreamUpdate")
                Logger.log(
                    TAG,
                    "onRoomStreamUpdate: roomID = $roomID, updateType = $updateType"
                )
                if (streamList != null) {
                    for (i in streamList.indices) {
                        Logger.log(
                            TAG,
                            "streamID = " + streamList[i].streamID
                        )
                    }
                }
                // For "subZego", subZegoStartTime marks the end of the preview window, not its
                // start. If that moment is still ahead, the remote stream went away inside the
                // window, so the view is only blurred and the room is kept. For example, with
                // playSec = 15 and the first frame at t, a DELETE at t + 5000 ms only blurs.
                if (updateType == ZegoUpdateType.DELETE) {
                    if ("subZego" == currentPlayType) {
                        cancelCommonTimer()
                        val currentTime = System.currentTimeMillis()
                        if (subZegoStartTime > currentTime) {
                            showBlur()
                            return
                        }
                        // Once hung out, the timer is cancelled but no blur, stream stop or room
                        // logout follows.
                        if (hasHungOut) {
                            return
                        }
                        showBlur()
                        stopPullStream()

                        logOutRoom("blurSec")
                        showFreeFinishTipPop()
                    }
                }
            }

            override fun onPlayerStateUpdate(
                streamID: String,
                state: ZegoPlayerState,
                errorCode: Int,
                extendedData: JSONObject
            ) {
                Logger.log(
                    "live_log",
                    "onPlayerStateUpdate: streamID = $streamID, state = $state, errCode = $errorCode,errorMsg:${CommonConfig.getInstance().errorMessages[errorCode].toString()}"
                )
                // For "subZego", player error 1004020 is treated like the stream being deleted,
                // with the same preview-window check.
                if (errorCode == 1004020 && videoCallType == "subZego") {
                    val currentTime = System.currentTimeMillis()
                    if (subZegoStartTime > currentTime) {
                        showBlur()
                        return
                    }
                    stopPullStream()
                    showBlur()
                    logOutRoom("1004020")
                    showFreeFinishTipPop()
                }
            }

            override fun onPlayerQualityUpdate(
                streamID: String?,
                quality: ZegoPlayStreamQuality?
            ) {
                super.onPlayerQualityUpdate(streamID, quality)
                quality?.apply {
                    // Any level whose numeric value is at least BAD's shows the network tip.
                    if (level.value() >= ZegoStreamQualityLevel.BAD.value()) {
                        CommonConfig.getInstance().showNetworkError(NetworkErrors.badNetworkTip())
                    }
                }
            }

            override fun onPlayerRenderVideoFirstFrame(streamID: String?) {
                super.onPlayerRenderVideoFirstFrame(streamID)
                // The first frame can arrive after the activity has started finishing. In that
                // case the stream is paused and the room left, and the call is never started.
                if (isDestroyed || isFinishing) {
                    pauseStream()
                    logOutRoom(currentData?.roomInfo?.roomId)
                    return
                }
                Logger.log(TAG, "onPlayerRenderVideoFirstFrame")
                Logger.log("live_log", "onPlayerRenderVideoFirstFrame:")
                // The call setup below runs at most once per activity, even if a later stream
                // renders a first frame again.
                if (isVideoFirstFrame) return
                isVideoFirstFrame = true
                findViewById<EditText>(R.id.edit_fake)?.setOnDebouncedClick(
                    afterTimeAction = EditTextClickAction(
                        this@LiveActivity
                    )
                )
                findViewById<RecyclerView>(R.id.live_chat_list)?.adapter?.let {
                    (it as LiveChatAdapter).clearAllData()
                }
                presenter!!.loadHistory(currentData?.userType ?: "", true)
                CommonConfig.getInstance().setPopupShown(true)
                liveStartTime = System.currentTimeMillis()
                hasConnected = true
                logVideoCallStart()
                showLiveLayout()
                hideDiscountCardWaiting()
                showDiscountCardCalling()
                cancelLeaveTimer()
                startCountTime()
                requestPlayStart()
                // Clears any earlier window. Only the "subZego" branch sets it again.
                subZegoStartTime = 0
                stopPage = CallStates.calling
                when (currentPlayType) {
                    "freeZego" -> {
                        zegoStartTime = System.currentTimeMillis()
                        blueTip = "freeTip"
                        // playSec is in seconds. A null playSec gives a 0 ms timer.
                        startTimer((currentData?.playSec ?: 0) * 1000L, BlurSpecialPopAction(this@LiveActivity))
                        if(findViewById<ImageView>(R.id.iv_game).visibility==View.VISIBLE){
                            showGameAnimate();
                        }
                    }
                    "payZego" -> {
                        zegoStartTime = System.currentTimeMillis()
                        consumeCoin()
                        if(findViewById<ImageView>(R.id.iv_game).visibility==View.VISIBLE){
                            showGameAnimate();
                        }
                    }
                    "realZego" -> {
                        // "realZego" always uses a fixed 60-second timer, whatever playSec is.
                        startTimer(60000L, InitLoadingAction(this@LiveActivity))
                    }
                    "subZego" -> {
                        // The window ends playSec seconds after the first frame. For example, a
                        // first frame at 1,000,000 ms with playSec = 10 gives 1,010,000.
                        subZegoStartTime = System.currentTimeMillis() + 1000L * (currentData?.playSec?:0)
                        blueTip = "freeTip"
                        startTimer((currentData?.playSec ?: 0) * 1000L, BlurSpecialPopFallbackAction(this@LiveActivity))
                    }
                }
                val joData = JSONObject()
                // currentData!! throws when currentData is null. The catch below takes it, so only
                // this log event is lost and the call goes on.
                try {
                    joData.put("task_action", "CONNECT_STATUS")
                    joData.put("task_result", "success")
                    joData.put("source_channel", "video_chat")
                    joData.put("library", currentPlayType)
                    // 0 means a free call, 1 a charged one.
                    joData.put("if_charge", if (getIsFree()) 0 else 1)
                    joData.put("roomid", currentData!!.roomInfo?.roomId)
                    joData.put("streamid", currentData!!.roomInfo?.streamId)
                    joData.put("streamid_other", currentData!!.roomInfo?.hisStreamId)
                    joData.put("author_id_str", currentData?.girlId)
                    joData.put(LogKeys.Instance.freeMatchKey(), currentData?.freeMatch ?: false)
                    UiLogHandler.Instance.postTask(SensorsLogConst.Tasks.ZEGO, joData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRoomStateUpdate(
                roomID: String,
                state: ZegoRoomState,
                errorCode: Int,
                extendedData: JSONObject
            ) {
                Logger.log(
                    "live_log",
                    "onRoomStateUpdate: roomID = $roomID, state = $state, errorCode = $errorCode,errorMsg:${CommonConfig.getInstance().errorMessages[errorCode].toString()}"

                )
                CommonConfig.getInstance().zegoHandler?.onRoomStateUpdate(
                    roomID, state, errorCode, extendedData
                )
                // Only DISCONNECTED counts as a login failure. Other states are just forwarded to
                // the shared handler.
                if (state == ZegoRoomState.DISCONNECTED) {
                    loginMultiRoomFailedHandle(errorCode)
                }
            }

            override fun onRoomUserUpdate(
                roomID: String,
                updateType: ZegoUpdateType,
                userList: ArrayList<ZegoUser>
            ) {
                Logger.log(TAG, "onRoomUserUpdate")
                Logger.log(
                    "live_log",
                    "onRoomUserUpdate:roomID = $roomID, updateType = $updateType"
                )
                for (i in userList.indices) {
                    Logger.log(
                        "live_log",
                        "userID = " + userList[i].userID + ", userName = " + userList[i].userName
                    )
                }

                // Only an ADD with at least one user keeps the call. A DELETE, or an ADD with an
                // empty list, leaves the live room.
                if (updateType == ZegoUpdateType.ADD && userList.isNotEmpty()) {
                    hasHungOut = false
                    presenter?.loadHistory(currentData?.userType ?: "", true)
                    hasUser = true
                    return
                }
                leaveLiveRoom()
            }

            override fun onPublisherStateUpdate(
                streamID: String,
                state: ZegoPublisherState,
                errorCode: Int,
                extendedData: JSONObject
            ) {
                Logger.log(
                    "live_log",
                    "onPublisherStateUpdate: streamID = $streamID, state = $state, errCode = $errorCode,errorMsg:${CommonConfig.getInstance().errorMessages[errorCode].toString()}"

                )
            }

            override fun onPublisherQualityUpdate(
                streamID: String?,
                quality: ZegoPublishStreamQuality?
            ) {
                super.onPublisherQualityUpdate(streamID, quality)
                quality?.apply {
                    if (level.value() >= ZegoStreamQualityLevel.BAD.value()) {
                        CommonConfig.getInstance().showNetworkError(NetworkErrors.badNetworkTip())
                    }
                }
            }

            override fun onIMRecvCustomCommand(
                roomID: String?,
                fromUser: ZegoUser?,
                command: String?
            ) {
                super.onIMRecvCustomCommand(roomID, fromUser, command)
                Logger.log(
                    "live_log",
                    "onIMRecvCustomCommand: roomID = $roomID" + ",fromUser:" + fromUser + ",command:" + command
                )
                // A null command is toasted as empty text and still passed on to
                // handleCustomCommand.
                ToastUtils.postDebugToast(command ?: "")
                handleCustomCommand(command)
            }
        }
        // The handler is only stored here. Whatever reads zegoEventHandler from CommonConfig has
        // to attach it to the engine.
        CommonConfig.getInstance().zegoEventHandler = eventHandler
    }


    private fun initTimeRemainProgressBar() {
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setProgressColor(
            Color.parseColor("#FF3774")
        )
        // An alpha of 00 makes the outline fully transparent.
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setOutLineColor(
            Color.parseColor("#00ffffff")
        )
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setOutLineWidth(
            DensityUtils.dp2px(1f)
        )
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setProgressLineWidth(
            DensityUtils.dp2px(2f)
        )
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setStartLocation(270f)
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setIndicatorImage(
            com.example.other.R.drawable.current_progress,
            DensityUtils.dp2px(28f),
            DensityUtils.dp2px(25f)
        )
        val skuModel = ViewUtils.pickSku()
        skuModel?.let {
            // The coin count is the SKU title up to its first space, so "100 coins" shows as
            // "100". The title must contain a space: with none, indexOf returns -1 and substring
            // throws.
            findViewById<TextView>(R.id.tv_time_remain_price)?.text = "$" + it.price
            findViewById<TextView>(R.id.tv_time_remain_coins)?.text =
                it.title.substring(0, it.title.indexOf(" "))

        }

        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setTagAndListener(0,  object : CircleTextProgressbar.OnTickListener{
            override fun onTick(tag: Int, millisUntilFinished: Long, text: String) {
                // The countdown layout is hidden only when the tick text reaches "0". Every other
                // tick leaves it as it is.
                if (text != "10") {
                    if (text == "0") {
                        findViewById<ConstraintLayout>(R.id.time_remain_count_down_cl)?.visibility =
                            View.GONE
                    }
                }
            }
        })

        // Tapping the countdown opens the buy popup at the bottom without resetting it.
        findViewById<ConstraintLayout>(R.id.time_remain_count_down_cl)?.setOnDebouncedClick{
            showBuyPop("coinsPerVideoCall", 1, isBottom = true, reset = false)
        }

    }
}
