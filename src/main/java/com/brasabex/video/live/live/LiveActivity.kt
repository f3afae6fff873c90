package com.brasabex.video.live.live

import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.example.cache.VideoCache
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.FirebaseTracker
import com.example.config.LinkClickUtils
import com.example.config.ViewUtils
import com.example.config.adapter.GiftMenuAdapter
import com.example.config.base.BasePayActivity
import com.example.config.config.TaskKeys
import com.example.config.databinding.DiscountCardCallingBinding
import com.example.config.databinding.DiscountCardWaitingBinding
import com.example.config.dialog.HalfScreenWebDialog
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.PageNames
import com.example.config.log.umeng.log.SensorsLogConst.ClickAction
import com.example.config.log.umeng.log.SensorsLogConst.ClickElement
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.luckygift.LuckyGiftBottomPop
import com.example.config.model.Girl
import com.example.config.model.VideoCallBean
import com.example.config.notice.GiftNoticeView
import com.example.config.sevendaystask.SevenDaysTaskBottomSheetDialog
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.LimitOfferPopup
import com.example.config.view.KeyboardHeightListener
import com.example.config.view.KeyboardHeightProvider
import com.example.other.chat.ChatTipAdapter
import com.example.other.game.GameController
import com.example.other.gift.GiftAnimator
import com.example.other.gift.GiftInfo
import com.example.other.gift.GiftInviteController
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R
import com.youth.banner.Banner
import com.zyyoona7.popup.b
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoVideoStreamType
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {
    private var isShowedGiftGuide = false
    private var isShowedSpecialPop = false
    private var isShowedFreeMatchRankingPop = false
    private var tip: TextView? = null
    private var consumeTimeNode: Int = CommonConfig.instance.getConsumeTimeNode()
    private var bannerImageLoader: BannerImageLoader? = null

    private var mockVideoPosition = 0
    private var lastCurrentChose = "unlimited"

    private var startLeaveTimer: CountDownTimer? = null
    private var commonTimer: CountDownTimer? = null
    private var showFreeHintPopupWindows: PopupWindow? = null
    private var timeOutTimer: CountDownTimer? = null
    private var hungOutTimer: CountDownTimer? = null
    private var coinTimer: CountDownTimer? = null
    private var meassageTimer: Disposable? = null
    private var hasClickConnectLike = false
    private var xHeight = 0

    private var mGiftPopup: com.qmuiteam.qmui.widget.popup.b? = null
    private var consumeTimer: CountDownTimer? = null
    private var matchTimer: CountDownTimer? = null
    private var gameStartTimer: CountDownTimer? = null
    private var giftStartTimer: CountDownTimer? = null

    private var isKeyBoardShowed = false
    private var videoCallType = ""
    private var hasUser //是否有人
            = false
    private var isLeaveRoom = false
    private var connectStartTime: Long = 0
    private var timeCountTimer: CountDownTimer? = null
    private var age: TextView? = null

    private var currentSudMgId: Long? = null
    private var allStationNotifyController: GiftNoticeView? = null
    private var country: TextView? = null

    var currentData: VideoCallBean? = null
    private var consumeTime = 0
    private var getCoinsPerMinSC = 0

    private var confirmConsumePopup: PopupWindow? = null
    private var hasHungOut = false //是否已经挂断
    private var hasConnected: Boolean = false


    private var stopPlayRunnable: Runnable? = null

    private var currentExit = 2

    private var HISTORY_RESULT = 22223

    private var startMatchTime: Long = 0
    private var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null
    private var buyCountDownPopNewOne: LimitOfferPopup? = null
    private var freePlayPopup: com.qmuiteam.qmui.widget.popup.b? = null
    private var languagePopup: com.qmuiteam.qmui.widget.popup.b? = null
    private var filterPopup: com.qmuiteam.qmui.widget.popup.b? = null
    private var ratingPop: com.qmuiteam.qmui.widget.popup.b? = null
    private var freeFinishTipPopup: b? = null
    private var exitPopup: com.qmuiteam.qmui.widget.popup.b? = null

    private var isVideoFirstFrame = false

    private var isSendLogVideoCallEnd = false

    private var isFreeTimesPop = false

    private var hasClickOkExit = false
    private val LIVE_EXIT: String = "HANG_OUT_LIVE_CHAT"

    private var freeTime = -1

    lateinit var adapter: ChatTipAdapter
    lateinit var presenter: LiveMatchPresenter
    private var balance_num: TextView? = null
    private var nikeName: TextView? = null
    private var price: TextView? = null
    private var blurIndex = 0
    private var blurTimer: CountDownTimer? = null
    private var startBlurTimer: CountDownTimer? = null
    private var buyEasyVipPopups: BuyEasyVipPopup? = null
    private var buyPopAuthorCountry: String? = null
    private var buyPopAuthor_id: String? = null
    private var buyPopBtnStr: String? = null
    private var buyPopBuyCallBack: BillingRepository.BuyCallBack? = null
    private var buyPopBuyLabelStr: String? = null
    private var buyPopBuyReason: String? = null
    private var buyPopBuyType: String? = null
    private var buyPopCheckBoxStr: String? = null
    private var buyPopClickCallBack: ViewUtils.ClickCallBack? = null
    private var buyPopGirlIconUrl: String? = null
    private var buyPopIndex: Int? = null
    private var buyPopNotEnoughBtStr: String? = null
    private var buyPopNotEnoughStr: String? = null
    private var buyPopPendingType: String? = null
    private var buyPopType: Int? = null
    private var cardId: Int? = null
    private var confirmPopupIcon: ImageView? = null
    private var confirmPopupView: View? = null
    private var connectUsedTime: Long = 0
    private var connectingStartTime: Long = 0
    private var consumeCount = 0
    private var discountCardCallingBinding: DiscountCardCallingBinding? = null
    private var discountCardWaitingBinding: DiscountCardWaitingBinding? = null
    private var engine: ZegoExpressEngine? = null
    private var firstGift: GiftInfo? = null
    private var secondGift: GiftInfo? = null
    private var followModule: FollowModule? = null
    private var freePopupIcon: ImageView? = null
    private var gameAnimator: ObjectAnimator? = null
    private var gameController: GameController? = null
    private var giftInviteControl: GiftInviteController? = null
    private var giftMenuAdatper: GiftMenuAdapter? = null
    private var giftPanDialog: GiftPanDialog2? = null
    private var hasClickBlurLike = false
    private var hasPermission = false
    private var hasShowingConfirmPopup = false
    private var hasStop = false
    private var hasUnlockMock = false
    private var isFreePlay = false
    private var isHistoryPop = false
    private var isKeyboardShow = false
    private var isOppositeHungOut = false
    private var isToAdd = false
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var liveStartTime: Long = 0
    private var loading: Dialog? = null
    private var loadingShowCount = 0
    private var lottery_game_root_cl: View? = null
    private var matchTimeLong = 0
    private var notifyRootView: View? = null
    private var sendTipRunnable: Runnable? = null
    private var subZegoStartTime: Long = 0
    private var sudGaming = false
    private var timeCountLong = 0
    private var zegoStartTime: Long = 0
    private var pullStreamId = ""
    private var pullUserId = ""
    private var pullUserName = ""
    private var randomIcon = R.drawable.boy1
    private var stopPage = ""
    private var giftAnimator = GiftAnimator()
    private var inputMessageIsShow = true
    private var gameAnimatorRunnable: Runnable = Runnable { gameAnimator?.start() }
    private var currentChoseType = "unlimited"
    private var cardType = ""

    init {
        this.PAGE = "video_chat"
    }

    private var zegoLoginRoomIdList = ArrayList<String>()
    private var zegoVideoStreamType = ZegoVideoStreamType.SMALL
    private var callHistoryGirlIdList = ArrayList<String>()


    private fun bannerInit() {
        checkUpdateBannerVisibility()
        // Returns when the option list is null or empty; the banner's visibility has already been
        // set by checkUpdateBannerVisibility above, so the empty case is handled by hideBackpack.
        if(currentData?.tempActivityOptionList.isNullOrEmpty()){
            return
        }
        val list = currentData?.tempActivityOptionList
        val layout1 = findViewById<Banner>(R.id.banner)
        // Returns quietly when the current layout has no banner view, so the listeners below are
        // never attached.
        if (layout1 == null) {
            return
        }
        list?.let {
            // A fresh loader is stored on every call, so calling bannerInit again replaces the
            // previous loader.
            setBannerImageLoader(object : BannerImageLoader() {})
            findViewById<Banner>(R.id.banner).setImageLoader(getBannerImageLoader())
            findViewById<Banner>(R.id.banner).setImages(it)
            findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            })
            // The position indexes into the same list that was passed to setImages, so a click
            // maps to the option shown on that page.
            findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
                val bean = it[position] as VideoCallBean.TempActivityOption?
                if (bean != null) {
                    if (TextUtils.equals(bean.activityName, TaskKeys.newcomerTask)){
                        SevenDaysTaskBottomSheetDialog.newInstance(false).show(supportFragmentManager, SevenDaysTaskBottomSheetDialog::class.java.simpleName)
                        // Stays null when currentData is null; the click is still reported, with a
                        // null girl.
                        var girl: Girl? = null
                        currentData?.let {
                            girl = Girl(it.girlId, it.nickname).apply {
                                this.udid = it.girlId
                                this.age = it.age
                                this.avatar = it.avatar
                                this.avatarList = it.avatarList
                                this.type = it.userType
                                this.locale = it.locale
                            }
                        }
                        SensorsLogReporter.reportClickEvent(
                            PageNames.callConnectedPage,
                            girl,
                            ClickTargets.sevenDaysTask,
                            ClickElement.ICON.name,
                            ClickAction.REDIRECT.name,
                            SensorsLogSender.Events.click_7days_task
                        )
                    }else if(TextUtils.equals(bean.activityName, TaskKeys.quiz)){
                        // The dialog is shown on whatever activity ActivityTracker holds, not
                        // necessarily this one; when there is none, nothing is shown.
                        ActivityTracker.currentActivity?.let { it1 ->
                            HalfScreenWebDialog.create(bean.url).show(it1.supportFragmentManager)
                        }
                    }else if(TextUtils.equals(bean.activityName, TaskKeys.luckyGiftWindow)){
                        ActivityTracker.currentActivity?.let {
                            LuckyGiftBottomPop.newInstance(it, source = LogValues.sourceLabel())
                                .a0(it.window.decorView, Gravity.BOTTOM, 0, 0)
                        }
                    } else {
                        // Empty URLs and anything not starting with "http" go to handleLink;
                        // "https" URLs also start with "http", so both web schemes open in the
                        // half-screen dialog.
                        if(bean.url.isNullOrEmpty() || !bean.url.startsWith("http")){
                            LinkClickUtils.handleLink("", bean.url, false)
                        }else{
                            ActivityTracker.currentActivity?.let {activity ->
                                HalfScreenWebDialog.create(bean.url).show(activity.supportFragmentManager)
                            }
                        }
                    }


                }
            }
            findViewById<Banner>(R.id.banner).isAutoPlay(true)
            // Pages advance every 3000 ms, that is 3 seconds, while auto play is on.
            findViewById<Banner>(R.id.banner).setDelayTime(3000)
            findViewById<Banner>(R.id.banner).setBannerStyle(1)
            findViewById<Banner>(R.id.banner).start()
        }
    }

    private fun buyCoins(gender: String) {
        val title = resources.getString(R.string.Buy_Vip_And_Coins_tv34)
        val vip_des = resources.getString(R.string.Buy_Vip_And_Coins_tv35)
        val btnStr = resources.getString(R.string.Buy_Vip_And_Coins_tv36)
        var author_id = "";
        val notEnoughStr = resources.getString(R.string.Buy_Vip_And_Coins_tv37)
        val clickCallBack: ViewUtils.ClickCallBack = object : ViewUtils.ClickCallBack() {
            override fun enoughClick(index: Int) {
                // Only index 0 runs consumeFilter with the gender this popup was opened for.
                if (index == 0) {
                    consumeFilter(gender)
                }

            }
        }
        val buyCallBack: BillingRepository.BuyCallBack = object : BillingRepository.BuyCallBack() {
            override fun buySuccess(index: Int) {
                // Index 0 is the VIP purchase, announced on the bus as CHARGE_VIP.
                if (index == 0) {//说明购买的是Vip
                    RxBus.get().post("CHARGE_VIP", "")
                } else {
                    // Any other purchase reopens this popup with "male", whatever gender it was
                    // first opened with.
                    buyCoins("male")
                }
            }

            override fun buyFailed(reason: String) {}
        }
        currentData?.let {
            // Falls back to an empty id when currentData or girlId is null.
            author_id = it.girlId ?: ""
        }
        val author_locale = currentData?.locale ?: ""
        showBuyVipAndCoins(1,0,title, vip_des, btnStr,
            "unlock_filter",
            author_id,
            "",
            "",
            notEnoughStr,
            "coinsFilterVideoCall",
            clickCallBack,
            buyCallBack,
            author_locale)
    }


    private fun cacheVideo() {
        // Returns when currentData, the video or its URL list is missing or empty; otherwise only
        // the first play URL is preloaded.
        if (currentData?.video?.playUrlList.isNullOrEmpty()) return
        VideoCache.getInstance().preload(ActivityTracker.appContext,
            currentData?.video?.playUrlList?.get(0),
            currentData?.video?.link,
            null,
            null)
    }


    private var hasShowCoinsRunOut = false

    /**
     * Each call charges one minute at getCoinsPerMin() and counts it in consumeCount.
     */
    private fun calculateCoin(chan: String) {
        CommonConfig.instance.consumeCoinsWithReason(getCoinsPerMin(),
            "live_chat_girl",
            currentData?.girlId?: "",
            chan,
            CommonConfig.instance.getRoomTag(),
            getConsumeLogModel())
        //记录当前第几分钟耗币数量
        getCoinsPerMinSC = getCoinsPerMin()
        showConsumeAnimation()
        consumeCount++
        if (cardId != null && cardId!! >= 0) {
            val discountMins = currentData?.discountMins ?: 0
            // With discountMins 0 the card hides on the first charge; with discountMins 3 it stays
            // until getConsumeCount() reaches 3.
            if (discountMins == 0 || (discountMins > 0 && getConsumeCount() >= discountMins)) {
                hideDiscountCardCalling()
            }
        }

        // The first charge is never sent to Firebase; spending is logged from the second charge
        // onward.
        if (consumeCount > 1) {
            FirebaseTracker.logVideoChatSpend()
        }
    }

    private fun cancelCommonTimer() {
        commonTimer?.cancel()
    }

    private fun cancelLeaveTimer() {
        startLeaveTimer?.cancel()
    }

    /**
     * Returns true only when both camera and microphone are already granted; otherwise the request
     * is made and the answer comes later through the permission result callback with code 101.
     */
    private fun checkOrRequestPermission(): Boolean {
        val permissions = arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        // A value of 0 is PERMISSION_GRANTED. Below API 23 permissions are granted at install, and
        // Activity.requestPermissions exists only from API 23, so older devices skip the check.
        if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0
                    || ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0)) {
            requestPermissions(permissions, 101)
            // False means the request is still pending, not that it was denied.
            return false
        }
        return true
    }

    private fun checkUpdateBannerVisibility() {
        // Shows the banner only when there are activity options; the empty or null case goes
        // through hideBackpack.
        if (currentData?.tempActivityOptionList.isNullOrEmpty()) {
            hideBackpack()
        } else {
            findViewById<Banner>(R.id.banner)?.visibility = View.VISIBLE
        }
    }


    /**
     * Resets every pending buy popup field together, including both callbacks, so a later popup
     * cannot reuse stale text or callbacks from an earlier one.
     */
    private fun clearBuyPopPending() {
        buyPopPendingType = null
        buyPopType = null
        buyPopIndex = null
        buyPopBtnStr = null
        buyPopNotEnoughStr = null
        buyPopNotEnoughBtStr = null
        buyPopBuyReason = null
        buyPopAuthor_id = null
        buyPopGirlIconUrl = null
        buyPopCheckBoxStr = null
        buyPopBuyLabelStr = null
        buyPopBuyType = null
        buyPopClickCallBack = null
        buyPopBuyCallBack = null
        buyPopAuthorCountry = null
    }


    companion object {
        val TAG = "LiveActivity"
        var gameAnimateLastShowTm: Long = 0
        /**
         * 180000 ms is 3 minutes. Both values live in the companion object, so the last-shown time
         * is shared by every LiveActivity instance and survives a new instance.
         */
        var gameAnimateShowMinInterval: Long = 180000L
    }
}
