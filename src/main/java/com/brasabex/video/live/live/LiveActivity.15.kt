package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.Logger
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.ActivityTracker
import com.example.config.ZegoEngineManager
import com.example.config.base.BasePayActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.PageNames
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.StatusCodes
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.LuckyGiftList
import com.example.config.model.VideoCallBean
import com.example.config.model.live.MatchUserRespModel
import com.example.config.notice.GiftNoticeView
import com.example.config.view.callback.ViewCallback
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.R
import app.popup.PopupDialogs
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), LiveView<LivePresenter>, ViewCallback {
    companion object {
        val TAG: String = LiveActivity::class.java.simpleName
    }

    private var allStationNotifyController: GiftNoticeView? = null
    private var blurTimer: CountDownTimer? = null
    private var consumeTimer: CountDownTimer? = null

    var currentData: VideoCallBean? = null

    private var engine: ZegoExpressEngine? = null
    private var freePopupIcon: ImageView? = null

    private var pullStreamId = ""

    //即构开始计时
    private var zegoStartTime = 0L

    private var randomIcon = R.drawable.boy1

    private var consumeTimeNode = 0

    private var zegoLoginRoomIdList = ArrayList<String>()

    //在通话期间， 是否hungup了
    private var hasHungOut = false

    private var hasConnected = false
    private var hasUser = false
    //是否已经挂断
    private var isLeaveRoom = false
    //对方是否挂断
    private var isOppositeHungOut = false
    // 是否弹出过钱不够的提示
    private var hasShowCoinsRunOut = false

	// 初始权限状态
	private var hasPermission = false

    // 当前视频通话类型
    private var videoCallType = ""



    private var startBlurTimer: CountDownTimer? = null
    private var matchTimer: CountDownTimer? = null


    private var matchTimeLong = 0

    private var isShowedFreeMatchRankingPop: Boolean = false
    private var isShowedSpecialPop: Boolean = false



    fun leaveLiveRoom() {
        // Runs at most once per call: isLeaveRoom stays true from here, so further leave events
        // are ignored.
        if (!isLeaveRoom) {
            Logger.e(TAG, "leave_room")
            isLeaveRoom = true
            ToastUtils.postDebugToast("user delete")
            hasUser = false
            logVideoCallEnd(StatusCodes.codeTwo)
            pauseStream()
            logOutRoom(currentData?.roomInfo?.roomId)

            // Stops billing and zeroes the counters, so no later charge is made for a call the
            // other side ended.
            consumeTimer?.cancel()
            consumeTime = 0
            consumeCount = 0
            isOppositeHungOut = true
            // Once the coins-run-out prompt has been shown, nothing below runs, not even saving
            // the match history.
            if(hasShowCoinsRunOut) {
                return
            }
            if (hasHungOut) return
            saveRandomMatchCallHistory()
            when (getCurrentPlayType()) {
                "payZego" -> {
                    if (hasShowCoinsRunOut) return
                    showRateGirlDialog(false)
                }
                "freeZego",
                "subZego",
                -> {
                    // The blur is shown only if it is not already on screen, so the ranking and
                    // tip popups appear over one blur layer.
                    if (findViewById<RelativeLayout>(R.id.live_blur_layout).visibility != View.VISIBLE) {
                        showBlur()
                    }
                    showFreeMatchRankingPop(true)
                    showFreeFinishTipPop()
						showSpecialPop()
                }
                else -> {
                    initLoading()
                }
            }
        }
    }

    fun liveHungOutFinish() {
        Logger.e(TAG, "liveHungOutFinish")
        pauseStream()
        logOutRoom(currentData?.roomInfo?.roomId)
        cancelCommonTimer()
        startBlurTimer?.cancel()
        consumeTimer?.cancel()
        val interval = consumeTimeNode
        // Charges only when the call ran at least one unit and no more than one node. With
        // consumeTimeNode = 60, consumeTime 30 is charged here, while 0 or 61 is not.
        if (consumeTime in 1..interval) {
            calculateCoin("user")
        }
        saveRandomMatchCallHistory()

        val values1 = JSONObject()
        try {
            values1.put(LogKeys.elementName(), "HANG_UP")
            values1.put(LogKeys.elementType(), "BUTTON")
            values1.put(LogKeys.clickAction(), "OPEN")
            values1.put("page_url", PageNames.liveChat)
            UiLogHandler.getInstance().postClick(values1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        logVideoCallEnd(StatusCodes.codeOne)
        when (videoCallType) {
            "blurVideo" -> {
                showSpecialPop()
                initLoading()
            }
            "payZego" -> {
                showRateGirlDialog(false)
                stopVideoCall()
            }
            "freeVideo" -> {
                showSpecialPop()
                if (findViewById<RelativeLayout>(R.id.live_blur_layout).visibility != View.VISIBLE) {
                    showBlur()
                } else {
                    showFreeMatchRankingPop(true)
                }
            }
            "subZego" -> {
                showSpecialPop()
                if (findViewById<RelativeLayout>(R.id.live_blur_layout).visibility != View.VISIBLE) {
                    showBlur()
                } else {
                    blurTimer?.cancel()
                    hasHungOut = true
                    initLoading()
                }
            }
            "freeZego" -> {
                if (findViewById<RelativeLayout>(R.id.live_blur_layout).visibility != View.VISIBLE) {
                    //直接显示模糊态 只显示特殊弹窗
                    showBlur()
                    showSpecialPop()
                } else {
                    stopVideoCall()
                    if (isShowedFreeMatchRankingPop) {
                        if (isShowedSpecialPop) {
                            blurTimer?.cancel()
                            hasHungOut = true
                            initLoading()
                        } else {
                            showSpecialPop()
                        }
                    } else {
                        showFreeMatchRankingPop(true)
                        showSpecialPop()
                    }
                }

            }
            "payVideo" -> {
                showRateGirlDialog(false)
                stopVideoCall()
            }
            "10s" -> {
                showSpecialPop()
                initLoading()
            }
            else -> {
                initLoading()
            }
        }
        // Cleared after the branch so the next call starts a fresh timer and a disconnected state.
        consumeTimer = null
        hasConnected = false
    }


    fun loadPopupIcon() {
        // currentData must be non-null here; a gender other than "female" gives the "boy" prefix.
        val icon = if (currentData!!.gender == "female") "girl" else "boy"
        // With avatars, the first one is loaded and the local drawable is used only on error.
        // Without avatars, the local drawable is loaded directly and the dot animation is shown.
        if (!currentData?.avatarList.isNullOrEmpty()) {
            IconUrlCache.getInstance().loadAvatars(
                currentData?.avatarList?.get(0)?.url,
                currentData?.girlId,
                currentData?.avatarList,
                freePopupIcon!!,
                RequestOptions()
                    .error(
                        resources.getIdentifier(
                            "$icon${randomIcon + 1}",
                            "drawable",
                            ActivityTracker.appContext.packageName
                        )
                    )
                    .transform(CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )

        } else {
            ImageLoader2.with(ActivityTracker.appContext)
                .load(
                    ActivityTracker.appContext.resources.getIdentifier(
                        "$icon${randomIcon + 1}",
                        "drawable",
                        ActivityTracker.appContext.packageName
                    )
                )
                .transform(CircleCrop()).into(freePopupIcon!!)
            dotAnimationSetVisibility(View.VISIBLE)
        }
    }

    private var consumeTime = 0
    private var consumeCount = 0

    fun logOutRoom(roomId: String?) {
        Logger.a(TAG, "logOutRoom$roomId videoCallType:$videoCallType")

        // The session token and user tag are cleared for every room, even a null or empty id.
        CommonConfig.getInstance().sessionToken = ""
        CommonConfig.getInstance().userTag = ""

        // The main room shared by co-hosted calls is never left here; only other rooms are logged
        // out of the engine.
        if (CommonConfig.getInstance().getLogoutRoomId() == roomId){
            Logger.a(TAG, "主房间号连麦结束不能退出 roomId:$roomId")
        } else {
            engine?.logoutRoom(roomId)
        }
        // A null or empty id stops here, so no duration request and no logout event follow.
        if (roomId.isNullOrEmpty()) {
            return
        }
        when (videoCallType) {
            "payZego" -> {
                zegoStartTime = 0L
            }
            "freeZego" -> {
                requestCallDuration()
                zegoStartTime = 0L
            }
            "subZego" -> {
                requestCallDuration()
            }
        }

        // The logout event is sent only for a room recorded at login or for the main room;
        // removing the id afterwards means a second logout of the same room sends nothing.
        if (zegoLoginRoomIdList.contains(currentData?.roomInfo?.roomId) || CommonConfig.getInstance()
                .getLogoutRoomId() == roomId
        ) {

            val zegoLogOut = JSONObject()
            try {
                zegoLogOut.put("task_action", "LOGOUT")
                zegoLogOut.put("roomid", currentData?.roomInfo?.roomId)
                zegoLogOut.put("streamid", currentData?.roomInfo?.streamId)
                zegoLogOut.put("library", getCurrentPlayType())
                zegoLogOut.put("streamid_other", currentData?.roomInfo?.hisStreamId)
                zegoLogOut.put("if_charge",if (getIsFree()) 0 else 1)
                zegoLogOut.put("author_id_str", currentData?.girlId)
                zegoLogOut.put("source_channel", "video_chat")
                zegoLogOut.put(LogKeys.freeMatch(), currentData?.freeMatch ?: false)
                UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.ZEGO, zegoLogOut)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            zegoLoginRoomIdList.remove(currentData?.roomInfo?.roomId)
        }
    }



    fun loginMultiRoomFailedHandle(errorCode: Int) {
        // For this code it logs in again and retries the current room. Other codes show a popup
        // only when listed in giftIdListSecond and a failure text is configured.
        if (1002061 == errorCode) {
            CommonConfig.getInstance().loginZegoRoom()
            currentData?.let {
                loginRoom(it.roomInfo)
            }
            return
        }
        if (CommonConfig.getInstance().giftIdListSecond.contains(errorCode)) {
            if (!CommonConfig.getInstance().configData?.callFailedDesc.isNullOrEmpty()) {
                val popup = PopupDialogs.showTipPopup(
                    this,
                    CommonConfig.getInstance().configData?.callFailedDesc.toString(),
                    {

                    }, {},
                    false,
                    false
                )
                try {
                    popup.W(findViewById<ConstraintLayout>(com.brasabex.video.live.R.id.container))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun loginRoom(roomInfo: MatchUserRespModel.DataBean.VideoCallInfoBean?) {
        Logger.a(TAG, "loginRoom " + roomInfo?.roomId)
        val res = roomInfo != null && roomInfo.roomId != null && roomInfo.roomId.isNotEmpty()
        if (!res) {
            ToastUtils.postDebugToast("no room id")
            initLoading()
        } else {
            when (getCurrentPlayType()) {
                "payZego", "freeZego", "realZego" -> {
                    //设置房间登陆状态
                    if (!getZegoLoginRoomIdList().contains(roomInfo!!.roomId)) {
                        getZegoLoginRoomIdList().add(roomInfo.roomId)
                    }
                    ZegoUser(DeviceId.getDeviceId(), DeviceId.getDeviceId())
                    ToastUtils.postDebugToast("room id${roomInfo.roomId}")
                    val config = ZegoRoomConfig()
                    // Asks the engine to report users joining and leaving the room.
                    config.isUserStatusNotify = true
                    ZegoEngineManager.loginRoom(
                        roomInfo.roomId,
                        config
                    )
                }
            }
        }
        val powerPlay = getCurrentPlayType()
        // subZego only pulls the other side's stream, from the main room. Every other type also
        // pushes its own stream.
        if (powerPlay == "subZego") {
            val hisStreamId = roomInfo!!.hisStreamId
            if (!hisStreamId.isNullOrEmpty()) {
                pullStreamId = roomInfo.hisStreamId
                pullStream(pullStreamId, CommonConfig.getInstance().getLogoutRoomId())
            } else {
                ToastUtils.postDebugToast("no pull Steam id")
            }
        }
        else {
            Logger.e(TAG, "login push getCurrentPlayType:" + getCurrentPlayType())

            val streamId = roomInfo!!.streamId
            if (!streamId.isNullOrEmpty()) {
                // The local stream is pushed only when permission was granted; the live layout is
                // hidden first.
                if (hasPermission) {
                    findViewById<ConstraintLayout>(R.id.live_layout).visibility = View.INVISIBLE
                    pushStream(roomInfo.streamId)
                }
            } else {
                ToastUtils.postDebugToast("no push Steam id")
            }
            val hisStreamId = roomInfo.hisStreamId
            if (!hisStreamId.isNullOrEmpty()) {
                pullStreamId = roomInfo.hisStreamId
                // Pulls from the call's room, or from the main room when the call has no room id.
                pullStream(pullStreamId, roomInfo.roomId ?: CommonConfig.getInstance().getLogoutRoomId())
            } else {
                ToastUtils.postDebugToast("no pull Steam id")
            }
        }
    }



    /**
     * Delivered on the main thread; notices without gifts are dropped and a missing nickname shows
     * as "Guest".
     */
    @Subscribe(tags = [Tag("LUCKY_NOTIFY")], thread = EventThread.MAIN_THREAD)
    fun luckyNotifyUpdate(notice: LuckyGiftList.LuckyNotice?) {
        if (notice?.gifts == null) return
        getAllStationNotifyController()?.showLuckyNotice(notice.gifts!!, notice.nickName ?: "Guest")
    }
    fun matchedTimer(){
        // Cancelling first keeps a single timer ticking, and the count restarts from zero.
        matchTimer?.cancel()
        matchTimeLong = 0
        // Int.MAX_VALUE ms is about 24.8 days, so this works as an open-ended count-up. Each
        // one-second tick adds 1, so after 75 ticks matchTimeLong is 75.
        matchTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                setMatchTimeLong(getMatchTimeLong() + 1)
                val seconds = TimeFormatter.formatSeconds(getMatchTimeLong())
                findViewById<AppCompatTextView>(R.id.loading_duration)?.text =
                    seconds
            }

            override fun onFinish() {

            }
        }.start()
    }
}
