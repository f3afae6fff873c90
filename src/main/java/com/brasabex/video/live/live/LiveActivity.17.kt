package com.brasabex.video.live.live

import android.os.CountDownTimer
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.Logger
import com.example.config.ZegoEngineManager
import com.example.config.throttleClick
import com.example.config.adapter.GiftMenuAdapter
import com.example.config.base.BasePayActivity
import com.example.config.databinding.DiscountCardCallingBinding
import com.example.config.databinding.DiscountCardWaitingBinding
import com.example.config.follow.FollowModule
import com.example.config.model.ChatItem
import com.example.config.model.VideoCallBean
import com.example.config.notice.GiftNoticeView
import com.example.config.stats.ApiManager
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.LimitOfferPopup
import com.example.config.view.RoundTextureView
import com.example.config.view.KeyboardHeightListener
import com.example.other.chat.ChatTipAdapter
import com.example.other.gift.GiftTipView
import com.example.other.lottery.LotteryPopup
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoVideoStreamType
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import im.zego.zegoexpress.entity.ZegoPublisherConfig

// This excerpt holds part of LiveActivity: the game-panel opening, stream and camera
// handling, message replacement, the blue tip and the video-call data hook.
// Used here, declared in other parts:
//   companion object: TAG, gameAnimateShowMinInterval, gameAnimateLastShowTm
//   private fun getCoinsPerMin(): Int
//   private fun initGiftPan()
//   fun showLoading()
//   fun hideLoading()
//   private fun showBuyPop(type: String, count: Int, flag: Boolean, flag2: Boolean)
//   private fun showGameReuslt(prize: GameOptionEntity, resultType: String)
//   presenter: LiveMatchPresenter
//   class BannerImageLoader : ImageLoaderInterface<View>
//   showBuyVipAndCoins (by name only)
class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {

    var lottery_game_root_cl: View? = null
    var freeTime = -1
    private var hasPermission = false
    var currentChoseType: String? = null
    var currentData: VideoCallBean? = null
    var currentSudMgId: Long? = null
    var gameController: LotteryPopup? = null
    lateinit var cardType: String
    var giftInviteControl: GiftTipView? = null
    var allStationNotifyController: GiftNoticeView? = null
    var isFreePlay = false
    var engine: ZegoExpressEngine? = null
    lateinit var adapter: ChatTipAdapter

    var commonTimer: CountDownTimer? = null

    private var zegoVideoStreamType: ZegoVideoStreamType? = null

    var freePopupIcon: ImageView? = null
    var confirmPopupIcon: ImageView? = null
    var confirmPopupView: View? = null
    var isFreeTimesPop: Boolean = false
    var discountCardCallingBinding: DiscountCardCallingBinding? = null
    var discountCardWaitingBinding: DiscountCardWaitingBinding? = null
    var buyCountDownPopNewOne: LimitOfferPopup? = null
    var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null
    var cardId: Int? = null

    var giftMenuAdatper: GiftMenuAdapter? = null
    var connectStartTime = 0L
    var connectingStartTime = 0L
    var getCoinsPerMinSC = 0
    var age: TextView? = null
    var country: TextView? = null
    var balance_num: TextView? = null
    var buyEasyVipPopups: BuyEasyVipPopup? = null

    var bannerImageLoader: BannerImageLoader? = null
    var blurIndex = 0
    var blurTimer: CountDownTimer? = null
    var coinTimer: CountDownTimer? = null
    var confirmConsumePopup: PopupWindow? = null
    var connectUsedTime = 0L
    var consumeCount = 0
    var consumeTime = 0
    var consumeTimeNode = 0
    var consumeTimer: CountDownTimer? = null
    var currentExit = 0
    var exitPopup: com.qmuiteam.qmui.widget.popup.b? = null
    var filterPopup: com.qmuiteam.qmui.widget.popup.b? = null
    var followModule: FollowModule? = null

    fun openGame() {
        if (lottery_game_root_cl == null) {
            // The stub loses its parent once inflated, so this guard keeps a second open from
            // inflating it again, which would throw.
            if (findViewById<ViewStub>(R.id.game_common_vs)?.parent != null) {
                findViewById<ViewStub>(R.id.game_common_vs).inflate()
            }
            lottery_game_root_cl = findViewById(R.id.lottery_game_root_cl)
            findViewById<View>(R.id.game_close_iv)?.let {
                // Closing only hides the root, so later opens skip the inflate and just show the
                // same panel again.
                it.throttleClick {
                    lottery_game_root_cl?.visibility = View.GONE
                }
            }

        }
        val group = findViewById<ViewGroup>(R.id.lottery_game_fl)
        lottery_game_root_cl?.visibility = View.VISIBLE
        gameController?.show(group,
            currentData?.spinOptionList,
            currentData?.girlId,
            currentData?.roomInfo?.callId,
            { prize, resultType ->
                if (resultType == "accept") {
                    CommonConfig.instance.giftList
                        ?.let { giftLists ->
                            val gift =
                                giftLists.firstOrNull { giftModel -> giftModel.id == prize.giftId }
                            // A prize with no positive count is sent through sendPrize without any
                            // gift lookup or coin check.
                            if (prize.num <= 0) {
                                showLoading()
                                // The loading indicator is cleared by the presenter callback once
                                // the send finishes.
                                currentData?.roomInfo?.let { it ->
                                    presenter.sendPrize(
                                        prize.id,
                                        it.callId,
                                        { hideLoading() },
                                        prize.giftId.toString(),
                                        prize.title ?: ""
                                    )
                                }
                            } else if (gift != null) {
                                try {
                                    if (prize.num > 0) {
                                        // For example, a gift of 20 coins won 3 times costs 60, so
                                        // a pageIndex of 50 opens the buy popup instead of
                                        // sending.
                                        val price = gift.coins * prize.num
                                        if (CommonConfig.instance.pageIndex < price) {
                                            showBuyPop("coinsBuyGift", 1, true, false)
                                        } else {
                                            showLoading()
                                            currentData?.roomInfo?.let {
                                                presenter.sendPaidGift(
                                                    gift, prize.num, prize.id, true,
                                                    it.callId, { hideLoading() }, prize.title
                                                )
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                }
                // Runs for every result type, including ones other than "accept", after any send
                // has been started.
                showGameReuslt(prize, resultType)
            },
            {
                // The second callback only hides the result layout and leaves the game panel open.
                val clGameResult = findViewById<ConstraintLayout>(R.id.cl_game_result)
                clGameResult?.visibility = View.GONE

            })
    }

    private var timeCountTimer: CountDownTimer? = null

    fun pauseCountTimer() {
        timeCountTimer?.cancel()
    }

    fun previewUserCamera() {
        // Without camera permission this does nothing, so no local preview starts.
        if (hasPermission) {
            val canvas = ZegoCanvas(findViewById<RoundTextureView>(R.id.live_user_camera))
            canvas.viewMode = ZegoViewMode.ASPECT_FILL
            ZegoEngineManager.startPreview(canvas)

        }
    }

    fun pullStream(streamId: String, roomId: String) {
        Logger.d(TAG, "pullStream")
        val canvas = ZegoCanvas(findViewById<TextureView>(R.id.live_stream_camera))
        canvas.viewMode = ZegoViewMode.ASPECT_FILL
        val config = ZegoPlayerConfig()
        config.roomID = roomId
        engine?.startPlayingStream(streamId, canvas, config)
        // The video type is applied after playback starts. It may still be null here.
        engine?.setPlayStreamVideoType(streamId, zegoVideoStreamType)
        // The speaker is unmuted on every pull so remote audio plays.
        engine?.muteSpeaker(false)
    }

    fun pushStream(streamId: String) {
        Logger.d(TAG, "pushStream")
        ToastUtils.postDebugToast("start push $streamId")
        val config = ZegoPublisherConfig()
        // The stream is published under logoutRoomId rather than a room passed in by the caller.
        config.roomID = CommonConfig.instance.logoutRoomId
        engine?.startPublishingStream(streamId, config, ZegoPublishChannel.MAIN)
    }

    override fun replaceMsg(itemList: List<ChatItem>, isFirst: Boolean) {
        // The adapter backs a visible list, so its data is changed only on the main thread.
        ThreadUtils.runOnMainThread {
            // A first load appends to what is already shown. Later loads replace the whole list.
            if (!isFirst) {
                adapter.data.clear()
            }
            adapter.addData(itemList)
            // Keeps the newest message in view after each replace.
            findViewById<RecyclerView>(R.id.recycler).scrollToPosition(adapter.data.size - 1)
        }
    }

    var videoCallType: String? = null


    fun requestPlayStart() {
        // Only these call types report a play start. Any other type, including null, is ignored.
        when (videoCallType) {
            "subZego", "freeZego", "payZego", "freeVideo", "payVideo" -> {
                currentData?.let {
                    ApiManager.playStart(it.girlId, videoCallType, cardId, )
                    // Only a card id of 0 or more is announced as used. A null or negative id is
                    // still passed to playStart.
                    if (cardId != null && cardId!! >= 0) {
                        RxBus.get().post("UPDATE_CARD_USED", cardId)
                    }
                }
            }

            else -> {}
        }
    }

    fun setBlueTip(str: String) {
        // Only "freeTip" makes the tip visible. "giftTip" changes the text and click action of a
        // tip that must already be showing.
        if (str == "freeTip") {
            findViewById<ConstraintLayout>(R.id.free_tip_layout)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.free_tip_tv)?.text =
                resources.getString(R.string.activity_live_tv23)
            findViewById<ConstraintLayout>(R.id.free_tip_layout)?.let {
                it.throttleClick {
                    val title = resources.getString(R.string.Buy_Vip_And_Coins_tv22)
                    val label = resources.getString(R.string.Buy_Vip_And_Coins_tv24)
                    // The per-minute coin cost fills the deal text, for example 60 gives the
                    // string's placeholder the value "60".
                    val deal = String.format(resources.getString(R.string.Buy_Vip_And_Coins_tv40), getCoinsPerMin().toString())
                    showBuyVipAndCoins(
                        1,
                        0,
                        title,
                        label,
                        deal,
                        "free_videoCall_window",
                        currentData?.girlId ?: "",
                        currentData?.avatar ?: "",
                        "",
                        resources.getString(R.string.Buy_Vip_And_Coins_tv28),
                        "coinsPerUnlockVideo",
                        { findViewById<ConstraintLayout>(R.id.free_tip_layout)?.visibility = View.GONE },
                        { hideLoading() },
                        currentData?.locale ?: ""
                    )
                }
            }
        } else if (str == "giftTip") {
            // Any other str value leaves the tip unchanged.
            findViewById<TextView>(R.id.free_tip_tv)?.text =
                resources.getString(R.string.activity_live_tv24)
            findViewById<ConstraintLayout>(R.id.free_tip_layout)?.let {
                it.throttleClick {
                    initGiftPan()
                }
            }
        }
    }

    override fun setData(dataBean: VideoCallBean) {
        // The bean is kept for the game, call start and tip handlers, which read it later.
        currentData = dataBean

        // A null or empty list keeps the current messages instead of clearing them.
        if (!dataBean.activeChatMsgList.isNullOrEmpty()) {
            adapter.data.clear()
            adapter.addData(dataBean.activeChatMsgList)
        }
    }

}
