package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.cache.IconUrlCache
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.CommonConfig
import com.example.config.FirebaseTracker
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.base.BasePayActivity
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.CommandModel
import com.example.config.model.HistoryListModel
import com.example.config.model.VideoCallBean
import com.example.config.model.WhatsAppResponse
import com.example.config.stats.ApiManager
import com.example.config.view.CircleTextProgressbar
import com.example.config.view.KeyboardHeightListener
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.R
import app.popup.PopupDialogs
import im.zego.zegoexpress.ZegoExpressEngine

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {
    private var currentData: VideoCallBean? = null
    private var isShowedGiftGuide = false
    override lateinit var presenter: LiveMatchPresenter
    private var timeCountTimer: CountDownTimer? = null
    var timeCountLong = 0
    private var engine: ZegoExpressEngine? = null
    private var bannerImageLoader: BannerImageLoader? = null

    companion object {
        val TAG: String = LiveActivity::class.java.simpleName

        /**
         * Companion values are shared by every LiveActivity instance.
         */
        var gameAnimateLastShowTm = 0L
        var gameAnimateShowMinInterval = 0L
    }

    /**
     * -1 means no free message count is held.
     */
    private var freeTime = -1
    var videoCallType: String? = null

    var connectingStartTime: Long = 0

    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateCoin(i: String) {
        findViewById<TextView>(R.id.coin_num)?.run {
            text = CommonConfig.instance.pageIndex.toString()
        }
        findViewById<TextView>(R.id.tv_connected_coin_num)?.text = CommonConfig.instance.pageIndex.toString()
    }

    @SuppressLint("SetTextI18n")
    fun startCountTime(){
        when(videoCallType){
            "blurVideo", "subZego", "freeZego", "freeVideo" -> {
                // Before the first tick, the tip shows the full playSec, or 0 when there is no
                // call data.
                findViewById<TextView>(R.id.free_remain_time_tip)?.text = getFreeTimeRemainText(currentData?.playSec ?: 0)
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.postInvalidate()
            }
            "payZego" -> {
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.visibility = View.INVISIBLE
                // Drops any pending gift delay so that only the newly started one can fire.
                giftStartTimer?.cancel()
                startShowGiftAnimation()
            }
            else -> {
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.visibility = View.INVISIBLE
            }
        }
        // Cancel any earlier timer before resetting the count, so two timers never add to
        // timeCountLong at the same time.
        timeCountTimer?.cancel()
        timeCountLong = 0
        findViewById<AppCompatTextView>(R.id.live_free_time)?.visibility = View.VISIBLE

        // Counts up rather than down. The duration of Int.MAX_VALUE milliseconds, about 24.8 days,
        // only keeps onTick firing once a second, and each tick adds one second to timeCountLong.
        timeCountTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeCountLong += 1
                val time = TimeFormatter.formatSecondsDouble(timeCountLong)
                findViewById<AppCompatTextView>(R.id.live_free_time)?.text = time
                if (videoCallType == "blurVideo" || videoCallType == "freeVideo" ||
                    videoCallType == "freeZego" || videoCallType == "subZego"
                ) {
                    // Remaining free time is floored at zero. For example, playSec 30 at tick 35
                    // gives -5, which is shown as 0.
                    val remainFreeSeconds = (currentData?.playSec ?: 0) - timeCountLong 
                    val finalRemainFreeSeconds = if (remainFreeSeconds >= 0) remainFreeSeconds else 0
                    findViewById<TextView>(R.id.free_remain_time_tip)?.text = getFreeTimeRemainText(finalRemainFreeSeconds)
                    findViewById<TextView>(R.id.free_remain_time_tip)?.invalidate()
                }
                // Paid calls report their duration on the first tick and then every 60 seconds
                // after it, at ticks 1, 61, 121 and so on.
                if (timeCountLong == 1 && ("payVideo" == videoCallType || "payZego" == videoCallType)) {
                    videoCallDurationBuried()
                } else if (timeCountLong % 60 == 1 && ("payVideo" == videoCallType || "payZego" == videoCallType)) {
                    videoCallDurationBuried()
                }
            }
            override fun onFinish() {
                // 该方法中不要写具体业务
            }
        }
        timeCountTimer?.start()
        currentData?.run {
            if (this.remainSec > 0) {
                findViewById<ConstraintLayout>(R.id.time_remain_count_down_cl)?.visibility = View.VISIBLE
                findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setTimeSecond(this.remainSec)
                findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.start()
            }
        }
        showStartAlertMsg()
    }

    private var giftStartTimer: CountDownTimer? = null

    fun startShowGiftAnimation() {
        if (isShowedGiftGuide) return
        // Waits sortType seconds, so sortType 5 gives 5000 ms, and then shows the gift animation
        // once. Nothing happens if the guide has already been shown.
        giftStartTimer = object : CountDownTimer(CommonConfig.instance.sortType.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                // 该方法中不要写具体业务
                showGiftAnimation()
            }
        }
        giftStartTimer?.start()
    }

    //停止推流
    fun stopPushStream(){
        engine?.stopPublishingStream()
    }

    //挂断通知
    fun stopVideoCall() {
        if ("freeZego" == videoCallType || "payZego" == videoCallType) {
            // Elapsed milliseconds since connecting, sent as an Int.
            var timeOut = System.currentTimeMillis() - connectingStartTime
            currentData?.let {
                val girlId = it.girlId
                girlId?.let {
                    val callIdStr = currentData?.roomInfo?.callId?:""
                    ApiManager.stopVideoCall(girlId, callIdStr, videoCallType, stopPage, timeOut.toInt())
                    // Resets after reporting so that a later stop does not resend the old start
                    // time and page. Nothing is reported when girlId is null.
                    connectingStartTime =  0
                    stopPage = ""
                }
            }
        }
        // Duration is logged for payVideo, freeVideo, payZego and freeZego, but not for blurVideo
        // or subZego.
        if ("payVideo" == videoCallType || "freeVideo" == videoCallType || "payZego" == videoCallType || "freeZego" == videoCallType) {
            videoCallDurationBuried()
        }
    }

    fun toPause() {
        Logger.debug(TAG, "toPause")
        cancelCommonTimer()
        presenter?.stopLoading()
        matchTimer?.cancel()
        pauseStream()
        leaveHome()
        presenter?.cancelLoad()
        when (currentPlayType) {
            "chatGirl" -> {
                pauseStream()
                logOutRoom(currentData?.roomInfo?.roomId)
            }
            "real" -> {
                pauseStream()
                logOutRoom(currentData?.roomInfo?.roomId)
            }
            "mock" -> {
                findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
            }
        }
        // Pauses the mock camera whatever the play type, including the types handled above.
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
    }

    @Subscribe(tags = [Tag("TRY_START_SPIN")], thread = EventThread.MAIN_THREAD)
    fun tryStartGame(model: CommandModel?) {
        model?.data ?: return
        if (model.data?.callId.isNullOrEmpty()) return
        // Only commands for the current room tag are acted on. Commands with no callId are dropped
        // first.
        if (model.data?.callId != CommonConfig.instance.getRoomTag()) return
        model.data?.toastDesc?.let { ToastUtils.postToast(it) }
        openGame()
    }

    @Subscribe(tags = [Tag("fwvs")], thread = EventThread.MAIN_THREAD)
    fun updateRewardTaskDot(show: Boolean?) {
        bannerImageLoader?.rewardFlagList?.forEach {
            // A null or false value hides every reward flag.
            if (show == true) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(ignore: String) {
        val specialModel = ViewUtils.pickSku() ?: return
        findViewById<TextView>(R.id.tv_time_remain_price)?.text = "$" + specialModel.price
        // The title must contain a space. The coins text is whatever comes before the first space,
        // so "500 coins" gives "500".
        val coins = specialModel.title.substring(0, specialModel.title.indexOf(" "))
        findViewById<TextView>(R.id.tv_time_remain_coins)?.text = coins
    }

    @Subscribe(tags = [Tag("REMAIN_MSG_TIME")], thread = EventThread.MAIN_THREAD)
    fun updateMsgTimes(time: String) {
        // While a count is held, a larger incoming count is ignored. For example, with freeTime 3
        // a "5" is dropped. -1 means no count is held. A non-numeric string throws from toInt.
        if (time.toInt() > freeTime && freeTime != -1) {
            return
        }
        // A positive count clears the hints and is stored. Zero or a negative count restores the
        // fake input hint and clears the stored count back to -1.
        if (time.toInt() > 0) {
            findViewById<EditText>(R.id.edit_fake)?.hint = ""
            findViewById<EditText>(R.id.live_input_msg)?.hint = ""
            freeTime = time.toInt()
        } else if (time.toInt() < 0) {
            findViewById<EditText>(R.id.edit_fake)?.hint = "Say something"
            findViewById<EditText>(R.id.live_input_msg)?.hint = ""
            freeTime = -1
        } else if (time.toInt() == 0) {
            findViewById<EditText>(R.id.edit_fake)?.hint = "Say something"
            findViewById<EditText>(R.id.live_input_msg)?.hint = ""
            freeTime = -1
        }
    }

    override fun updateCancelGiftStauts(msg: ChatItem) {
        ThreadUtils.runOnMain { updateCancelGiftStautsLambda(this, msg) }
    }
    override fun updateMsgView(girlId: String?, page: Int, data: HistoryListModel) {
        presenter.onHistoryLoaded(girlId, page, data)
    }

    override fun updateSayHelloMsgShow(b: Boolean?) {
        ThreadUtils.runOnMain { updateSayHelloMsgShowLambda(b, this) }
    }

    override fun updateStrategyMsgShow(msg: ChatItem, b: Boolean?) {
        var result = ChatContentModel()
        if (msg.content.length > 0) {
            try {
                // Empty content skips parsing. A parse failure, or a null gson, is logged and
                // leaves the empty ChatContentModel in place.
                result = CommonConfig.instance.gson!!.fromJson(msg.content, ChatContentModel::class.java)
            } catch (e: Exception) {
                Logger.error(TAG, msg.content, e)
            }
        }
        ThreadUtils.runOnMain { updateStrategyMsgShowLambda(result, this, b) }
    }

    private var matchTimer: CountDownTimer? = null

    override fun updateWhatsapp(response: WhatsAppResponse) {
        var content = "The girl hasn't update her whatsapp"
        // The number is only shown, and coins only deducted, for a successful response with
        // non-blank data from a user who is not "real". In every other case the default text is
        // shown.
        if (response.code == 0 && response.data != null && !response.data.isNullOrBlank()) {
            content = if (currentData?.userType == "real") {
                "The girl hasn't update her whatsapp"
            } else {
                findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility = View.GONE
                "Whatsapp: ${response.data}"
            }
            if (currentData?.userType != "real") {
                CommonConfig.instance.deductCoinsForAuthor("coinsPerWhatsapp", currentData?.girlId?:"", consumeLogModel)
            }
        }
        PopupDialogs.createTipPopup(this, content, {}, {}, false, false).run {
            // A failure to show the popup is only printed and does not end the flow.
            try {
                this.W(findViewById<ConstraintLayout>(R.id.container))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Reports the call duration in seconds, rounded up
    fun videoCallDurationBuried() {
        // For example, 61 500 ms since connecting is reported as "62".
        val duration = System.currentTimeMillis() - connectingStartTime
        FirebaseTracker.logVideoCallDuration(Math.ceil(duration / 1000.0).toLong().toString(), videoCallType)
    }

    private fun showBuyPop(myBuyType: String, spinMaxCoins: Int, enabled: Boolean, sendOnResult: Boolean) {
        val title = if (myBuyType == "coinsBuyGift") {
            resources.getString(R.string.Buy_Vip_And_Coins_tv21)
        } else {
            resources.getString(R.string.Buy_Vip_And_Coins_tv22)
        }
        val priceSubdesc = if (myBuyType == "coinsBuyGift") {
            resources.getString(R.string.Buy_Vip_And_Coins_tv23)
        } else {
            resources.getString(R.string.Buy_Vip_And_Coins_tv24)
        }
        val price = if (myBuyType == "coinsBuyGift") {
            resources.getString(R.string.Buy_Vip_And_Coins_tv25)
        } else {
            String.format(resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv26), getCoinsPerMin().toString())
        }
        val eventPage = if ("coinsBuyGift" == myBuyType) {
            "buy_live_gift"
        } else {
            "unlock_live_video"
        }
        val avatarUrl = currentData?.avatar?:""
        IconUrlCache.instance.getNormalUrl(currentData?.girlId?:"", avatarUrl)

        val btnText = if (myBuyType == "coinsBuyGift") {
            resources.getString(R.string.Buy_Vip_And_Coins_tv27)
        } else {
            resources.getString(R.string.Buy_Vip_And_Coins_tv28)
        }
        val callback = object : ViewUtils.ClickCallBack {
            override fun enoughClick(coins: Int) {
                // Result codes 0 and 2 both restart loading on the UI thread.
                if (coins == 0 || coins == 2) {
                    runOnUiThread { initLoading() }
                }
            }
        }
        val callbackBack = object : ViewUtils.ClickCallBack {
            override fun enoughClick(coins: Int) {
                // On back, loading restarts only for code 2, and only when sendOnResult is false.
                if (!sendOnResult && coins == 2) {
                    runOnUiThread { initLoading() }
                }
            }
        }
        showBuyVipAndCoins(spinMaxCoins, 0, title, priceSubdesc, price,
            eventPage, currentData?.girlId?:"", avatarUrl, "", btnText,  myBuyType, callback, callbackBack, currentData?.locale?:"")
    }
}
