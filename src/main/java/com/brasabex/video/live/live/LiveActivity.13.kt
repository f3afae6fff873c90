package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.VipSkuHelper
import com.example.config.ViewUtils
import com.example.config.ZegoEngineManager
import com.example.config.notice.GiftNoticeView
import com.example.config.base.BasePayActivity
import com.example.config.config.GiftRewardTypes
import com.example.config.config.MatchModeKeys
import com.example.config.config.PropKeys
import com.example.config.config.RoomTypes2
import com.example.config.config.VipFeatureKeys
import com.example.config.databinding.DiscountCardCallingBinding
import com.example.config.databinding.DiscountCardWaitingBinding
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.StatusCodes
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.ConsumeLogModel
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.LimitOfferPopup
import com.example.config.view.KeyboardHeightListener
import com.example.other.chat.ChatTipAdapter
import com.example.other.call2.PopupFactory
import com.example.other.lottery.LotteryPopup
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), PresenterView<LivePresenter>, KeyboardHeightListener {
    var currentData: VideoCallBean? = null

    // 解锁/选择面板相关
    var buyEasyVipPopups: BuyEasyVipPopup? = null
    var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null

    private var isHistoryPop = false
    private var isFreeTimesPop = false

    // 全站通知
    var allStationNotifyController: GiftNoticeView? = null
    private var getCoinsPerMinSC: Int = 0

    // ==================== 消耗计时器 ====================

    var consumeTimer: CountDownTimer? = null
    var consumeTime: Int = 0  // 当前是第几秒
    /**
     * Second within each minute (0..59) at which consumeCoin charges; see consumeTime.
     */
    var consumeTimeNode: Int = 0
    var consumeCount = 0
    var matchTimer: CountDownTimer? = null
    var commonTimer: CountDownTimer? = null
    var timeCountTimer : CountDownTimer? =null
    var coinTimer: CountDownTimer? = null
    lateinit var adapter: ChatTipAdapter
    var blurTimer: CountDownTimer? = null

    var currentSudMgId: Long? = null
    var cardId: Int? = null
    var cardType: String? = null
    var currentChoseType: String? = null
    var bannerImageLoader: BannerImageLoader? = null
    var videoCallType: String? = null
    private var gameController: LotteryPopup? = null
    var currentExit = 0

    var balance_num: TextView? = null
    var country: TextView? = null
    var age: TextView? = null
    var showFreeHintPopupWindows: PopupWindow? = null
    var confirmPopupView: View? = null
    var confirmConsumePopup: PopupWindow? = null
    var confirmPopupIcon: ImageView? = null
    var lottery_game_root_cl: View? = null

    var blurIndex = 0
    var connectStartTime = 0L
    var connectingStartTime = 0L
    var connectUsedTime = 0L
    var buyCountDownPopNewOne: LimitOfferPopup? = null
    var discountCardWaitingBinding: DiscountCardWaitingBinding? = null
    var discountCardCallingBinding: DiscountCardCallingBinding? = null

    // 直接解锁
    fun buy() {
        CommonConfig.getInstance().coinsPerUnlockVideo
        val btn1 = resources.getString(R.string.Buy_Vip_And_Coins_tv22)
        val btn2 = resources.getString(R.string.Buy_Vip_And_Coins_tv24)
        val btnTxt2 = String.format(
            resources.getString(R.string.Buy_Vip_And_Coins_tv40),
            getCoinsPerMin().toString()
        )
        // This carries the girl id, or an empty string when there is no call data.
        val btnTxt3 = currentData?.getGirlId() ?: ""
        val icon = currentData?.getAvatar() ?: ""
        val title = resources.getString(R.string.Buy_Vip_And_Coins_tv28)
        val callBack = object : ViewUtils.ClickCallBack {
            override fun enoughClick(status: Int) {
                when (status) {
                    0 -> {
                        // Only the three video types charge coinsPerVideoCall and mark the unlock.
                        // The Zego types just hide the blur and resume. Any other type, including
                        // the "10s" default, does nothing. Status 1 below repeats this branch.
                        when (getCurrentPlayType()) {
                            "blurVideo",
                            "freeVideo",
                            "payVideo" -> {
                                // currentData must be set here, or the !! throws.
                                CommonConfig.getInstance().consumeCoins(
                                    "coinsPerVideoCall", currentData!!.getGirlId()
                                    , getConsumeLogModel()
                                )
                                setHasUnlockMock(true)
                                hideBlur()
                                continueVideo()
                            }

                            "subZego",
                            "freeZego",
                            "realZego",
                            "payZego" -> {
                                hideBlur()
                                continueVideo()
                            }
                        }
                    }
                    1 -> {
                        when (getCurrentPlayType()) {
                            "blurVideo",
                            "freeVideo",
                            "payVideo" -> {
                                CommonConfig.getInstance().consumeCoins(
                                    "coinsPerVideoCall", currentData!!.getGirlId()
                                    , getConsumeLogModel()
                                )
                                setHasUnlockMock(true)
                                hideBlur()
                                continueVideo()
                            }

                            "subZego",
                            "freeZego",
                            "realZego",
                            "payZego" -> {
                                hideBlur()
                                continueVideo()
                            }
                        }
                    }
                }
            }
        }

        val clickCallBack = object : BillingRepository.BuyCallBack {

            override fun buySuccess(tab: Int) {
                // Tab 0 is the VIP purchase, and CHARGE_VIP is broadcast before unlocking. Any
                // other tab reopens this panel by calling buy() again.
                if (tab == 0) {
                    RxBus.get().post("CHARGE_VIP", "")
                    when (getCurrentPlayType()) {
                        "blurVideo",
                        "freeVideo",
                        "payVideo" -> {
                            CommonConfig.getInstance().consumeCoins(
                                "coinsPerVideoCall", currentData!!.getGirlId()
                                , getConsumeLogModel()
                            )
                            setHasUnlockMock(true)
                            hideBlur()
                            continueVideo()
                        }

                        "subZego",
                        "freeZego",
                        "realZego",
                        "payZego" -> {
                            hideBlur()
                            continueVideo()
                        }
                    }

                } else {
                    buy()
                }
            }

            // A failed purchase does nothing here.
            override fun buyFailed(reason: String) {}
        }
        showBuyVipAndCoins(
            1,
            0,
            btn1,
            btn2,
            btnTxt2,
            "unlock_live_video",
            btnTxt3,
            icon,
            "",
            title,
            "coinsPerUnlockVideo",
            callBack,
            clickCallBack,
            currentData?.getLocale() ?: ""
        )
    }

    // 重置初始化计时
    fun cancelMatchTimer() {
        matchTimer?.cancel()
        val coinsPerVideoCall =
            findViewById<AppCompatTextView>(R.id.loading_duration)
        // Resets the loading duration label, if present, to 00:00.
        coinsPerVideoCall?.text = "00:00"
    }

    // 检查 VIP 权限与余额后发送礼物
    fun checkAvailableNumSendGift(gift: GiftModel) {
        if(gift.giftType==RoomTypes2.getVip()){
            // A VIP gift without the privilege returns here, before any balance check.
            if(!VipSkuHelper.hasPrivilege(VipFeatureKeys.getVipGift())){
                // VIP专属礼物, 弹窗引导去充值
                showVipBuyPop(VipFeatureKeys.getVipGift())
                return
            }
        }

        // Only gifts paid in coins are blocked for a low balance. Other cost types are sent
        // regardless.
        if (CommonConfig.getInstance().getPageIndex() < gift.getCoins() && gift.costType == GiftRewardTypes.getCoins()) {
            showBuyPop("coinsBuyGift", 1, true, false)
        } else {
            sendGift(gift)
            // The event is logged only after sendGift. A JSONException skips the log but not the
            // gift.
            val ppp = JSONObject()
            try {
                ppp.put(LogKeys.getGirlIdKey(), currentData?.getGirlId())
                ppp.put(LogKeys.getGirlCountryKey(), currentData?.getLocale())
                ppp.put(LogKeys.getGiftNameKey(), gift.getName())
                ppp.put(LogKeys.getCoinsPerMinKey(), getCoinsPerMinSC)
                ppp.put(LogKeys.getCardIdKey(), cardId)
                ppp.put(LogKeys.getCardTypeKey(), cardType)
                ppp.put(LogKeys.getTriggerPageKey(), SensorsLogReporter.getTriggerPageForChannel(PropKeys.getLiveChatGirl()))
                ppp.put(LogKeys.getPreviousPageKey(), SensorsLogReporter.getPreviousPageForChannel(PropKeys.getLiveChatGirl()))
                UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.send_gift_during_call, ppp)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun clearList() {
        val findViewById = findViewById<RecyclerView>(R.id.live_chat_list)
        if (findViewById != null) {
            // This local adapter shadows the adapter field. The list must hold a LiveChatAdapter,
            // or the cast throws.
            val adapter = findViewById.adapter
            if (adapter != null) {
                (adapter as LiveChatAdapter).clearAllData()
            }
        }
    }

    override fun clickEnough() {
        if (isHistoryPop) {
            // Each flag is cleared before acting, so each popup answer is handled once.
            isHistoryPop = false
            toHistory()
        }
        if (isFreeTimesPop) {
            isFreeTimesPop = false
        }
    }

    fun close() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.getActionKey(), "cancel")
            jsonObject.put(LogKeys.getElementTypeKey(), "BUTTON")
            jsonObject.put(LogKeys.getElementNameKey(), "CLOSE")
            jsonObject.put("page_url", "connecting")
            jsonObject.put("source_channel", "video_chat")
            jsonObject.put("author_id_str", currentData?.getGirlId())
            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Only the popup is dismissed; the call keeps going.
        confirmConsumePopup?.dismiss()
    }

    fun closeUserCamera(){
        ZegoEngineManager.enableCamera(false)
    }

    // 挂断前的确认弹窗
    fun connectedHangOutConfirm() {
        // The first two branches ask for confirmation, anchored on the hang-up button. If showing
        // the popup throws, liveHungOutFinish is not called.
        if (isPayZegoTenBefore()) {
            val content = currentData?.banHungUpDesc.toString()
            val confirmHangUp = PopupFactory.createExitPopup(this,
                content,
                { liveHungOutFinish() },
                {},
                true,false)
            try {
                confirmHangUp.W(findViewById<ImageView>(R.id.live_hung_out))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if ("payZego" == videoCallType) {
            // payZego 通话挂断前需确认
            val content = "Are you sure to stop call now?"
            val confirmHangUp = PopupFactory.createExitPopup(this,
                content,
                { liveHungOutFinish() },
                {},false,true)
            try {
                confirmHangUp.W(findViewById<ImageView>(R.id.live_hung_out))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Other call types hang up at once.
            liveHungOutFinish()
        }
    }

    // 开始消耗动作
    fun consumeCoin() {
        // 每次调用重置
        consumeTimer?.cancel()
        // The previous timer is cancelled and the minute restarts from zero, so only one charge
        // timer runs at a time.
        consumeTime = 0
        // Int.MAX_VALUE milliseconds is about 24.8 days, so this timer ticks every second until it
        // is cancelled. onFinish does nothing.
        consumeTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Ticks that arrive while the activity is finishing or destroyed are dropped
                // without advancing the count.
                if(this@LiveActivity.isFinishing || this@LiveActivity.isDestroyed){
                    return
                }
                // consumeTime counts 1 to 59 and wraps to 0 on the 60th tick, so the check below
                // matches once per minute. With consumeTimeNode 5, charges fall on ticks 5, 65,
                // 125 and so on. A node of 0 matches on tick 60, and a node outside 0..59 never
                // matches.
                consumeTime++
                if (consumeTime == 60) {
                    consumeTime = 0
                }
                if (consumeTime == consumeTimeNode) {
                    val coins = CommonConfig.getInstance().getPageIndex()
                    // getPageIndex() is read as the coin balance, here and in
                    // checkAvailableNumSendGift. A balance below one minute's rate ends the call.
                    // The stream and room are released and the end is logged, then both timers
                    // stop and the run-out popup appears.
                    if (coins < getCoinsPerMin()) {
                        // 余额不足, 结束通话
                        pauseStream()
                        logOutRoom(currentData?.roomInfo?.roomId)
                        stopVideoCall()
                        logVideoCallEnd(StatusCodes.getCodeThree())
                        timeCountTimer?.cancel()
                        consumeTime = 0
                        // Cancelling from inside onTick stops this same timer, so no further
                        // charge is attempted.
                        consumeTimer?.cancel()
                        showCoinsRunOutPopup()
                    } else {
                        calculateCoin("auto")
                    }
                }
            }

            override fun onFinish() {}
        }
        consumeTimer?.start()
    }

    // 关闭免费提示弹窗
    fun dismissFreeHintPopup() {
        if (this.isFinishing || isDestroyed) {
            return
        }
        showFreeHintPopupWindows?.dismiss()
    }

    // 确认退出
    fun exitNow() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.getActionKey(), "cancel")
            jsonObject.put(LogKeys.getElementTypeKey(), "BUTTON")
            jsonObject.put(LogKeys.getElementNameKey(), "CLOSE")
            jsonObject.put("page_url", "connecting")
            jsonObject.put("source_channel", "video_chat")
            jsonObject.put("author_id_str", currentData?.getGirlId())
            jsonObject.put("task_name", "stop_connecting_pop")
            UiLogHandler.getInstance().postClick(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Unlike close(), which only logs and dismisses the popup, this stops the call, releases
        // the stream and room, then finishes.
        stopVideoCall()
        pauseStream()
        logOutRoom(currentData?.roomInfo?.roomId)
        realExit()
        finish()
    }

    override fun fetchMsg(msgId: String?, senderId: Int?, isWaterDrip: Boolean?) {
        getPresenter().sendSayHello(msgId, senderId, isWaterDrip)
    }

    override fun finish() {
        // The lottery view is hidden and its start flags are reset before the activity finishes.
        lottery_game_root_cl?.visibility = View.GONE
        gameController?.resetStartFlags()

        super.finish()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun getConsumeLogModel(): ConsumeLogModel {
        return ConsumeLogModel().apply {
            // Missing call data yields empty strings, never null, in the consume log.
            girlUdid = currentData?.getGirlId() ?: ""
            girlCountry = currentData?.getLocale() ?: ""
            function = MatchModeKeys.getVideoChat()
            cgLibrary = currentData?.cgLibrary ?: ""
        }
    }

    fun getCurrentPlayType(): String {
        // "10s" is returned when there is no call data. It matches none of the unlock branches in
        // buy().
        return currentData?.getVideoCallType() ?: "10s"
    }


}
