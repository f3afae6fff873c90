package com.brasabex.video.live.live

import android.os.CountDownTimer
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.popup.PopupDialogs
import com.example.cache.AuthorCache
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.adapter.GiftMenuAdapter
import com.example.config.base.BasePayActivity
import com.example.config.model.VideoCallBean
import com.example.config.view.KeyboardHeightListener
import com.example.other.lottery.LotteryPopup
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R
import org.jetbrains.anko.backgroundResource
import com.example.other.R as OtherR

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {
    private var cardId: Int? = null
    internal var currentData: VideoCallBean? = null
    private var gameController: LotteryPopup? = null
    private var giftMenuAdatper: GiftMenuAdapter? = null
    private var isVideoFirstFrame = false
    private var startLeaveTimer: CountDownTimer? = null
    private var videoCallType: String? = null
    private var cardType: String? = null

    companion object {
        private val TAG: String = LiveActivity::class.java.simpleName

        fun getGameAnimateShowMinInterval(): Long {
            return gameAnimateShowMinInterval
        }

        fun getTag(): String {
            return TAG
        }

        fun setGameAnimateLastShowTm(time: Long) {
            gameAnimateLastShowTm = time
        }
    }

    override fun showMatchResult(data: VideoCallBean) {
        // Reset per match so the first-frame state of an earlier call does not carry over.
        isVideoFirstFrame = false
        if (!isDestroyed && !isFinishing) {
            // Screen capture is turned off before any of the match content is shown.
            setAllowScreenCapture(false)
            updateSetScreenCapture()
            Logger.d(TAG, "showMatchResult:" + data.nickname + "," + data.videoCallType)
            currentData = data
            setCardId(data.cardId)
            // When the new data has no card type, the setter is skipped and the earlier card type
            // stays.
            currentData?.cardType?.let { setCardType(it) }
            // freeZego stores both girl and call id, and payZego stores only the girl id, keeping
            // whatever call id was set before. Every other type clears both.
            if ("freeZego" == data.videoCallType) {
                CommonConfig.getInstance().setCurrentGirlId(data.girlId)
                CommonConfig.getInstance().setCurrentCallId(data.roomInfo?.callId ?: "")
            } else if ("payZego" == data.videoCallType) {
                CommonConfig.getInstance().setCurrentGirlId(data.girlId)
            } else {
                CommonConfig.getInstance().setCurrentGirlId("")
                CommonConfig.getInstance().setCurrentCallId("")
            }
            // A negative coin count is never applied. The update event is posted only when the
            // stored balance actually changes.
            if (data.coins >= 0 && CommonConfig.getInstance().getCoinsNum() != data.coins) {
                CommonConfig.getInstance().setCoinsNum(data.coins)
                RxBus.get().post("UPDATE_TASK", CommonConfig.getInstance().getCoinsNum().toString())
            }
            // Time from connect start until this result arrives. The blur, free and pay video
            // branches use it to size their delay.
            setConnectUsedTime(System.currentTimeMillis() - getConnectStartTime())
            getPresenter().setGirlId(data.girlId)
            // A missing call type falls back to "10s", which closes the activity after 10 seconds.
            setVideoCallType(data.videoCallType ?: "10s")
            Logger.d(TAG, "videoCall: " + getVideoCallType())
            CommonConfig.getInstance().setShowAppMsg(currentData!!.showAppMsg ?: true)
            showTips()
            if (currentData?.showWhatsapp == true) {
                findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility = View.GONE
            }
            // Hidden for every match. Only payZego with showBlurScreen shows it again below.
            findViewById<CheckBox>(R.id.hide_camera)?.visibility = View.GONE
            if (currentData?.reportTypeMap.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.report)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.report)?.visibility = View.VISIBLE
            }
            if (!currentData?.spinOptionList.isNullOrEmpty()) {
                val spinOptionList = currentData?.spinOptionList
                if (spinOptionList != null) {
                    // options without a count are not bound to a gift
                    for (entity in spinOptionList) {
                        if (entity.num <= 0) {
                            entity.giftId = -1
                        }
                    }
                }
            }
            // Closed before its visibility is decided, so a menu left open from an earlier match
            // does not stay up.
            hideGiftMenu()
            if (currentData?.giftServeList.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.VISIBLE
                getGiftMenuAdatper()?.setList(currentData?.giftServeList)
            }
            // Unknown types start no timer, room login or player. They only get the like button,
            // discount card and banner below.
            when (getVideoCallType()) {
                "blurVideo" -> {
                    startLeaveTimer()
                    getPresenter()?.reportUserType(currentData?.userType ?: "", true)
                    // Delays the mock player so it starts no sooner than 3000 ms after the connect
                    // start. For example, 1200 ms already used waits 1800 ms, and 4000 ms used
                    // starts at once.
                    startTimer(if (getConnectUsedTime() < 3000L) 3000L - getConnectUsedTime() else 0L) {
                        initMockPlayer(currentData?.video)
                    }
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                "subZego" -> {
                    startLeaveTimer()
                    loginRoom(data.roomInfo)
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                "freeZego" -> {
                    if (currentData?.showFreeWindow == true) {
                        showFreeHintPopup()
                    }
                    startLeaveTimer()
                    loginRoom(data.roomInfo)
                    if (currentData?.gameList.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_game)?.visibility = View.VISIBLE
                        getGameController()?.setGameData(
                            currentData?.spinOptionList,
                            currentData?.girlId,
                            currentData?.roomInfo?.callId
                        )
                    }
                }
                "realZego" -> {
                    startLeaveTimer()
                    loginRoom(data.roomInfo)
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                "payZego" -> {
                    // Unlike the other Zego types, this branch neither starts the leave timer nor
                    // logs into the room here.
                    showConfirmConsumePopupNew()
                    if (currentData?.gameList.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_game)?.visibility = View.VISIBLE
                        getGameController()?.setGameData(
                            currentData?.spinOptionList,
                            currentData?.girlId,
                            currentData?.roomInfo?.callId
                        )
                    }
                    if (data.showBlurScreen) {
                        findViewById<CheckBox>(R.id.hide_camera)?.visibility = View.VISIBLE
                    }
                }
                "freeVideo" -> {
                    if (currentData?.showFreeWindow == true) {
                        showFreeHintPopup()
                    }
                    startLeaveTimer()
                    getPresenter()?.reportUserType(currentData?.userType ?: "", true)
                    startTimer(if (getConnectUsedTime() < 3000L) 3000L - getConnectUsedTime() else 0L) {
                        initMockPlayer(currentData?.video)
                    }
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                "10s" -> {
                    // Unlike the other branches, the timer here ends the activity rather than
                    // starting playback.
                    startTimer(10000L) {
                        finish()
                    }
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                "payVideo" -> {
                    startLeaveTimer()
                    getPresenter()?.reportUserType(currentData?.userType ?: "", true)
                    cacheVideo()
                    startTimer(if (getConnectUsedTime() < 3000L) 3000L - getConnectUsedTime() else 0L) {
                        initMockPlayer(currentData?.video)
                    }
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                else -> {
                }
            }
            // realZego shows the followed state, and all other types show the like button.
            if (getVideoCallType() == "realZego") {
                showUnLike()
            } else if (!getHasClickBlurLike() && (data.userType == "chatGirl" || data.userType == "mock")) {
                showLike()
            } else {
                showLike()
            }
            showDiscountCardWaiting()
            bannerInit()
            return
        }
        // Reached only when the activity is finishing or destroyed. currentData was not replaced
        // in that case, so this leaves the previous match's room, not the new one.
        pauseStream()
        logOutRoom(currentData?.roomInfo?.roomId)
    }

    /**
     * Drops focus from the chat input and hides the keyboard before the purchase popup opens. A
     * null girlId is cached as an empty string under authorId.
     */
    fun showNoCoinPopu(authorId: String, girlId: String?, type: Int) {
        findViewById<EditText>(R.id.live_input_msg)?.isFocusable = false
        hideSoftInput()
        val title = resources.getString(R.string.Buy_Vip_And_Coins_tv38)
        val presenterGirlId = getPresenter().getGirlId()
        val cache = AuthorCache.getInstance()
        val cachedGirlId = girlId ?: ""
        cache.put(authorId, cachedGirlId)
        val desc = resources.getString(R.string.Buy_Vip_And_Coins_tv39)
        showBuyVipAndCoins(
            type, 0, title, "", "", presenterGirlId, authorId, cachedGirlId, "", desc, "live_chat",
            { }, { }, currentData?.locale ?: ""
        )
    }

    override fun showRemainTimes(remainTimes: Int) {
        findViewById<LinearLayout>(R.id.ll_remain_times).visibility = View.VISIBLE
        findViewById<TextView>(R.id.remain_times).text = remainTimes.toString()
    }

    fun showStartAlertMsg() {
        // A null or blank message shows no popup. One of the popup's actions opens the
        // per-video-call coin purchase.
        if (currentData?.callStartAlertMsg.isNullOrBlank()) {
            return
        }
        val popup = PopupDialogs.showAlertPopup(
            this,
            currentData?.callStartAlertMsg.toString(),
            { },
            { showBuyPop("coinsPerVideoCall", 1, true, true) },
            true,
            true,
            "Remaining Time Reminder",
            "Cancel"
        )
        try {
            val decorView = window.decorView
            if (decorView != null) {
                popup.W(decorView)
            }
        } catch (e: Exception) {
            // the window may already be gone; the popup is skipped then
        }
    }

    fun showTips() {
        if (!currentData?.alertUserDesc.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tip_content)?.text = currentData?.alertUserDesc
            findViewById<LinearLayout>(R.id.show_tips_ll)?.visibility = View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tip_content)?.visibility = View.GONE
        findViewById<ImageView>(R.id.tip_close)?.visibility = View.GONE
    }

    /**
     * Marks the like button as already followed, with the unlike background and a fixed label.
     */
    fun showUnLike() {
        findViewById<TextView>(R.id.blur_like)?.backgroundResource = OtherR.drawable.icon_profile_unlike_background
        findViewById<TextView>(R.id.blur_like)?.text = "Followed"
    }
}
