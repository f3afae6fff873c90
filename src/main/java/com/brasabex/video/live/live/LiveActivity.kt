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
import com.example.config.dialog.gift.GiftPanTabDialog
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
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R
import com.youth.banner.Banner
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoVideoStreamType
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import android.view.TextureView
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.AnimationHelper
import com.example.config.DensityUtils
import com.example.config.Logger
import com.example.config.RxSchedulers
import com.example.config.game.sud.SudMGPController
import com.example.config.model.live.MatchUserRespModel
import com.example.config.stats.ApiManager
import com.example.config.view.RoundOutlineProvider
import com.example.config.view.RoundTextureView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.net.Uri
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.GiftResources
import com.example.config.TaskLogger
import com.example.config.singleClick
import com.example.config.config.EventNames
import com.example.config.config.CallTypeKeys
import com.example.config.config.GiftEntryTypes
import com.example.config.config.MatchModeKeys
import com.example.config.config.RoutePaths
import com.example.config.dialog.PhoneNumberDialog
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.CommandModel
import com.example.config.model.gift.GiftMenuModel
import com.example.config.model.gift.GiftModel
import com.example.config.view.SpaceItemDecoration
import com.example.other.VideoCallNotifier
import com.example.other.gift.GiftTipView
import com.example.other.lottery.LotteryPopup
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import android.content.Intent
import com.example.cache.VideoExtendCallback
import com.example.config.dialog.gift.GiftLiveAdapter
import com.brasabex.video.live.filter.FilterActivity
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.youth.banner.BannerConfig
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import android.graphics.Color
import com.example.config.ToastUtils
import com.example.config.config.CallStates
import com.example.config.config.NetworkErrors
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.setOnDebouncedClick
import com.example.config.view.CircleTextProgressbar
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
import android.util.Log
import android.view.MotionEvent
import android.widget.CheckBox
import app.popup.PopupDialogs
import com.example.config.AppContextHolder
import com.example.config.LiveEngineHolder
import com.example.config.StatusBarUtils
import com.example.config.VipStore
import com.example.config.clickWithDebounce
import com.example.config.config.VipFeatureKeys
import com.example.other.gift.GiftAnimationView
import com.example.other.gift.GiftQueue
import com.brasabex.video.live.BuildConfig
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONException
import android.widget.CompoundButton
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.cache.IconUrlCache
import com.example.config.AuthorCacheListener
import com.example.config.ImageLoader2
import com.example.config.ThreadUtils
import com.example.config.config.BlurActions
import com.example.config.config.PropKeys
import com.example.config.model.ChatItem
import android.view.ViewStub
import android.widget.Button
import com.example.config.AppLogger
import com.example.config.DeviceId
import com.example.config.ShareHelper
import com.example.config.ViewClickUtils
import com.example.config.config.MessageListConfig
import com.zyyoona7.popup.EasyPopup
import android.annotation.SuppressLint
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.example.config.ImageUrlModel
import com.example.config.clickWithTrigger
import com.example.config.config.CallLabels
import com.example.config.config.GiftRewardTypes
import com.example.config.config.LuckyGiftNames
import com.example.config.log.umeng.log.GiftTypes
import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.config.model.CallHistoryDaoUtils
import com.example.config.model.ChatContentModel
import com.example.config.view.RoundedCornerTransform
import com.tencent.bugly.crashreport.CrashReport
import com.example.config.ContextHolder
import com.example.config.clickWithThrottle
import com.example.config.model.GameOptionEntity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.config.SpUtils
import com.example.config.VipSkuHelper
import com.example.config.config.CacheKeyDefaults
import com.example.config.config.ZCallType
import com.example.config.log.umeng.log.StatusCodes
import com.example.config.model.TagList
import com.example.config.setDebouncedClick
import com.example.other.call.GirlHistoryActivity
import com.example.other.gift.GiftCommand
import com.example.other.gift.GiftInfo
import com.example.other.gift.GiftUser
import java.util.Locale
import android.view.WindowManager
import com.example.config.ZegoEngineManager
import com.example.config.config.GiftTypeValues
import com.example.config.model.ConsumeLogModel
import com.example.config.model.CommonResponse
import com.example.other.call2.PopupFactory
import com.airbnb.lottie.LottieComposition
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.disposables.CompositeDisposable
import com.example.config.TimeFormatter
import com.example.config.model.LuckyGiftList
import im.zego.zegoexpress.entity.ZegoRoomConfig
import com.example.config.config.PageInfo
import com.example.config.config.ConfigKeys
import kotlin.math.abs
import com.example.config.throttleClick
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import im.zego.zegoexpress.entity.ZegoPublisherConfig
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import com.example.config.view.DrawableCenterSpan
import android.animation.Animator
import android.text.style.ImageSpan
import com.example.config.follow.FollowEvent
import com.example.config.onceClick
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import android.text.Editable
import android.text.TextWatcher
import com.example.config.TranslateUtils
import com.example.config.CountryHelper
import com.example.config.view.RewriteTextView
import java.util.Random
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import com.example.other.R as OtherR
import com.example.config.model.HistoryListModel
import com.example.config.model.WhatsAppResponse
import com.youth.banner.loader.ImageLoaderInterface
import org.jetbrains.anko.textColorResource

/**
 * LiveMatchView lets LivePresenter push matches, chat and popups into this screen.
 * KeyboardHeightListener lets onKeyboardHeightChanged lift the chat bar above the soft keyboard.
 * The keyboard listener is attached in onResume and detached in onPause, so keyboard reports
 * arrive only while the screen is in the foreground.
 */
class LiveActivity : BasePayActivity(), LiveMatchView<LivePresenter>, KeyboardHeightListener {
    /**
     * Set by showGiftAnimation once the gift-box hint bubble has been shown.
     * startShowGiftAnimation returns early once it is true, so the hint timer is not started again
     * for the rest of this screen's life.
     */
    private var isShowedGiftGuide = false
    /**
     * Guards the one-time branch of showSpecialPop (countdown offer or product fetch). initLoading
     * clears it, so each new match may try that branch once more; the rebuy popup branch is not
     * guarded by it.
     */
    private var isShowedSpecialPop = false
    /**
     * True once showFreeMatchRankingPop has run its first pass for the current match. Later calls
     * only finish a hang-up instead of asking for a rating again. It is cleared in initLoading and
     * onDestroy.
     */
    private var isShowedFreeMatchRankingPop = false
    private var tip: TextView? = null
    /**
     * Second within each 60-second cycle of consumeCoin at which one minute is charged. realExit
     * and liveHungOutFinish also charge one last minute when the call ends while consumeTime is
     * between 1 and this value.
     */
    private var consumeTimeNode: Int = CommonConfig.instance.getConsumeTimeNode()
    private var bannerImageLoader: BannerImageLoader? = null

    private var mockVideoPosition = 0
    /**
     * The filter choice last passed to presenter.reportGirl by consumeFilter; it starts as
     * "unlimited" before any paid filter is chosen.
     */
    private var lastCurrentChose = "unlimited"
    /**
     * Countdown from startLeaveTimer() that runs while waiting for the other side to appear.
     * cancelLeaveTimer stops it when the first Zego frame renders, and initLoading cancels it on
     * reset.
     */
    var startLeaveTimer: CountDownTimer? = null
    /**
     * The one general-purpose countdown used by startTimer. Starting a new one cancels the
     * previous one, so at most one delayed step is pending at a time: the mock player start, the
     * free-time end, the realZego fallback or the 10s exit.
     */
    private var commonTimer: CountDownTimer? = null
    private var showFreeHintPopupWindows: PopupWindow? = null
    private var timeOutTimer: CountDownTimer? = null
    /**
     * Delays showing the two hang-up buttons by CommonConfig.minCount seconds after a match (see
     * startHuntOutTimer); cancelled on reset and in onDestroy.
     */
    private var hungOutTimer: CountDownTimer? = null
    private var coinTimer: CountDownTimer? = null
    private var meassageTimer: Disposable? = null
    private var hasClickConnectLike = false
    /**
     * Offset kept from the last keyboard-closed report (the absolute value of a zero or negative
     * height). It is added to the keyboard height when the chat views are lifted.
     */
    private var xHeight = 0

    /**
     * The gift-box hint bubble from showGiftAnimation. It is dismissed whenever the keyboard
     * height changes, so it never sits over the raised chat bar.
     */
    private var mGiftPopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    /**
     * Per-second billing ticker built by consumeCoin. It is set up for Int.MAX_VALUE milliseconds
     * (about 24.8 days), so in practice it stops only when cancelled by hang-up, reset, stop or
     * running out of coins.
     */
    private var consumeTimer: CountDownTimer? = null
    /**
     * Counts seconds while searching for a match and writes them into loading_duration;
     * matchedTimer restarts it from zero and cancelMatchTimer stops it and resets the text.
     */
    private var matchTimer: CountDownTimer? = null
    /**
     * Timer from gameAnimatorRunnableBody that shakes the game icon once per interval; cancelled
     * in onDestroy.
     */
    private var gameStartTimer: CountDownTimer? = null
    /**
     * Delay before the gift hint bubble, started by startShowGiftAnimation and cancelled when the
     * keyboard opens, on reset and in onDestroy.
     */
    private var giftStartTimer: CountDownTimer? = null

    /**
     * Becomes true the first time the keyboard opens. From then on, each time the keyboard closes
     * the gift hint timer is restarted.
     */
    private var isKeyBoardShowed = false
    var videoCallType = ""
    /**
     * Set when a Zego user joins the room and cleared when the other side leaves or on reset.
     * While it is true, showExitPopu returns without showing the exit popup.
     */
    internal var hasUser //是否有人
            = false
    /**
     * Makes leaveLiveRoom run its body once per match; initLoading sets it back to false.
     */
    private var isLeaveRoom = false
    private var connectStartTime: Long = 0
    private var timeCountTimer: CountDownTimer? = null
    private var age: TextView? = null

    /**
     * Id of the open mini game, or null when none is open. openSudGame sets it only after a room
     * id is known, and closeSudGame clears it after telling the server the game was left.
     */
    private var currentSudMgId: Long? = null
    /**
     * Shows lucky-gift win notices (LUCKY_NOTIFY events); built by initNotifyView over the
     * inflated notice stub.
     */
    private var allStationNotifyController: GiftNoticeView? = null
    private var country: TextView? = null

    /**
     * The current match. It is set by showMatchResult, showLoading2, setData and startLoadReal,
     * and cleared by initLoading. After it is cleared, currentPlayType falls back to "10s" while
     * videoCallType keeps the last match's type.
     */
    var currentData: VideoCallBean? = null
    /**
     * Seconds into the current billing minute, kept between 0 and 59 by consumeCoin. realExit and
     * liveHungOutFinish read it to decide on a final partial-minute charge.
     */
    private var consumeTime = 0
    /**
     * The per-minute price charged at the last calculateCoin. It is logged with the call-end event
     * and with gifts sent during the call.
     */
    private var getCoinsPerMinSC = 0

    /**
     * Shared by showConfirmConsumePopup and showConfirmConsumePopupNew. Whichever runs first
     * builds it, so its layout and dismiss handler come from that method and later calls of either
     * method reuse them.
     */
    private var confirmConsumePopup: PopupWindow? = null
    /**
     * Set when a free call's hang-up has already moved on to initLoading. onRoomStreamUpdate and
     * leaveLiveRoom then stop early. A user joining the room clears it again.
     */
    var hasHungOut = false
    /**
     * True from the first rendered frame until hang-up or reset. checkNeedShow returns it to
     * decide whether typing may start, and onResume restarts matching only while it is false.
     */
    var hasConnected = false

    /**
     * A delayed stop runnable posted through ThreadUtils. initLoading and onDestroy remove it and
     * null it, so it cannot fire into the next match.
     */
    var stopPlayRunnable: Runnable? = null

    /**
     * Exit mode given to showExitPopu: 1 leaves the page, 2 goes back to matching.
     */
    private var currentExit = 2

    /**
     * Request code for GirlHistoryActivity, started by toHistory.
     */
    private var HISTORY_RESULT = 22223

    /**
     * Set at the end of initView. onStop logs the seconds since then as the duration of the
     * VIDEO_CHAT_END task.
     */
    private var startMatchTime: Long = 0
    /**
     * Coin popup built by showBuyVipAndCoins when vipStatus is not 0. Its own dismiss listener
     * sets it back to null, so a non-null value means it is on screen or about to be shown.
     */
    internal var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null
    private var buyCountDownPopNewOne: LimitOfferPopup? = null
    private var freePlayPopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    private var languagePopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    private var filterPopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    /**
     * Rating popup from showFreeMatchRankingPop; dismissed on reset and in onDestroy.
     */
    var ratingPop: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    /**
     * Free-finish popup, built on the first showFreeFinishTipPop call and reused afterwards.
     */
    private var freeFinishTipPopup: EasyPopup? = null
    /**
     * Exit confirmation popup, built once by showExitPopu and reused.
     */
    private var exitPopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null

    /**
     * Makes the first-frame handling run once per match; this covers the clip's onVideoExtend and
     * Zego's onPlayerRenderVideoFirstFrame. showMatchResult sets it back to false for each new
     * match.
     */
    private var isVideoFirstFrame = false

    /**
     * Makes logVideoCallEnd post once per call, whichever end path reaches it first; initLoading
     * clears it.
     */
    private var isSendLogVideoCallEnd = false

    /**
     * Set when the free-times popup's recharge button opens the VIP popup; clickEnough clears it.
     */
    private var isFreeTimesPop = false

    /**
     * Set by the confirm popup's OK button just before it dismisses the popup. The dismiss handler
     * reads it to choose between continuing the call and cancelling it, then clears it.
     */
    private var hasClickOkExit = false
    private val LIVE_EXIT: String = "HANG_OUT_LIVE_CHAT"

    /**
     * Lowest positive remaining free-message count seen by updateMsgTimes; -1 means no count is
     * held. While a count is held, larger counts are ignored.
     */
    private var freeTime = -1

    /**
     * Greeting-tip list adapter, assigned in initView only when chat_tip_recycler_view exists.
     * setData replaces its items with the match's activeChatMsgList when that list is not empty.
     */
    lateinit var adapter: ChatTipAdapter
    override lateinit var presenter: LivePresenter
    /**
     * Handler created in onCreate that receives the camera-toggle and call-end messages sent by
     * the hide-camera box and the report flow; onDestroy removes all its pending messages.
     */
    private var mHandler: AudioHandler? = null
    private var balance_num: TextView? = null
    private var nikeName: TextView? = null
    private var price: TextView? = null
    private var blurIndex = 0
    /**
     * Blur countdown of free Zego calls started by showBlur; when it ends, the free time is over
     * and the call is closed out.
     */
    var blurTimer: CountDownTimer? = null
    /**
     * Countdown created by startBlurTimer; it is cancelled on hang-up and reset.
     */
    private var startBlurTimer: CountDownTimer? = null
    /**
     * VIP popup built by showBuyVipAndCoins when vipStatus is 0; its dismiss listener nulls it.
     */
    private var buyEasyVipPopups: BuyEasyVipPopup? = null
    /**
     * The buyPop fields hold the arguments of a showBuyVipAndCoins call that was held back because
     * showSpecialPop showed a popup. saveShowBuyVipAndCoins fills them, notExitSpecial reads them,
     * and clearBuyPopPending empties them.
     */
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
    /**
     * Discount card id taken from the intent or the match; null or negative means no card. A card
     * turns on the discount card views, the price switch in getCoinsPerMin and the
     * UPDATE_CARD_USED post in requestPlayStart.
     */
    private var cardId: Int? = null
    private var confirmPopupIcon: ImageView? = null
    private var confirmPopupView: View? = null
    /**
     * Milliseconds from connectStartTime to the match result. The clip types wait 3000 minus this
     * before starting the player, so the connecting screen lasts at least three seconds: 1200 ms
     * used gives a 1800 ms wait, and 4000 ms used gives none.
     */
    private var connectUsedTime: Long = 0
    /**
     * Set when the connecting screen appears in showLoading2. stopVideoCall and
     * videoCallDurationBuried measure their durations from it, and stopVideoCall resets it to 0
     * once the stop is reported.
     */
    private var connectingStartTime: Long = 0
    /**
     * Minutes charged in the current call. getCoinsPerMin compares it with discountMins to end the
     * discounted price, and calculateCoin hides the in-call discount card when the limit is
     * reached.
     */
    var consumeCount = 0
    /**
     * Binding of the in-call discount card, inflated once from its ViewStub by
     * showDiscountCardCalling.
     */
    private var discountCardCallingBinding: DiscountCardCallingBinding? = null
    /**
     * Binding of the waiting-screen discount card, inflated once from its ViewStub by
     * showDiscountCardWaiting.
     */
    private var discountCardWaitingBinding: DiscountCardWaitingBinding? = null
    /**
     * The Zego engine used for login, playing, publishing and logout; set in initSdk from the
     * existing engine or a newly created one.
     */
    private var engine: ZegoExpressEngine? = null
    /**
     * The two on-screen slots for small gift animations; both are added to giftAnimator in
     * initView.
     */
    private var firstGift: GiftAnimationView? = null
    private var secondGift: GiftAnimationView? = null
    /**
     * Follow helper, created in onCreate and lazily again by getFollowModule; onDestroy releases
     * it.
     */
    private var followModule: FollowModule? = null
    private var freePopupIcon: ImageView? = null
    /**
     * Shake animator of the game icon, created on first use in gameAnimatorRunnableBody and reused
     * for later shakes.
     */
    private var gameAnimator: ObjectAnimator? = null
    /**
     * Lottery popup, built once by initGameView; it shares this screen's disposables so its
     * requests are cleaned up together with the screen's.
     */
    var gameController: LotteryPopup? = null

    //礼物主动邀请
    private var giftInviteControl: GiftTipView? = null
    /**
     * Adapter of the skill-gift menu, filled from the match's giftServeList in showMatchResult.
     */
    private var giftMenuAdatper: GiftMenuAdapter? = null
    /**
     * Gift panel dialog, built once by initGiftPan and shown again on later opens.
     */
    private var giftPanDialog: GiftPanTabDialog? = null
    /**
     * Set when the user taps the follow button; initLoading clears it for the next match.
     */
    private var hasClickBlurLike = false
    /**
     * Camera and microphone are granted. pushStream and previewUserCamera run only while it is
     * true, and a denial in onRequestPermissionsResult closes the screen.
     */
    private var hasPermission = false
    /**
     * True while a pay confirmation popup is on screen; the dismiss handlers set it back to false.
     */
    private var hasShowingConfirmPopup = false
    /**
     * Set in onStop and toHistory. onResume uses it to restart matching when no call is connected,
     * and a newMatch command is ignored while it is set.
     */
    private var hasStop = false
    /**
     * Set when coins are spent to unlock a played clip in buy(); logVideoCallEnd reports it as
     * task_result, and initLoading clears it.
     */
    private var hasUnlockMock = false
    private var isFreePlay = false
    /**
     * Marks that the VIP popup was opened from the history button, so clickEnough opens the
     * history once the popup reports enough.
     */
    private var isHistoryPop = false
    /**
     * Current keyboard state from onKeyboardHeightChanged. When it is true, showBuyVipAndCoins
     * closes the keyboard before resetting the window.
     */
    private var isKeyboardShow = false
    /**
     * Set when the other side leaves (leaveLiveRoom). realExit then skips the last partial-minute
     * charge it would otherwise make.
     */
    private var isOppositeHungOut = false
    private var isToAdd = false
    /**
     * Measures the soft keyboard. onWindowFocusChanged starts it, onResume and onPause attach and
     * detach the listener, and onDestroy closes it.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Wall time of the first rendered frame; 0 means the call never connected. Call-end duration,
     * local history and the server duration report all measure from it, and each of them skips the
     * work when it is 0.
     */
    private var liveStartTime: Long = 0
    /**
     * Progress dialog from showLoading, created once and reused.
     */
    private var loading: Dialog? = null
    private var loadingShowCount = 0
    private var lottery_game_root_cl: View? = null
    /**
     * Seconds counted by matchTimer, shown in loading_duration.
     */
    private var matchTimeLong = 0
    /**
     * Root of the lucky-gift notice, inflated once by initNotifyView and hidden on reset.
     */
    private var notifyRootView: View? = null
    /**
     * Pending tip runnable; removeSendTipRunnble cancels it on reset, on keyboard open and on
     * destroy.
     */
    private var sendTipRunnable: Runnable? = null
    /**
     * For subZego, the wall time at which the free preview ends: the first-frame time plus playSec
     * seconds. A stream removal or play error before then only blurs the screen instead of ending
     * the call. It is 0 outside that window.
     */
    private var subZegoStartTime: Long = 0
    /**
     * True while a mini game is open. The hang-up button then closes the game instead of the call,
     * and hiding the camera is refused.
     */
    private var sudGaming = false
    /**
     * Seconds counted by timeCountTimer since the call started; it drives the call clock and the
     * free-time countdown.
     */
    private var timeCountLong = 0
    /**
     * Wall time at which a payZego or freeZego call showed its first frame. isPayZegoTenBefore
     * compares it with banHungUpSec, and logOutRoom resets it to 0.
     */
    private var zegoStartTime: Long = 0
    /**
     * Id of the remote stream being played; stopPullStream stops it when it is not empty.
     */
    private var pullStreamId = ""
    private var pullUserId = ""
    private var pullUserName = ""
    /**
     * Picks one of four placeholder avatars. showLoading2 sets it to 0 to 3, and the icon loaders
     * add 1, so the value 2 names the drawable "girl3" or "boy3".
     */
    private var randomIcon = R.drawable.boy1
    /**
     * Call stage sent with stopVideoCall: CallStates.connecting once showLoading2 runs,
     * CallStates.calling once the first frame arrives. It is cleared once the stop has been
     * reported.
     */
    private var stopPage = ""
    /**
     * Queue that plays small gift animations in the two GiftAnimationView slots added in initView;
     * showSmallGiftAnimation feeds it.
     */
    private val giftAnimator: GiftQueue = GiftQueue()
    /**
     * Whether the chat controls may show. editFakeVisibility shows edit_fake only while it is
     * true, and opening a mini game turns it off through controlHideChat.
     */
    private var inputMessageIsShow = true
    /**
     * Posted by showGameAnimate. Keeping it in a field lets onDestroy remove a pending run through
     * ThreadUtils.removeCallbacks.
     */
    private var gameAnimatorRunnable: Runnable = Runnable { gameAnimatorRunnableBody(this@LiveActivity) }
    private var currentChoseType = "unlimited"
    /**
     * Card type that goes with cardId; it is reported with call and gift logs.
     */
    private var cardType = ""

    /**
     * Names this screen "video_chat" for the base activity's PAGE, which showVipBuyPop passes on
     * to the VIP popup.
     */
    init {
        this.PAGE = "video_chat"
    }

    /**
     * Rooms this screen logged into through loginRoom. logOutRoom posts the Zego LOGOUT task only
     * for rooms in this list (or the kept main room) and then removes them.
     */
    private var zegoLoginRoomIdList = ArrayList<String>()
    /**
     * Quality layer requested for pulled streams; pullStream applies it right after starting the
     * player.
     */
    internal var zegoVideoStreamType = ZegoVideoStreamType.SMALL
    /**
     * Ids of girls already saved to local call history from this screen, so each girl is stored at
     * most once.
     */
    private var callHistoryGirlIdList = ArrayList<String>()

    /**
     * Fills and starts the activity banner from the match's tempActivityOptionList. Visibility is
     * settled first, so an empty list leaves the banner hidden and stopped. Nothing else is done
     * when the list is empty or the layout has no banner.
     */
    private fun bannerInit() {
        checkUpdateBannerVisibility()
        if(currentData?.tempActivityOptionList.isNullOrEmpty()){
            return
        }
        val list = currentData?.tempActivityOptionList
        val banner = findViewById<Banner>(R.id.banner)
        if (banner == null) {
            return
        }
        list?.let {
            // Kept in a field so the fwvs bus event can later show or hide the reward flags this
            // loader collects while drawing pages.
            bannerImageLoader = object : BannerImageLoader() {}
            findViewById<Banner>(R.id.banner).setImageLoader(bannerImageLoader)
            findViewById<Banner>(R.id.banner).setImages(it)
            findViewById<Banner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {}

                override fun onPageScrollStateChanged(state: Int) {}
            })
            // The position is an index into the same list handed to setImages, so it maps straight
            // back to the tapped activity option.
            findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
                val bean = it[position] as VideoCallBean.TempActivityOption?
                if (bean != null) {
                    // The newcomer task opens the seven-day task sheet and logs the click with a
                    // Girl built from the current match. With no match the Girl stays null.
                    if (TextUtils.equals(bean.activityName, TaskKeys.newcomerTask)){
                        SevenDaysTaskBottomSheetDialog.newInstance(false).show(supportFragmentManager, SevenDaysTaskBottomSheetDialog::class.java.simpleName)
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
                        // The quiz option opens its URL in a half-screen web dialog on whichever
                        // AppCompat activity is currently on top.
                        ActivityTracker.currentAppCompatActivity?.let { activity ->
                            HalfScreenWebDialog.create(bean.url).show(activity.supportFragmentManager)
                        }
                    }else if(TextUtils.equals(bean.activityName, TaskKeys.luckyGiftWindow)){
                        // The lucky gift option opens the lucky-gift sheet at the bottom of the
                        // current activity's window.
                        ActivityTracker.currentActivity?.let {
                            LuckyGiftBottomPop.newInstance(it, source = LogValues.sourceLabel())
                                .showAtLocation(it.window.decorView, Gravity.BOTTOM, 0, 0)
                        }
                    } else {
                        // Any other option is routed by its URL. Empty URLs and URLs not starting
                        // with "http" go to LinkClickUtils.handleLink, and http or https URLs open
                        // in the half-screen web dialog.
                        if(bean.url.isNullOrEmpty() || !bean.url.startsWith("http")){
                            LinkClickUtils.handleLink("", bean.url, false)
                        }else{
                            ActivityTracker.currentAppCompatActivity?.let {activity ->
                                HalfScreenWebDialog.create(bean.url).show(activity.supportFragmentManager)
                            }
                        }
                    }

                }
            }
            // Settings must be applied before start(). The banner autoplays every 3000 ms with a
            // circle indicator.
            findViewById<Banner>(R.id.banner).isAutoPlay(true)
            findViewById<Banner>(R.id.banner).setDelayTime(3000)
            findViewById<Banner>(R.id.banner).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            findViewById<Banner>(R.id.banner).start()
        }
    }

    /**
     * Opens the coin popup for the paid match filter. When the first option (index 0) has enough
     * coins, consumeFilter spends them and applies the chosen gender. A purchase with index 0
     * posts CHARGE_VIP.
     */
    private fun buyCoins(gender: String) {
        val title = resources.getString(R.string.Buy_Vip_And_Coins_tv34)
        val vip_des = resources.getString(R.string.Buy_Vip_And_Coins_tv35)
        val btnStr = resources.getString(R.string.Buy_Vip_And_Coins_tv36)
        var author_id = "";
        val notEnoughStr = resources.getString(R.string.Buy_Vip_And_Coins_tv37)
        val clickCallBack: ViewUtils.ClickCallBack = object : ViewUtils.ClickCallBack {
            override fun enoughClick(index: Int) {
                if (index == 0) {
                    consumeFilter(gender)
                }

            }
        }
        val buyCallBack: BillingRepository.BuyCallBack = object : BillingRepository.BuyCallBack {
            override fun buySuccess(index: Int) {
                if (index == 0) {//说明购买的是Vip
                    RxBus.get().post("CHARGE_VIP", "")
                } else {
                    // Any other purchase reopens this popup with the gender it was opened with.
                    buyCoins(gender)
                }
            }

            override fun buyFailed(reason: String) {}
        }
        currentData?.let {
            author_id = it.girlId ?: ""
        }
        val author_locale = currentData?.locale ?: ""
        // vipStatus 1 selects the coin popup branch of showBuyVipAndCoins. The girl's id and
        // locale are passed through for logging, and "coinsFilterVideoCall" is the buy type.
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

    /**
     * Preloads the match clip's first play URL through VideoCache, together with its link. It does
     * nothing when the clip has no play URLs.
     */
    private fun cacheVideo() {
        if (currentData?.video?.playUrlList.isNullOrEmpty()) return
        VideoCache.getInstance().preload(ActivityTracker.appContext,
            currentData?.video?.playUrlList?.get(0),
            currentData?.video?.link,
            null,
            null)
    }

    private var hasShowCoinsRunOut = false

    /**
     * Charges one minute. It posts the consume with reason "live_chat_girl" and the given channel
     * ("auto" from the billing ticker, "user" on hang-up), remembers the price and shows the "-N"
     * animation. Then it counts the minute.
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
        // Counting after the charge means the price of the first minute is read with consumeCount
        // 0. With discountMins 2, coinsPerMin 10 and oriCoinsPerMin 30, minutes one and two cost
        // 10 and minute three costs 30.
        consumeCount++
        if (cardId != null && cardId!! >= 0) {
            val discountMins = currentData?.discountMins ?: 0
            // With discountMins 0 the card hides on the first charge; with discountMins 3 it stays
            // until consumeCount reaches 3.
            if (discountMins == 0 || (discountMins > 0 && consumeCount >= discountMins)) {
                hideDiscountCardCalling()
            }
        }

        // Firebase spend is logged from the second charged minute on.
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
     * Returns true when camera and microphone are both granted (0 is
     * PackageManager.PERMISSION_GRANTED). Otherwise it asks for both with request code 101 and
     * returns false, and the answer arrives in onRequestPermissionsResult. Below API 23
     * permissions come with install, so it returns true.
     */
    private fun checkOrRequestPermission(): Boolean {
        val permissions = arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0
                    || ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0)) {
            requestPermissions(permissions, 101)
            return false
        }
        return true
    }

    /**
     * Hides and stops the banner when the match has no activity options, and shows it otherwise.
     */
    private fun checkUpdateBannerVisibility() {
        if (currentData?.tempActivityOptionList.isNullOrEmpty()) {
            hideBackpack()
        } else {
            findViewById<Banner>(R.id.banner)?.visibility = View.VISIBLE
        }
    }

    /**
     * Forgets a held buy popup by nulling every saved argument, including the pending type that
     * notExitSpecial checks.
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

    /**
     * Back arrow on the connecting screen. It goes through the exit popup with mode 2, so
     * confirming returns to matching instead of leaving.
     */
    private fun exitLive() {
        showExitPopu(2)
    }

    /**
     * Per-minute price of the current call. It falls back to CommonConfig's cancelGiftMinCoins
     * when the match has no positive price. With a card, the match price holds for the first
     * discountMins charged minutes and oriCoinsPerMin after that. When oriCoinsPerMin is null the
     * match price stays.
     */
    private fun getCoinsPerMin(): Int {
        var coinsPerMin = currentData?.coinsPerMin
        if (coinsPerMin == null || coinsPerMin <= 0) {
            coinsPerMin = CommonConfig.getInstance().cancelGiftMinCoins
        }
        val cardId = cardId
        if (cardId != null && cardId >= 0) {
            val discountMins = currentData?.discountMins ?: 0
            if (discountMins > 0 && consumeCount >= discountMins) {
                currentData?.let { return it.oriCoinsPerMin ?: coinsPerMin }
            }
        }
        return coinsPerMin
    }

    /**
     * Shows the fake input only while the chat is allowed; hiding it is left to the callers.
     */
    private fun editFakeVisibility() {
        if (inputMessageIsShow) {
            findViewById<EditText>(R.id.edit_fake).visibility = View.VISIBLE
        }
    }

    /**
     * Charges the filter price and sets firstLaunch, unless CommonConfig's isGirls2 is true.
     */
    private fun consumeGenderFilter() {
        if (!CommonConfig.getInstance().isGirls2) {
            CommonConfig.getInstance().consumeCoins(
                CommonConfig.getInstance().timeout,
                "coinsFilterVideoCall"
            )
            CommonConfig.getInstance().firstLaunch = true
        }

    }

    /**
     * Shakes the game icon once per interval. The timer runs for 20 intervals, which is 60 minutes
     * with the default 180000 ms. Each tick records the show time and plays the animator twice
     * (repeatCount 1). Nothing runs if the activity is finishing or destroyed.
     */
    private fun gameAnimatorRunnableBody(activity: LiveActivity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val gameStartTimerTotal = 20L*getGameAnimateShowMinInterval()
            activity.gameStartTimer = object : CountDownTimer(gameStartTimerTotal,getGameAnimateShowMinInterval()) {
                override fun onTick(millisUntilFinished: Long) {
                    setGameAnimateLastShowTm(System.currentTimeMillis())
                    // Created on the first tick and reused, so repeated shakes do not build new
                    // animators.
                    if (activity.gameAnimator == null) {
                        activity.gameAnimator = AnimationHelper.createAnimator(
                            activity.findViewById<ImageView>(R.id.iv_game), 5f
                        )
                    }
                    activity.gameAnimator?.apply {
                        repeatCount = 1
                        start()
                    }
                }

                override fun onFinish() {

                }

            }
            activity.gameStartTimer?.start()
        }
    }

    /**
     * Leaves the mini game on the server if one is open. It then restores the normal call layout:
     * chat, info and follow button are shown again, the coins bar margin is reset, the girl's view
     * goes back to full screen and the user preview back to its corner. initLoading and onDestroy
     * call it too, with or without an open game.
     */
    internal fun closeSudGame() {
        val girlId = currentData?.girlId
        if (girlId != null && currentSudMgId != null) {
            // The server is told which game option was open, using the label text looked up from
            // the match's gameList; the result of the call is ignored.
            val sudAction = SudMGPController.getInstance().getMoreItemText(currentSudMgId!!, currentData?.gameList)
            ApiManager.api.sudGameLeave(girlId, currentSudMgId ?: 0L, sudAction)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({ }, { })
        }
        // Cleared before the views change, so later checks of sudGaming (hang-up, camera toggle)
        // see no game.
        currentSudMgId = null
        sudGaming = false
        findViewById<ImageView>(R.id.iv_message_control)?.visibility = View.GONE
        controlShowChat()

        findViewById<ConstraintLayout>(R.id.info_layout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.blur_like)?.visibility = View.VISIBLE

        updateFreeVisibility()
        // The report button comes back only when the match has report types.
        if(currentData?.reportTypeMap.isNullOrEmpty()){
            findViewById<ImageView>(R.id.report)?.visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.report)?.visibility = View.VISIBLE
        }
        (findViewById<LinearLayout>(R.id.ll_connected_coins)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = DensityUtils.dp2px(7.5f)
        }

        (findViewById<TextureView>(R.id.live_stream_camera)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // A width and height of 0 with all four edges pinned to the parent is
            // ConstraintLayout's match-constraints, so the girl's view fills the screen again.
            width = 0
            height = 0

            topMargin = 0
            marginStart = 0
            this.topMargin = 0
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }.let {
            findViewById<TextureView>(R.id.live_stream_camera)?.layoutParams = it
        }
        // Rounding and clipping are removed, undoing the rounded small frame set by
        // openSudGameLayoutUpdate.
        findViewById<TextureView>(R.id.live_stream_camera).outlineProvider =
            RoundOutlineProvider(0f)
        findViewById<TextureView>(R.id.live_stream_camera).clipToOutline = false

        (findViewById<RoundTextureView>(R.id.live_user_camera)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = DensityUtils.dp2px(15f)
            marginEnd = DensityUtils.dp2px(7.5f)
            topToTop = ConstraintLayout.LayoutParams.UNSET
        }.let {
            findViewById<RoundTextureView>(R.id.live_user_camera)?.layoutParams = it
        }
        SudMGPController.getInstance().destroy()
    }
    /**
     * Spends the filter price, stores the choice as both current and last filter, and sends it to
     * the presenter, which uses it for matching.
     */
    private fun consumeFilter(thisChoose: String) {
        CommonConfig.getInstance().consumeCoins(CommonConfig.getInstance().timeout,"coinsFilterVideoCall")

        currentChoseType = thisChoose
        lastCurrentChose = currentChoseType
        presenter.reportGirl(lastCurrentChose)
    }

    /**
     * 继续匹配视频联络
     */
    private fun continueVideo() {
        Logger.log(TAG, "continueVideo")
        // Clip types fall through to restart the mock player. payZego first asks the server to
        // notify the girl and then joins. realZego loads and joins right away. Any other type does
        // nothing.
        when (currentPlayType) {
            "payVideo", "blurVideo", "freeVideo" -> {
            }
            "payZego" -> {
                startLeaveTimer()
                // The reply can move the call to another girl. On error the current room is joined
                // anyway and the failure is logged under URL12.
                ApiManager.api.notifyGirl(
                    currentData?.girlId ?: "",
                    currentData?.roomInfo?.roomId ?: "",
                    currentData?.roomInfo?.callId ?: ""
                )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ matchChatGirl ->
                        val newCallUdid = matchChatGirl?.data?.hisUdid
                        // When the server hands over a new non-empty udid, the girl id, room info,
                        // user tag and presenter all switch to it before joining the new room.
                        // Otherwise the current room is joined. The real stream is loaded either way.
                        if (newCallUdid != null && newCallUdid.isNotEmpty()) {

                            // Switching girls updates currentData, the room, the user tag and the
                            // presenter's girl id before loginRoom, so the login uses the new
                            // room.
                            Logger.log("updateUdid:", "ori:${currentData?.girlId},now:$newCallUdid")
                            val newRoomInfo = MatchUserRespModel.DataBean.VideoCallInfoBean().apply {
                                hisStreamId = matchChatGirl.data.hisStreamId ?: ""
                                roomId = matchChatGirl.data.roomId ?: ""
                                streamId = matchChatGirl.data.streamId ?: ""
                                callId = matchChatGirl.data.callId ?: ""
                            }
                            currentData?.girlId = newCallUdid
                            currentData?.roomInfo = newRoomInfo
                            CommonConfig.getInstance().userTag = currentData?.roomInfo?.callId ?: ""
                            presenter.setGirlId(newCallUdid)
                            loginRoom(currentData?.roomInfo ?: null)
                        } else {
                            loginRoom(currentData?.roomInfo)
                        }
                        startLoadReal()
                    }, { throwable ->
                        startLoadReal()
                        loginRoom(currentData?.roomInfo)
                        CommonConfig.getInstance()
                            .logUrlFailure(CommonConfig.LogUrl.URL12, throwable)
                    }, {
                    }, { disposable ->
                        compositeDisposable?.add(disposable)
                    })
                startLeaveTimer()
                return
            }
            "realZego" -> {
                startLoadReal()
                loginRoom(currentData?.roomInfo ?: null)
                return
            }
            else -> return
        }
        // Restarting the clip hides the free-time clock, which the clip's first frame shows again.
        findViewById<AppCompatTextView>(R.id.live_free_time)?.visibility = View.GONE
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.clickStart()
    }

    /**
     * Hides the chat and switches the toggle icon to "show"; used when a mini game opens and by
     * the toggle button.
     */
    private fun controlHideChat() {
        inputMessageIsShow = false
        findViewById<ImageView>(R.id.iv_message_control)?.setImageResource(com.example.other.R.drawable.icon_message_show)
        hideChat()
    }

    /**
     * Shows the chat and switches the toggle icon to "close"; used when a mini game closes and by
     * the toggle button.
     */
    private fun controlShowChat() {
        inputMessageIsShow = true
        findViewById<ImageView>(R.id.iv_message_control)?.setImageResource(com.example.other.R.drawable.icon_message_close)
        showChat()
    }

    /**
     * True when currentPlayType contains "free" or "sub" (freeZego, freeVideo, subZego). It drives
     * the if_charge flag of many logs, so "10s" after a reset counts as charged.
     */
    internal val isFree: Boolean
        get() {
            return currentPlayType.contains("free") || currentPlayType.contains("sub")
        }

    /**
     * 1 for the paid types payZego and payVideo, 0 for all others.
     */
    private fun getLogIfCharge(): Int {
        return if (videoCallType == "payZego" || videoCallType == "payVideo") {
            1
        } else {
            0
        }
    }

    /**
     * Builds the free-time hint: 15 seconds at 60 coins per minute reads "After 15 seconds, you
     * will be charged 60 coins per minute."
     */
    private fun getFreeTimeRemainText(free: Int): String {
        return "After $free seconds, you will be charged ${getCoinsPerMin()} coins per minute."
    }

    /**
     * Shows and plays, or hides and cancels, the dot animation beside the avatar.
     */
    internal fun dotAnimationSetVisibility(visibility: Int) {
        findViewById<LottieAnimationView>(R.id.dot_animation)?.visibility = visibility
        if (visibility == View.VISIBLE) {
            findViewById<LottieAnimationView>(R.id.dot_animation)?.playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.dot_animation)?.cancelAnimation()
        }
    }

    /**
     * Parses a Zego custom command from JSON into CommandModel and dispatches on its type. Any
     * exception, including malformed JSON, is caught by the outer handler, so a broken command has
     * no effect. A null command is ignored.
     */
    private fun handleCustomCommand(command: String?) {
        if (command != null) {
            try {
                val commandModel = ActivityTracker.getGson()?.fromJson(command, CommandModel::class.java)
                commandModel?.let {
                    when {
                        commandModel.type == EventNames.message -> {
                            val authorId = commandModel.data?.anotherId
                            val chatId = commandModel.data?.chatId
                            val hideMsgWindow = commandModel.data?.hideMsgWindow

                            // A message command asks the presenter to send a greeting with the
                            // command's ids and window flag.
                            presenter.sendSayHello(authorId, chatId, hideMsgWindow)
                        }
                        commandModel.type == EventNames.likeMe -> {
                            CommonConfig.getInstance().loadGiftWall()
                        }

                        commandModel.type == EventNames.videoCall -> {
                            CommonConfig.getInstance().handleVideoCommand(commandModel)
                        }

                        //离开房间流程
                        commandModel.type == EventNames.leaveRoom -> {
                            // The leave task is logged before the girl check below, so another
                            // girl's command is logged but not acted on.
                            TaskLogger.logTask(
                                Tasks.LEAVE_ROOM,
                                mapOf(
                                    "task_name" to "leave_room",
                                    "author_id_str" to currentData?.girlId!!,
                                    "if_charge" to if (!isFree) 1 else 0,
                                )
                            )
                            // Only a leave command naming the current girl ends the call.
                            if (currentData?.girlId != commandModel.data.anotherId) return
                            imLeaveRoom()
                        }
                        commandModel.type == EventNames.addSpecial -> {
                            CommonConfig.getInstance().refreshConfig()
                        }
                        //有新增商品
                        commandModel.type == EventNames.refreshProducts -> {
                            CommonConfig.getInstance().reloadConfig()
                        }
                        commandModel.type == EventNames.notification -> {
                            val uriString = commandModel.data.uri
                            val uriPath: String? =
                                if (uriString != null && uriString.isNotEmpty())
                                    Uri.parse(uriString).path
                                else null
                            // During a payZego call, only notifications whose URI path is the buy
                            // popup route are shown; all others are dropped.
                            if (videoCallType == "payZego" &&
                                uriPath != RoutePaths.buyPopWindow
                            ) {
                                return
                            }
                            VideoCallNotifier.showPopupNotification(
                                commandModel.data.message ?: "",
                                commandModel.data.uri ?: ""
                            )
                        }
                        //绑定手机号
                        commandModel.type == EventNames.enterPhoneNumber -> {
                            PhoneNumberDialog.createInstance(commandModel.data?.message, commandModel.data?.phone).
                                show(supportFragmentManager, "PhoneNumberDialog")
                        }
                        //购买成功
                        commandModel.type == EventNames.refreshCoins -> {
                            CommonConfig.getInstance().handlePurchase(
                                commandModel = commandModel,
                                callTypeKey = CallTypeKeys.videoChat,
                                matchModeKey = MatchModeKeys.videoChat,
                                videoCallType = videoCallType
                            )
                        }
                        // 新的匹配
                        commandModel.type == EventNames.newMatch -> {
                            // A new-match push restarts matching only while idle: no current match
                            // and the screen not stopped.
                            if (currentData == null && !hasStop) {
                                presenter.endMatch()
                                presenter.startMatch()
                                presenter.resetMatch()
                            }
                            Logger.e(TAG, commandModel.type)
                        }
                        //尝试开始转盘抽奖
                        commandModel.type == EventNames.tryStartSpin -> {
                            RxBus.get().post("TRY_START_SPIN", commandModel)
                        }

                        //询问是否有礼物赠送
                        commandModel.type == EventNames.askForGift -> {
                            // The gift id is resolved before the invite shows, so the invite's tap
                            // handler sends that gift through the VIP and balance checks.
                            commandModel.data?.let {
                                val giftId = it.giftId
                                val giftModel = Ref.ObjectRef<GiftModel?>()
                                giftModel.element = GiftResources.findGiftById(giftId)
                                giftInviteControl?.show(
                                    commandModel.data?.desc, commandModel.data?.giftId, commandModel.data?.showSeconds
                                ) {
                                    giftModel.element?.let { gift -> checkAvailableNumSendGift(gift) }
                                }
                            }
                        }

                        //特权 VIP 权益获取
                        commandModel.type == EventNames.privilegeUpgrade -> {
                            ActivityTracker.getCurrentActivity()?.let {
                                PopupDialogs.showPrivilegePop(it, {}, {}, data = commandModel)
                                    .show(it.window.decorView)
                            }
                        }

                        //付费弹窗
                        commandModel.type == EventNames.popWoindow -> {
                            ActivityTracker.getCurrentActivity()?.let {
                                PopupDialogs.showGoldPop(
                                    context = it,
                                    action = {},
                                    buyClickHandler = {},
                                    data = commandModel
                                ).showAtLocation(
                                    it.window.decorView,
                                    Gravity.CENTER,
                                    0,
                                    0
                                )
                            }
                        }

                        //免费礼物
                        commandModel.type == EventNames.freeGift -> {
                            ActivityTracker.getCurrentActivity()?.let {
                                PopupDialogs.createConfirmPopup(
                                    it, "",
                                    commandModel.data?.msg ?: "", ""
                                ) {}.show(it.window.decorView)
                            }
                        }

                        //社区消息
                        commandModel.type == EventNames.momentActionMessage -> {
                            // Marks muted, stores the unread count and posts it for the square
                            // tab's badge.
                            CommonConfig.getInstance().setMuted2(true)
                            CommonConfig.getInstance().setRemainingSeconds(commandModel.data.noViewMessageCount)
                            // 社区未读消息数
                            RxBus.get().post("SQUARE_NOTIFICATION_NUM", commandModel.data.noViewMessageCount.toString())
                        }

                        // 小游戏邀请
                        commandModel.type == EventNames.enterGame -> {
                            // A game invite opens the SDK's dialog; accepting it calls openSudGame
                            // with the chosen game id.
                            SudMGPController.getInstance().showOpenGameDialog(
                                this,
                                commandModel,
                                currentSudMgId,
                                findViewById<ConstraintLayout>(R.id.container)
                            ) {
                                openSudGame(it)
                            }
                        }

                        // 关闭小游戏邀请
                        commandModel.type == EventNames.leaveGame -> {
                            // A close-game request opens the SDK's dialog; confirming it calls
                            // closeSudGame.
                            SudMGPController.getInstance().showCloseGameDialog(
                                this,
                                commandModel,
                                currentSudMgId,
                                findViewById<ConstraintLayout>(R.id.container)
                            ) {
                                closeSudGame()
                            }
                        }

                        // A new backpack card sets the red tip in the config and tells listeners
                        // to show the dot.
                        commandModel.type == EventNames.sendBackpackCard -> {
                            CommonConfig.getInstance().configData?.backpackRedTips = true
                            RxBus.get().post("UPDATE_BACK_PACK_RED_DOT", true)
                        }

                        // 新人7日活动可领取奖励
                        commandModel.type == EventNames.newcomerTaskFinish -> {
                            commandModel ?: return
                            val data = commandModel.data ?: return
                            // Logs the finished newcomer task with day, task type and reward type,
                            // each defaulting to an empty string.
                            val jsonObject = JSONObject()
                            try {
                                jsonObject.put(LogKeys.effectDay, data.effectDay ?: "")
                                jsonObject.put(LogKeys.taskType, data.taskType ?: "")
                                jsonObject.put(LogKeys.rewardType, data.rewardType ?: "")
                                UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.seven_days_task_finished, jsonObject)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // 更新当前用户VIP权限
                            if (!CommonConfig.getInstance().isVipEnabled()) {
                                CommonConfig.getInstance().setVipEnabled(true)
                                RxBus.get().post("fwvs", CommonConfig.getInstance().isVipEnabled())
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // 忽略无法处理的命令
            }
        }
    }

    /**
     * Hides the chat list, tips, fake input and chat bar, and closes the keyboard.
     */
    private fun hideChat() {
        findViewById<ViewGroup>(R.id.live_chat_list)?.visibility = View.GONE
        findViewById<ViewGroup>(R.id.chat_tip_recycler_view)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.msg_tip)?.visibility = View.GONE
        findViewById<EditText>(R.id.edit_fake)?.visibility = View.GONE
        findViewById<ViewGroup>(R.id.chat_layout)?.visibility = View.GONE
        hideSoftInput()
    }

    /**
     * Removes the blur cover and makes the free tip invisible, so it keeps its space.
     */
    private fun hideBlur() {
        Logger.debug("test_progress","hideBlur: ")
        findViewById<RelativeLayout>(R.id.live_blur_layout)?.visibility = View.GONE
        findViewById<ViewGroup>(R.id.free_tip_layout)?.visibility = View.INVISIBLE
    }

    /**
     * Hides the banner and stops its autoplay.
     */
    private fun hideBackpack() {
        findViewById<Banner>(R.id.banner)?.visibility = View.GONE
        findViewById<Banner>(R.id.banner)?.stopAutoPlay()
    }

    /**
     * Hides the waiting-screen discount card; the binding stays for reuse.
     */
    private fun hideDiscountCardWaiting() {
        discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.GONE
    }

    /**
     * Hides the in-call discount card; the binding stays for reuse.
     */
    private fun hideDiscountCardCalling() {
        discountCardCallingBinding?.clDiscountRootCalling?.visibility = View.GONE
    }

    /**
     * Wires the collapsible skill-gift menu. The open button shows the list, title and close
     * button and hides itself, and the close button does the reverse. Tapping an item copies the
     * gift by name from the match's giftServeList, tags it as a menu gift and sends it through
     * checkAvailableNumSendGift.
     */
    private fun initGiftMenu() {
        // 初始化适配器
        giftMenuAdatper = GiftMenuAdapter(com.example.other.R.layout.adapter_gift_menu_item, ArrayList<GiftMenuModel>())

        // 设置展开按钮点击事件（显示菜单）
        findViewById<ImageView>(R.id.iv_gift_menu)?.apply {
            singleClick {
                SensorsLogReporter.reportSkillGiftClick(
                    PageNames.liveChat,
                    currentData?.girlId ?: "",
                    currentData?.locale ?: ""
                )
                this@LiveActivity.findViewById<ViewGroup>(R.id.rv_gift_menu)?.visibility = View.VISIBLE
                this@LiveActivity.findViewById<ImageView>(R.id.iv_gift_menu_close)?.visibility = View.VISIBLE
                this@LiveActivity.findViewById<TextView?>(R.id.tv_gift_menu_title)?.visibility = View.VISIBLE
                this@LiveActivity.findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.GONE
            }
        }
        // 设置关闭按钮点击事件（隐藏菜单）
        findViewById<ImageView>(R.id.iv_gift_menu_close)?.apply {
            singleClick {
                hideGiftMenu()
                this@LiveActivity.findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.VISIBLE
            }
        }

        // 初始化菜单列表
        findViewById<RecyclerView>(R.id.rv_gift_menu)?.apply {
            adapter = giftMenuAdatper
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                SpaceItemDecoration(
                    0, DensityUtils.dp2px(7.5f)
                )
            )
            // 设置菜单项点击事件
            giftMenuAdatper?.setOnItemClickListener { _, _, position ->
                currentData?.let {
                    it.giftServeList?.let { list ->
                        if (position >= 0 && position < list.size) {
                            val menuItem = list[position]
                            GiftResources.copyGiftByName(menuItem?.giftName ?: "")?.let {
                                it.giftSource = GiftEntryTypes.giftMenu
                                checkAvailableNumSendGift(
                                    it
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the list, close button and title but not the open button, which callers show again
     * when they need to.
     */
    private fun hideGiftMenu() {
        // 隐藏菜单
        findViewById<ViewGroup>(R.id.rv_gift_menu)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.iv_gift_menu_close)?.visibility = View.GONE
        findViewById<TextView?>(R.id.tv_gift_menu_title)?.visibility = View.GONE
    }

    /**
     * Shows the fake input again (when allowed) and hides both quick-reply bars.
     */
    private fun hideStrategyMsgLayout(){
        editFakeVisibility()
        findViewById<View?>(R.id.strategy_reply_inc)?.visibility = View.GONE
        findViewById<View?>(R.id.say_hello_reply_inc)?.visibility = View.GONE
    }

    /**
     * Builds the lottery popup once. Sharing compositeDisposable ties its requests to this
     * screen's disposables.
     */
    private fun initGameView(){
        // 初始化游戏弹窗
        if (gameController == null) {
            gameController = LotteryPopup(this)
            gameController?.disposables = compositeDisposable

        }
    }

    /**
     * 初始化礼物面板
     */
    private fun initGiftPan() {
        // Closes the keyboard and shows the gift panel. The panel is built once. Picking a gift
        // runs the VIP and balance checks and closes the panel, and recharge opens the gift coin
        // popup. updateCoins is called with an empty string on every open.
        hideSoftInput()
        if (giftPanDialog == null) {
            giftPanDialog = GiftPanTabDialog.create()
            giftPanDialog?.setGiftClickListener(object : GiftLiveAdapter.GiftClickListener {
                override fun onGiftSelected(gift: GiftModel) {
                    // 1. 检测礼物数量
                    checkAvailableNumSendGift(gift)

                    // 2. 关闭弹窗
                    giftPanDialog?.dismiss()
                }
            })
            giftPanDialog?.setRechargeClickListener(View.OnClickListener {
                showBuyPop("coinsBuyGift", 1, true, false)
                giftPanDialog?.dismiss()
            })
        }
        giftPanDialog?.updateCoins("")
        giftPanDialog?.show(supportFragmentManager)
    }

    /**
     * loading 动画加载完成后显示加载时长
     */
    private fun initLoadingCallback(activityFlash: LiveActivity, composition: LottieComposition?) {
        val loadingTime = activityFlash.findViewById<AppCompatTextView>(R.id.loading_duration)
        loadingTime?.visibility = View.VISIBLE

    }

    /**
     * Wires the matching screen's history and filter buttons; both pause matching first. When the
     * config requires VIP for history, the VIP popup is shown with isHistoryPop set, so
     * clickEnough opens history later. Otherwise history opens at once.
     */
    private fun initLoadingView() {
        Logger.d(TAG, "initLoadingView")

        findViewById<ConstraintLayout>(R.id.history_layout)?.singleClick {
            toPause()
            CommonConfig.getInstance().getConfigData()?.let { configData ->
                if (configData.needVipOfVcHistory) {
                    buyType = "vip"
                    isHistoryPop = true
                    showBuyVipAndCoins(
                        0,
                        0,
                        resources.getString(R.string.Buy_Vip_And_Coins_tv58),
                        resources.getString(R.string.Buy_Vip_And_Coins_tv58),
                        "",
                        "video_chat_history",
                        "0",
                        "",
                        "",
                        "",
                        0,
                        {
                            presenter.startMatch()
                            initLoading()
                        }
                    )
                } else {
                    toHistory()
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.filter_layout)?.singleClick {
            toPause()
            // The filter screen answers with result 10002 when preferences changed;
            // onActivityResult then restarts matching.
            startActivityForResult(
                Intent(this@LiveActivity, FilterActivity::class.java), 10001
            )
        }

    }

    /**
     * 初始化 loading 播放模拟的短视频
     *
     * @param video VideoCallBean.VideoBean?
     */
    private fun initMockPlayer(video: VideoCallBean.VideoBean?) {
        hasConnected = false
        Logger.d(TAG, "initMockPlayer video?.playUrl:${video?.playUrlList?.firstOrNull()}")
        // With no clip, the blurred live layout is shown at once and nothing is played.
        if (null == video) {
            findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.GONE
            findViewById<ImageView>(R.id.loading_hung_out)?.visibility = View.GONE
            findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.visibility = View.VISIBLE
            findViewById<TextureView>(R.id.live_stream_camera)?.visibility = View.INVISIBLE
            showBlur()
            return
        }
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
        val currentVideo = currentData?.video
        if (currentVideo?.playUrlList?.isEmpty()!!) {
            return
        }
        // The player is set up without touch controls, with caching while playing, without looping
        // and without the Wi-Fi tip, for the first play URL.
        GSYVideoOptionBuilder()
            .setIsTouchWiget(false)
            .setUrl(currentVideo?.playUrlList?.get(0))
            .setCacheWithPlay(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setPlayTag("test")
            .setShowFullAnimation(false)
            .setNeedShowWifiTip(false)
            .setNeedLockFull(false)
            .setLooping(false)
            .setThumbPlay(false)
            .build(findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera))

        findViewById<AppCompatTextView>(R.id.live_free_time)?.visibility = View.VISIBLE

        val mockStreamPlayCallback = MockStreamPlayCallback(this)
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera).setVideoAllCallBack(
            mockStreamPlayCallback
        )

        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.videoExtendCallBack =
            object : VideoExtendCallback {
                // Runs on the clip's first frame, once per match. It starts the clock, reports
                // play start, removes the blur and then runs the type's branch. For freeVideo with
                // playSec 15, BlurTimeoutAction runs 15000 ms later.
                override fun onVideoExtend() {
                    Logger.e(TAG, "onPlayerRenderVideoFirstFrame")
                    if (isVideoFirstFrame) return
                    isVideoFirstFrame = true
                    liveStartTime = System.currentTimeMillis()
                    startCountTime()
                    requestPlayStart()
                    hideBlur()

                    // 使用 when 语句分发不同的任务
                    when (videoCallType) {
                        "freeVideo" -> {
                            // 免费通话逻辑
                            setBlueTip("freeTip")
                            startTimer((currentData?.playSec ?: 0) * 1000L, BlurTimeoutAction(this@LiveActivity, mockStreamPlayCallback, currentVideo))
                            findViewById<ImageView>(R.id.isFree)?.visibility = View.VISIBLE
                        }

                        "blurVideo" -> {
                            // 模糊视频逻辑
                            startTimer((currentData?.playSec ?: 0) * 1000L, BlurTimeoutBuyAction(this@LiveActivity))
                            findViewById<ImageView>(R.id.isFree)?.visibility = View.INVISIBLE
                        }

                        "payVideo" -> {
                            // 付费视频逻辑
                            CommonConfig.getInstance().deductCoinsForAuthor("coinsPerVideoCall", currentData?.girlId ?: "-1", getConsumeLogModel())
                        }

                        else -> {
                            // 处理未知的videoCallType的情况
                            findViewById<ImageView>(R.id.isFree)?.visibility = View.INVISIBLE
                        }
                    }

                    previewUserCamera()
                    // If the matching screen is back or the screen is closing, the clip is stopped
                    // and the frame does not count as a connection.
                    if (isFinishing || isDestroyed || findViewById<ConstraintLayout>(R.id.live_loading).visibility == View.VISIBLE) {
                        hideSoftInput()
                        pauseStream()
                        return
                    }
                    currentData?.let { CommonConfig.getInstance().markGirlCalled(it.girlId ?: "") }
                    hasConnected = true
                    logVideoCallStart()

                    hideDiscountCardWaiting()
                    showDiscountCardCalling()
                    findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.loading_hung_out)?.visibility = View.GONE
                    // The girl's Zego view stays invisible because the clip view plays the video.
                    findViewById<TextureView>(R.id.live_stream_camera)?.visibility =
                        View.INVISIBLE
                }
            }

        (currentData?.video)?.playUrlList?.let {
            // The play and cover URL lists are copied into the player, with the clip id, before
            // startPlayLogic.
            findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)!!.playUrlList =
                ArrayList(it)
        }
        (currentData?.video)?.coverList?.let {
            findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)!!.coverUrlList =
                ArrayList(it)
        }
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)!!.videoId =
            currentData?.video?.id ?: 0L
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.loadCover(
            "",
            R.drawable.show_blur,
            R.drawable.show_blur
        )
        findViewById<StandardGSYVideoPlayer>(R.id.mock_stream_camera)?.startPlayLogic()
    }

    /**
     * Reuses the process's Zego engine or creates one. Multi-room mode is set only when a new
     * engine is created. It then installs this screen's event handler. Its callbacks drive the
     * call: the first frame connects it, stream and user updates end it, and custom commands go to
     * handleCustomCommand.
     */
    private fun initSdk() {
        engine = ZegoExpressEngine.getEngine()
        if (engine == null) {
            ZegoExpressEngine.setRoomMode(ZegoRoomMode.MULTI_ROOM)
            engine = ZegoExpressEngine.createEngine(
                CommonConfig.getInstance().zegoAppId(),
                CommonConfig.getInstance().zegoAppSign(),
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
                // Every debug error is also passed to loginMultiRoomFailedHandle, which acts only
                // on the codes it lists.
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
                // Only a stream removal during subZego is handled. Before the preview end it only
                // blurs. After it, unless already hung up, the stream stops, the room is left with
                // reason "blurSec" and the free-finish popup shows.
                if (updateType == ZegoUpdateType.DELETE) {
                    if ("subZego" == currentPlayType) {
                        cancelCommonTimer()
                        val currentTime = System.currentTimeMillis()
                        if (subZegoStartTime > currentTime) {
                            showBlur()
                            return
                        }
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
                // For subZego, player error 1004020 is handled like the stream removal above,
                // including the blur-only case before the preview end.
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
                    // BAD or worse quality shows the network tip. This runs on every quality
                    // report, so the tip can repeat during a poor call.
                    if (level.value() >= ZegoStreamQualityLevel.BAD.value()) {
                        CommonConfig.getInstance().showNetworkError(NetworkErrors.badNetworkTip())
                    }
                }
            }

            override fun onPlayerRenderVideoFirstFrame(streamID: String?) {
                super.onPlayerRenderVideoFirstFrame(streamID)
                // A frame that arrives while the screen is closing stops the media and leaves the
                // room instead of connecting.
                if (isDestroyed || isFinishing) {
                    pauseStream()
                    logOutRoom(currentData?.roomInfo?.roomId)
                    return
                }
                Logger.log(TAG, "onPlayerRenderVideoFirstFrame")
                Logger.log("live_log", "onPlayerRenderVideoFirstFrame:")
                if (isVideoFirstFrame) return
                isVideoFirstFrame = true
                // Once connected, the fake input opens the real input through EditTextClickAction.
                findViewById<EditText>(R.id.edit_fake)?.setOnDebouncedClick(
                    afterTimeAction = EditTextClickAction(
                        this@LiveActivity
                    )
                )
                // The chat is cleared and reloaded for the connected girl, and CommonConfig is
                // told a popup is shown.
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
                subZegoStartTime = 0
                stopPage = CallStates.calling
                // Type branches. freeZego runs BlurSpecialPopAction after playSec seconds. payZego
                // starts per-minute billing. realZego runs InitLoadingAction after 60 seconds.
                // subZego records the preview end: with playSec 20 and a first frame at time T,
                // subZegoStartTime becomes T + 20000.
                when (currentPlayType) {
                    "freeZego" -> {
                        zegoStartTime = System.currentTimeMillis()
                        setBlueTip("freeTip")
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
                        startTimer(60000L, InitLoadingAction(this@LiveActivity))
                    }
                    "subZego" -> {
                        subZegoStartTime = System.currentTimeMillis() + 1000L * (currentData?.playSec?:0)
                        setBlueTip("freeTip")
                        startTimer((currentData?.playSec ?: 0) * 1000L, BlurSpecialPopFallbackAction(this@LiveActivity))
                    }
                }
                // Logs a successful connection with room, both stream ids and the free-match flag.
                val joData = JSONObject()
                try {
                    joData.put("task_action", "CONNECT_STATUS")
                    joData.put("task_result", "success")
                    joData.put("source_channel", "video_chat")
                    joData.put("library", currentPlayType)
                    joData.put("if_charge", if (isFree) 0 else 1)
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
                // A disconnected room goes through the same error handling as debug errors.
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

                // A user joining clears hasHungOut, reloads the chat and marks someone present.
                // Any other user update (a removal, or an add with an empty list) is taken as the
                // other side leaving.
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
                // Every command is shown as a debug toast before it is handled.
                ToastUtils.postDebugToast(command ?: "")
                handleCustomCommand(command)
            }
        }
        // Attached to this screen's engine and stored in CommonConfig as the shared handler.
        engine?.setEventHandler(eventHandler)
        CommonConfig.getInstance().zegoEventHandler = eventHandler
    }

    /**
     * Styles the remaining-time ring: pink progress, transparent outline, starting at the top (270
     * degrees), with an indicator image. It also fills the special offer's price and coins from
     * ViewUtils.pickSku when there is one.
     */
    private fun initTimeRemainProgressBar() {
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setProgressColor(
            Color.parseColor("#FF3774")
        )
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
            // "100"; a title without a space shows whole.
            findViewById<TextView>(R.id.tv_time_remain_price)?.text = "$" + it.price
            findViewById<TextView>(R.id.tv_time_remain_coins)?.text =
                it.title!!.substringBefore(" ")

        }

        // The countdown panel hides itself when the ring's text reaches "0".
        findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.setTagAndListener(0,  object : CircleTextProgressbar.OnTickListener{
            override fun onTick(tag: Int, millisUntilFinished: Long, text: String) {
                if (text != "10") {
                    if (text == "0") {
                        findViewById<ConstraintLayout>(R.id.time_remain_count_down_cl)?.visibility =
                            View.GONE
                    }
                }
            }
        })

        // Tapping the countdown panel opens the call coin popup without acting on the purchase
        // result.
        findViewById<ConstraintLayout>(R.id.time_remain_count_down_cl)?.setOnDebouncedClick{
            showBuyPop("coinsPerVideoCall", 1, true, false)
        }

    }

    /**
     * Wires the screen's fixed controls once at creation: back buttons below the status bar, chat
     * list, gift boxes, follow, game list, camera flip, hang-up buttons, greeting tips, WhatsApp
     * unlock, camera hiding, report and the countdown ring. Visibility of most of them is set
     * later per match.
     */
    private fun initView() {
        val backParams: ConstraintLayout.LayoutParams =
            findViewById<ImageView>(R.id.loading2_back).layoutParams as ConstraintLayout.LayoutParams
        // Both back buttons sit 30 dp below the status bar, whatever its height.
        backParams.topMargin = (DensityUtils.getStatusBarHeight(AppContextHolder.getAppContext())
                + AutoSizeUtils.dp2px(AppContextHolder.getAppContext(), 30f))

        val loading_backParams: ConstraintLayout.LayoutParams =
            findViewById<ImageView>(R.id.loading_back).layoutParams as ConstraintLayout.LayoutParams
        loading_backParams.topMargin = (DensityUtils.getStatusBarHeight(AppContextHolder.getAppContext())
                + AutoSizeUtils.dp2px(AppContextHolder.getAppContext(), 30f))
        StatusBarUtils.setLightStatusBarAndPadding(this, findViewById<ConstraintLayout>(R.id.info_layout))
        // The first configured label, or "All", is given to the presenter through setWhatsapp; the
        // filter screen result later replaces it with the chosen area.
        var whatsapp: String = CommonConfig.getInstance().getLabels()?.get(0) ?: "All"
        presenter?.setWhatsapp(whatsapp);
        findViewById<RecyclerView>(R.id.live_chat_list)?.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
        }

        // 当知道 Adapter 内 Item 的改变不会影响 RecyclerView 宽高的时候，可以设置为 true 让 RecyclerView 避免重新计算大小
        findViewById<RecyclerView>(R.id.live_chat_list)?.setHasFixedSize(true)
        findViewById<EditText>(R.id.live_input_msg)?.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                if (!checkNeedShow()) {
                    return@setOnTouchListener false
                }
            }
            false
        }

        // 礼物
        findViewById<ImageView>(R.id.live_gift_box)?.clickWithDebounce {
            val json = JSONObject()
            try {
                json.put(LogKeys.getNameKey(), "gift")
                json.put(LogKeys.getTypeKey(), "BUTTON")
                json.put(LogKeys.getActionKey(), "OPEN")
                json.put("page_url", "live")
                UiLogHandler.getInstance().postClick(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            initGiftPan()
        }

        //blur like
        findViewById<TextView>(R.id.blur_like)?.clickWithDebounce {
            // The button's own text decides the direction: "Followed" unfollows, "Follow" follows,
            // with the presenter's girl id and locale.
            hasClickBlurLike = true
            val like = findViewById<TextView>(R.id.blur_like)?.text.toString()
            // 生成之后更新关注信息
            if (like == "Followed") {
                getFollowModule().updateFollow(FollowModule.FollowType.UNFOLLOW, "" + presenter?.getCurrentData()?.getGirlId(), "" + presenter?.getCurrentData()?.getLocale())
            } else if (like == "Follow") {
                getFollowModule().updateFollow(FollowModule.FollowType.FOLLOW, "" + presenter?.getCurrentData()?.getGirlId(), "" + presenter?.getCurrentData()?.getLocale())
            }
        }

        findViewById<ImageView>(R.id.live_gift_box2)?.clickWithDebounce {
            val json = JSONObject()
            try {
                json.put(LogKeys.getNameKey(), "gift")
                json.put(LogKeys.getTypeKey(), "BUTTON")
                json.put(LogKeys.getActionKey(), "OPEN")
                json.put("page_url", "live")
                UiLogHandler.getInstance().postClick(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            initGiftPan()
        }

        //游戏列表
        findViewById<ImageView>(R.id.iv_game)?.clickWithDebounce {
            // The game panel opens only when there is a match with a game list; the choice goes to
            // MoreItemSelectHandler.
            currentData ?: return@clickWithDebounce
            currentData?.gameList ?: return@clickWithDebounce
            val data = currentData?.gameList ?: arrayListOf()
            PopupDialogs.showLiveGamePanPopup(this, MoreItemSelectHandler(this), data)
        }

        //翻转摄像头
        findViewById<ImageView>(R.id.iv_camera)?.clickWithDebounce {
            // Flipping the camera needs the flip-camera privilege; without it the VIP popup opens
            // with that feature key.
            if(VipStore.hasPrivilege(VipFeatureKeys.getFlipCamera())){
                LiveEngineHolder.switchCamera()
            }else {
                showVipBuyPop(VipFeatureKeys.getFlipCamera())
            }
        }

        //消息框显示隐藏控制
        findViewById<ImageView>(R.id.iv_message_control)?.clickWithDebounce {
            if (inputMessageIsShow) {
                controlHideChat()
            } else {
                controlShowChat()
            }
        }

        // During a mini game the hang-up button closes the game; otherwise it goes through the
        // hang-up confirmation.
        findViewById<ImageView>(R.id.live_hung_out)?.clickWithDebounce {
            if (sudGaming) {
                closeSudGame()
            } else {
                connectedHangOutConfirm()
            }
        }

        // 准备挂断
        findViewById<ImageView>(R.id.loading_hung_out)?.clickWithDebounce {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(LogKeys.getTypeKey(), "BUTTON")
                jsonObject.put(LogKeys.getNameKey(), "hang_up")
                jsonObject.put(LogKeys.getActionKey(), "HANG_UP")
                jsonObject.put(LogKeys.getLocaleKey(), currentData?.getLocale() ?: "")
                jsonObject.put("library", currentData?.getVideoCallType())
                jsonObject.put("author_id_str", currentData?.getGirlId())
                jsonObject.put("if_charge", if (isFree) 0 else 1)
                jsonObject.put("page_url", "connecting")
                UiLogHandler.getInstance().postClick(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            stopVideoCall()
            pauseStream()
            logOutRoom(currentData?.getRoomInfo()?.getRoomId())
            initLoading()
            consumeTimer?.cancel()
            consumeTimer = null
            hasConnected = false
        }

        // 准备返回
        findViewById<ImageView>(R.id.loading_back)?.clickWithDebounce { exitNow() }
        findViewById<ImageView>(R.id.loading2_back)?.clickWithDebounce { exitLive() }

        // The user's preview gets 30-pixel rounded corners through the outline.
        findViewById<RoundTextureView>(R.id.live_user_camera).outlineProvider = RoundOutlineProvider(30f)
        findViewById<RoundTextureView>(R.id.live_user_camera).clipToOutline = true

        // 埋点
        val json = JSONObject()
        try {
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.VIDEO_CHAT_START, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        startMatchTime = System.currentTimeMillis()

        // 打招呼列表
        val greetRecyclerView = findViewById<RecyclerView>(R.id.chat_tip_recycler_view)
        if (greetRecyclerView != null) {
            greetRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            val layoutId = R.layout.item_chat_tip_layout
            adapter = ChatTipAdapter(layoutId, null)
            greetRecyclerView.adapter = adapter
            adapter.addData(CommonConfig.getInstance().getCardIdList())
            // Tapping a greeting tip sends its text as a chat message.
            adapter.setOnItemClickListener { adapter, view, position ->
                val tips = adapter.getItem(position) as String // 具体的文案
                sendMsg(tips)
                if (BuildConfig.DEBUG) {
                    Log.d(Companion.TAG, "msg  chatTipListener  click tips content = $tips")
                }
            }
        }

        findViewById<LinearLayout>(R.id.msg_tip)?.clickWithDebounce {
            val greetRecyclerView = findViewById<RecyclerView>(R.id.chat_tip_recycler_view)
            greetRecyclerView?.visibility = View.VISIBLE
        }

        // gift
        secondGift = GiftAnimationView(findViewById(com.example.other.R.id.layout_second_gift))
        firstGift = GiftAnimationView(findViewById(com.example.other.R.id.layout_first_gift))
        firstGift?.let { giftAnimator.addGift(it) }
        secondGift?.let { giftAnimator.addGift(it) }

        findViewById<ImageView>(R.id.tip_close)?.clickWithDebounce {
            findViewById<AppCompatTextView>(R.id.tip_content)?.visibility = View.GONE
            findViewById<ImageView>(R.id.tip_close)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.show_tips_ll)?.visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.show_tips_ll)?.clickWithDebounce {
            findViewById<AppCompatTextView>(R.id.tip_content)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tip_close)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.show_tips_ll)?.visibility = View.GONE
        }

        // 解锁 WhatsApp
        findViewById<ImageView>(R.id.whatapp_need_coin)?.clickWithDebounce {
            showBuyVipAndCoins(
                1,
                0,
                String.format(resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv15), CommonConfig.getInstance().getCoinsPerWhatsapp().toString()),
                resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv16),
                String.format(resources.getString(R.string.Buy_Vip_And_Coins_tv15), CommonConfig.getInstance().getCoinsPerWhatsapp().toString()),
                "unlock_whatsapp",
                currentData?.girlId ?: "",
                currentData?.getAvatar() ?: "", "",
                resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv17),
                "coinsPerWhatsapp",
                WhatsappClickCallBack(this),
                ChargeVipBuyCallBack(),
                currentData?.locale ?: ""
            )
        }

        findViewById<ImageView>(R.id.hide_blur_iv)?.outlineProvider = RoundOutlineProvider(30f)
        findViewById<ImageView>(R.id.hide_blur_iv)?.clipToOutline = true

        // A running game refuses to hide the camera by unchecking the box. Unchecking from inside
        // the listener fires it again with false. Either way the handler is told to update the
        // camera.
        findViewById<CheckBox>(R.id.hide_camera)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (sudGaming) {
                    ToastUtils.postToast("Cannot turn off the camera while playing the game")
                    buttonView.isChecked = false
                }
            }
            mHandler?.sendEmptyMessage(AudioHandler.MSG_WHAT_CAMERA)
        }

        giftInviteControl = GiftTipView(findViewById(R.id.gift_invite_root))

        findViewById<ImageView>(R.id.report)?.clickWithDebounce {
            if (currentData?.girlId.isNullOrEmpty()) return@clickWithDebounce
            if (currentData?.reportTypeMap.isNullOrEmpty()) return@clickWithDebounce
            // The report dialog's end callback hangs up. With VideoCallListener's switcher on, the
            // listener ends the call. Otherwise the handler is told and liveHungOutFinish runs.
            PopupDialogs.showCallDialog(this, currentData?.girlId
                    ?: "", currentData?.videoCallType ?: "", currentData?.roomInfo?.callId ?: "",
                MatchModeKeys.getVideoChat(), currentData?.locale ?: "",
                MatchModeKeys.getVideoChat(),
                { },
                { _: CallEndEvent ->
                    // 举报后挂断
                    if (VideoCallListener.switcher) {
                        VideoCallListener.passwayId = ""
                        VideoCallListener.chatListener?.endCurrentCall(VideoCallListener.triggerWay)
                        mHandler?.sendEmptyMessage(AudioHandler.MSG_CALL_END)
                    } else {
                        mHandler?.let {
                            it.sendMessage(it.obtainMessage(AudioHandler.MSG_WHAT_CALL_DIALLING))
                        }
                        liveHungOutFinish()
                    }
                },
                { },
                currentData?.reportTypeMap, it, currentData?.userType ?: "")
        }
        initTimeRemainProgressBar()

        // Shows the balance (CommonConfig pageIndex) in the connected coins label.
        findViewById<TextView>(R.id.tv_connected_coin_num)?.text = CommonConfig.getInstance().pageIndex.toString()

        findViewById<ImageView>(R.id.iv_game_result_close)?.clickWithDebounce {
            findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.GONE
        }

        initGiftMenu()

        initNotifyView()
    }

    /**
     * Resets to the matching state and starts a new match. It stops streams and leaves the room
     * while currentData still holds the old room, closes any game, and clears currentData with the
     * per-call flags and counters. It also cancels the call timers, stops clips and tips, and
     * restarts the presenter's matching and the match clock.
     */
    open fun initLoading() {

        Logger.log(TAG, "initLoading")
        // Match mode goes back to default with index -1.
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
        logOutRoom(currentData?.getRoomInfo()?.getRoomId())
        closeSudGame()
        ratingPop?.dismiss()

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
        // The presenter starts, resets and refreshes matching, and sendText("") clears its text.
        presenter.startMatch()
        presenter.resetMatch()
        presenter.refreshData()
        presenter.sendText("")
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
        // The shared GSY player is paused if playing; any error from it is ignored.
        try {
            if (GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.instance().pause()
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
        // The looping loading sound starts once the animation's composition has loaded.
        findViewById<LottieAnimationView>(R.id.live_loading_animation)?.addLottieOnCompositionLoadedListener { _: LottieComposition? ->
            AudioManager.getInstance().init(this, "loading.mp3", true)

        }
        findViewById<LinearLayout>(R.id.coins)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.coin_num)?.text = CommonConfig.getInstance().getPageIndex().toString()

        dismissFreeHintPopup()
        // A pending stop runnable is removed so it cannot act on the next match.
        stopPlayRunnable?.let {
            ThreadUtils.removeCallbacks(it)
            stopPlayRunnable = null
        }
        lottery_game_root_cl?.visibility = View.GONE
        gameController?.resetStartFlags()
        giftInviteControl?.dismiss()
    }

    //// 请求关注列表之后过滤的业务逻辑
    fun followListFilter(position: Int, followList: MutableList<FollowProvider.FollowBean>?) {
        val presentFollowItem = followList?.find { it.girlId == currentData?.girlId }
        findViewById<TextView>(R.id.blur_like)?.text = if (presentFollowItem == null || presentFollowItem.checked == false) "Follow" else "Followed"
    }

    ////关注模块相关逻辑////
    fun getFollowModule(): FollowModule {
        // Created on demand when onCreate's instance is missing; the same module is then reused.
        if (followModule == null) {
            followModule = FollowModule("videoChat", MatchModeKeys.getVideoChat())
        }
        return followModule as FollowModule
    }

    /**
     * Checked hides the user's preview behind a blurred image and tells the server blur is on;
     * unchecked reverses both. The server is called only when a live room id and stream id are
     * stored, and its result is ignored.
     */
    internal fun onHideCameraCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            findViewById<RoundTextureView>(R.id.live_user_camera)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.hide_blur_iv)?.visibility = View.VISIBLE
            if (!CommonConfig.getInstance().getLiveRoomId().isNullOrEmpty()
                && !CommonConfig.getInstance().getLiveStreamId().isNullOrEmpty()
            ) {
                ApiManager.api.videoCallblur(
                    CommonConfig.getInstance().getLiveRoomId(),
                    CommonConfig.getInstance().getLiveStreamId(),
                    BlurActions.blurOn()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
            }
        } else {
            findViewById<RoundTextureView>(R.id.live_user_camera)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.hide_blur_iv)?.visibility = View.GONE
            if (!CommonConfig.getInstance().getLiveRoomId().isNullOrEmpty()
                && !CommonConfig.getInstance().getLiveStreamId().isNullOrEmpty()
            ) {
                ApiManager.api.videoCallblur(
                    CommonConfig.getInstance().getLiveRoomId(),
                    CommonConfig.getInstance().getLiveStreamId(),
                    BlurActions.blurOff()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
            }
        }
    }

    /**
     * Makes the real input focusable and focused on touch; returning false lets the EditText
     * handle the touch as usual.
     */
    private fun onInputMsgTouch(view: View, event: MotionEvent): Boolean {
        findViewById<EditText>(R.id.live_input_msg)?.isFocusable = true
        findViewById<EditText>(R.id.live_input_msg)?.isFocusableInTouchMode = true
        findViewById<EditText>(R.id.live_input_msg)?.requestFocus()
        return false
    }

    /**
     * Puts the tip into the input and clicks send, so the send button's checks and sending run,
     * then hides the tips.
     */
    private fun onChatTipItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        findViewById<EditText>(R.id.live_input_msg)?.setText(quickAdapter.data[position].toString())
        findViewById<ImageView>(R.id.send)?.performClick()
        findViewById<LinearLayout>(R.id.msg_tip)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.chat_tip_recycler_view)?.visibility = View.GONE
    }

    // Either reloads the history from the presenter, or adds the messages one per second.
    private fun insertLatestMsgToList(needArrange: Boolean, data: List<ChatItem>) {
        if (needArrange) {
            ToastUtils.postDebugToast("need arrange again")
            // A full rearrange reloads the history from the presenter, as replaceMsgCallback does.
            presenter.loadHistory(currentData?.getUserType() ?: "")
        } else {
            findViewById<RecyclerView>(R.id.live_chat_list)?.adapter?.let {
                val chatAdapter = it as LiveChatAdapter
                runOnUiThread {
                    // The i-th message is posted i seconds later, so three messages appear at 0,
                    // 1000 and 2000 ms, each followed by a scroll.
                    for (i in data.indices) {
                        ThreadUtils.postDelayed({
                            chatAdapter.insertMsg(data[i], false)
                            scrollList()
                        }, i * 1000L)
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with the loaded history and scrolls to the end.
     */
    private fun insertHistoryToList(historyList: ArrayList<ChatItem>) {
        findViewById<RecyclerView>(R.id.live_chat_list)?.adapter?.let {
            (it as LiveChatAdapter).updateHistoryMsg(historyList)
            scrollList()
        }
    }

    /**
     * Inserts one message and scrolls on the UI thread.
     */
    private fun insertMsgToList(msg: ChatItem, isSelf: Boolean) {
        val chatList = findViewById<RecyclerView>(R.id.live_chat_list)
        if (chatList != null && chatList.adapter != null) {
            (findViewById<RecyclerView>(R.id.live_chat_list).adapter as LiveChatAdapter).insertMsg(msg, isSelf)
            runOnUiThread {
                scrollList()
            }
        }
    }

    /**
     * Tells the server the user left matching; success shows a debug toast, and failure is logged
     * under URL11.
     */
    private fun leaveHome() {
        Logger.debug(TAG, "leaveHome")
        ApiManager.api.matchLive("leave")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.postDebugToast("leave room")
            },
                {
                    CommonConfig.getInstance().logUrlFailure(CommonConfig.LogUrl.URL11, it)
                })
    }

    /**
     * Loads the girl's avatar into the live header and the connecting icon. The fallback is a
     * drawable named by gender and randomIcon, for example "girl3" for a female with randomIcon 2.
     * The dot animation shows once the connecting icon is done, on success or failure.
     */
    private fun loadAuthorIcon(){
        val gen = if (currentData!!.getGender() == "female") {
            "girl"
        } else {
            "boy"
        }

        val list = currentData?.avatarList
        // Without avatars both views get the placeholder, and the dot animation shows at once.
        if (list.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ActivityTracker.getAppContext().resources
                    .getIdentifier("$gen${randomIcon + 1}", "drawable", ActivityTracker.getAppContext().packageName))
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.live_icon)!!)

            ImageLoader2.with(ActivityTracker.getAppContext()).load(ActivityTracker.getAppContext().resources
                .getIdentifier("$gen${randomIcon + 1}", "drawable", ActivityTracker.getAppContext().packageName))
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.loading_icon)!!)
            dotAnimationSetVisibility(View.VISIBLE)
        }else{
            val placeholder = resources
                .getIdentifier("$gen${randomIcon + 1}", "drawable", ActivityTracker.getAppContext().packageName)

            IconUrlCache.getInstance().loadAvatars(
                currentData?.avatarList?.firstOrNull()?.getUrl(),
                currentData?.getGirlId(),
                currentData?.avatarList,
                findViewById<ImageView>(R.id.live_icon),
                RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )

            IconUrlCache.getInstance().loadAvatarsWithCallback(
                currentData?.avatarList?.firstOrNull()?.getUrl(),
                currentData?.getGirlId(),
                currentData?.avatarList,
                findViewById<ImageView>(R.id.loading_icon),
                RequestOptions()
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade(),
                object : AuthorCacheListener.Callback {
                    override fun onSuccess() {
                        dotAnimationSetVisibility(View.VISIBLE)
                    }

                    override fun onFailure() {
                        dotAnimationSetVisibility(View.VISIBLE)
                    }
                }
            )
        }
    }

    /**
     * Loads the girl's avatar into the given view. Without avatars it loads "girl1" or "boy1",
     * with the random placeholder as the error image. Otherwise the first avatar loads through the
     * icon cache over a white placeholder.
     */
    private fun loadIcon(view: ImageView) {
        val gen = if (currentData?.getGender() == "female") {
            "girl"
        } else {
            "boy"
        }

        val list = currentData?.avatarList
        if (list.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(
                    resources.getIdentifier(
                        "${gen}1",
                        "drawable",
                        ActivityTracker.getAppContext().packageName
                    )
                )
                .error(
                    resources.getIdentifier(
                        "$gen${randomIcon + 1}",
                        "drawable",
                        ActivityTracker.getAppContext().packageName
                    )
                )
                .transform(CircleCrop())
                .into(view)
        }else{
            IconUrlCache.getInstance().loadAvatars(
                currentData?.avatarList?.firstOrNull()?.getUrl(),
                currentData?.getGirlId(),
                currentData?.avatarList,
                view,
                RequestOptions()
                    .placeholder(R.drawable.white_r)
                    .error(
                        resources.getIdentifier(
                            "$gen${randomIcon + 1}",
                            "drawable",
                            ActivityTracker.getAppContext().packageName
                        )
                    )
                    .transform(CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )
        }
    }

    // Reports the video-chat call-end event, at most once per call.
    internal fun logVideoCallEnd(releaseType: Int, task: Tasks = Tasks.VIDEO_CHAT_CALL_END) {
        if(isSendLogVideoCallEnd){
            return
        }
        isSendLogVideoCallEnd = true
        val properties = JSONObject()

        val callEndTime = System.currentTimeMillis()
        // Duration is 0 when the call never rendered (liveStartTime 0); 95400 ms gives
        // duration_time 95, because integer division drops the rest.
        val callTime = if (liveStartTime > 0) callEndTime - liveStartTime else 0

        try {

            properties.put(LogKeys.PROFILE_ID, currentData?.getGirlId())
            properties.put("library", currentData?.getVideoCallType())
            properties.put("roomid", currentData?.getRoomInfo()?.getRoomId())
            properties.put("source_channel", "video_chat")
            properties.put("streamid", currentData?.getRoomInfo()?.getStreamId());
            properties.put("streamid_other", currentData?.getRoomInfo()?.getHisStreamId());
            properties.put("duration_time", callTime / 1000)
            properties.put("task_result", "" + hasUnlockMock)

            properties.put(LogKeys.IS_FREECHAT, currentData?.freeMatch ?: false)
            properties.put(LogKeys.PHENOMENA, currentData?.getVideoCallType())
            properties.put(LogKeys.IF_MATCH, MatchModeKeys.getVideoChat())

            properties.put(LogKeys.GIRL_LOCALE, currentData?.getLocale() ?: "")
            properties.put(LogKeys.CG_LIBRARY, currentData?.cgLibrary ?: "")
            // The last charged price goes in, so a call ended before any charge logs 0.
            properties.put(LogKeys.COINS_PER_MIN, getCoinsPerMinSC)
            properties.put(LogKeys.CARD_ID, cardId)
            properties.put(LogKeys.CARD_TYPE, cardType)
            properties.put(LogKeys.RELEASE_TYPE, releaseType)
            properties.put(
                LogKeys.TRIGGER_PAGE,
                SensorsLogReporter.getTriggerPageForChannel(PropKeys.getLiveChatGirl())
            )
            properties.put(
                LogKeys.PREVIOUS_PAGE,
                SensorsLogReporter.getPreviousPageForChannel(PropKeys.getLiveChatGirl())
            )
            UiLogHandler.getInstance().postTask(
                task,
                properties
            )

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 视频通话开始事件
     */
    private fun logVideoCallStart() {
        val logJson = JSONObject()
        try {
            logJson.put(LogKeys.girlIdKey(), currentData?.getGirlId())
            logJson.put("library", currentData?.getVideoCallType())
            logJson.put("roomid", currentData?.roomInfo?.roomId)
            logJson.put("streamid", currentData?.roomInfo?.streamId)
            logJson.put("source_channel", "video_chat")
            logJson.put("streamid_other", currentData?.roomInfo?.hisStreamId)
            logJson.put(LogKeys.freeMatchKey(), currentData?.freeMatch?:false)
            logJson.put(LogKeys.videoCallTypeKey(), currentData?.videoCallType)
            logJson.put(LogKeys.matchModeKey(), MatchModeKeys.currentMode())
            logJson.put(LogKeys.localeKey(), currentData?.locale?:"")
            // Logs the price at call start, before any discount switch.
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
            e.printStackTrace()
        }

    }

    /**
     * Follows a free call's end. With charging enabled it shows the share popup, whose second
     * option opens the VIP popup and whose dismiss closes the screen and opens the message list.
     * Otherwise it builds the free-times popup with OK, go-to-chat and recharge buttons. In both
     * VIP callbacks, when CommonConfig.isExpired() is true matching restarts; otherwise the screen
     * finishes.
     */
    private fun openFreeFinishTipPopAction(liveActivity: LiveActivity) {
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
            return
        }

        // Full screen width minus 30 dp, wrap-content height (-2), and not dismissible by outside
        // taps; dismissing it restarts matching.
        val referencePop = EasyPopup.create()
            .setContentView(
                liveActivity,
                R.layout.free_times_finish_pop,
                CommonConfig.getInstance().screenWidth - AutoSizeUtils.dp2px(AppContextHolder.getContext(), 30f),
                -2
            )
            .setFocusAndOutsideEnable(false)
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
                liveActivity.buyType = "vip"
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
        // Shown through a post on the container so the anchor is laid out first.
        liveActivity.findViewById<ConstraintLayout>(R.id.container)?.post {
            freeFinishTipPopShowAction(referencePop, liveActivity)
        }
    }

    private fun freeFinishTipPopDismissAction(liveActivity: LiveActivity) {
        liveActivity.presenter?.startMatch()
    }

    /**
     * Any error while showing is printed and the popup is skipped.
     */
    private fun freeFinishTipPopShowAction(
        referencePop: EasyPopup?,
        liveActivity: LiveActivity
    ) {
        referencePop?.let {
            try {
                it.showAtLocation(liveActivity.findViewById<ConstraintLayout>(R.id.container), Gravity.CENTER,0,0)
            }catch (e:Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * Inflates the game stub once. Then, if the match has a room id, it records the game id, tells
     * the server the game was entered, rearranges the call views and opens the game in
     * fl_game_sud. With no room id it returns after inflating, leaving the layout and game id
     * unchanged.
     */
    fun openSudGame(sudMgId: Long){
        val vsSudGame = findViewById<ViewStub>(com.example.other.R.id.vs_game_sud)
        // A ViewStub loses its parent once inflated, so this check keeps inflation to the first
        // call.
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
        // The game needs the call's room; without one nothing else runs.
        val roomId = currentData?.roomInfo?.roomId
        if (roomId.isNullOrEmpty()) return

        currentSudMgId = sudMgId
        currentData?.run {
            getGirlId()?.let { girlId ->
                if (currentSudMgId != null) {
                    val includePackage = SudMGPController.getInstance().getMoreItemText(currentSudMgId!!, currentData?.gameList)
                    ApiManager.api
                        .sudGameEnter(girlId, currentSudMgId ?: 0L, includePackage)
                        .compose(RxSchedulers.ioToMain())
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

        SudMGPController.getInstance()
            .showGameView(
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
            // The girl's view shrinks to a quarter of the screen width at 1.45 times that height.
            // On a 1080-pixel screen that is 270 × 391 pixels, inset 135 pixels from the start.
            width = CommonConfig.getInstance().screenWidth.div(4)
            height = (CommonConfig.getInstance().screenWidth * 1.45).toInt() / 4
            marginStart = CommonConfig.getInstance().screenWidth.div(8)

            topMargin = DensityUtils.dp2px(10f)

            // -1 is ConstraintLayout.LayoutParams.UNSET and 0 is PARENT_ID, so the view hangs
            // below the coins bar at the parent's start instead of filling the parent.
            topToBottom = com.example.other.R.id.ll_connected_coins
            topToTop = -1
            bottomToBottom = -1

            startToStart = 0
            endToEnd = -1
        }
        findViewById<TextureView>(R.id.live_stream_camera)?.layoutParams = streamCameraParams
        findViewById<TextureView>(R.id.live_stream_camera).outlineProvider = RoundOutlineProvider(30f)
        findViewById<TextureView>(R.id.live_stream_camera).clipToOutline = true

        // 用户端小框对齐主播画面顶部
        val userCameraParams =
            findViewById<RoundTextureView>(R.id.live_user_camera)?.layoutParams as? ConstraintLayout.LayoutParams
        userCameraParams?.run {
            topMargin = 0
            marginEnd = CommonConfig.getInstance().screenWidth.div(8)
            // The user's preview lines up with the top of the girl's small view, 1/8 of the screen
            // width from the end.
            topToTop = R.id.live_stream_camera
        }
        findViewById<RoundTextureView>(R.id.live_user_camera)?.layoutParams = userCameraParams
    }

    /**
     * Stops what plays or sends media without leaving the room: the clip, the pulled stream and
     * the published stream.
     */
    fun pauseStream() {
        AppLogger.debug(TAG, "pauseStream")
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
        stopPullStream()
        stopPushStream()
        coinTimer?.cancel()
    }

    /**
     * Final cleanup before leaving the page. It stops loading, closes the camera preview after a
     * delay and stops the clock, then acts on the play type. chatGirl and real calls stop media
     * and leave the room. mock pauses its clip. Clip types drop the player callback and stop the
     * shared player.
     */
    private fun realExit(){
        AppLogger.debug(TAG, "realExit")
        presenter?.stopLoading()
        closeUserCamera()
        pauseCountTimer()

        when (currentPlayType){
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

        when (videoCallType){
            "payVideo","freeVideo","blurVideo" ->{
                // The callback is removed before pausing, so the player cannot call back into this
                // closing screen.
                findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.setVideoAllCallBack(
                    null
                )
                findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
                com.shuyu.gsyvideoplayer.GSYVideoManager.instance().stop()
            }
        }
    }

    /**
     * Cancels a pending tip runnable, if any, and forgets it.
     */
    private fun removeSendTipRunnble(){
        val runnable = sendTipRunnable
        if (runnable != null){
            ThreadUtils.removeCallbacks(runnable)
            sendTipRunnable = null
        }
    }

    /**
     * 服务器更新通话时长
     */
    private fun requestCallDuration() {
        // Sends whole seconds since the first frame, so 125.9 seconds is sent as 125. Nothing is
        // sent when the call never connected. The request is subscribed and observed on the IO
        // scheduler.
        if (liveStartTime <= 0) {
            return
        }
        val callTime = (System.currentTimeMillis() - liveStartTime) / 1000
        val api = ApiManager.api.callDuration(videoCallType, currentData?.girlId ?: "", callTime.toInt())
        api.subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe({ data -> onCallDurationResponse(data) },
                { error -> onCallDurationError(error) })
    }

    /**
     * 随机匹配存储通话记录到本地
     */
    internal fun saveRandomMatchCallHistory() {
        // realZego calls are not saved.
        if(currentPlayType =="realZego"){
            return
        }
        val endCallTime = System.currentTimeMillis()
        val callTime = if (liveStartTime > 0)(endCallTime -liveStartTime) else 0L
        if (callTime <= 0) {
            return
        }
        val data = currentData ?: return
        // Each girl is saved at most once per screen. Her id is recorded before the name check, so
        // a girl without a name is also skipped later.
        if (callHistoryGirlIdList.contains(data.girlId)){
            return
        }
        callHistoryGirlIdList.add(data.girlId ?: "")
        if(data.girlId.isNullOrEmpty()||data.nickname.isNullOrEmpty()){
            return
        }
        val girl = Girl(data.girlId,data.nickname)
        girl.udid = data.girlId
        girl.age = data.age
        girl.avatar = data.avatar
        girl.avatarList = data.avatarList
        girl.type = data.userType
        // Free types are saved with the free random-match label, others with the random-match
        // label, both with the duration in seconds.
        if (currentPlayType == "freeZego" || currentPlayType == "freeVideo" || currentPlayType == "subZego") {
            CallHistoryDaoUtils.insertDaoUtils(girl, CallLabels.getFreeRandomMatch(),(callTime/1000).toString())
            
        } else {
            CallHistoryDaoUtils.insertDaoUtils(girl, CallLabels.getRandomMatch(),(callTime/1000).toString())
        }
    }

    /**
     * Stores a held-back buy popup's arguments so notExitSpecial can show it later.
     */
    private fun saveShowBuyVipAndCoins(
        buyPopType: Int,
        buyPopIndex: Int,
        buyPopBtnStr: String?,
        buyPopNotEnoughStr: String?,
        buyPopNotEnoughBtStr: String?,
        buyPopBuyReason: String?,
        buyPopAuthor_id: String?,
        buyPopGirlIconUrl: String?,
        buyPopCheckBoxStr: String?,
        buyPopBuyLabelStr: String?,
        buyPopBuyType: String?,
        buyPopClickCallBack: ViewUtils.ClickCallBack?,
        buyPopBuyCallBack: BillingRepository.BuyCallBack?,
        buyPopAuthorCountry: String?
    ) {
        this.buyPopType = buyPopType
        this.buyPopIndex = buyPopIndex
        this.buyPopBtnStr = buyPopBtnStr
        this.buyPopNotEnoughStr = buyPopNotEnoughStr
        this.buyPopNotEnoughBtStr = buyPopNotEnoughBtStr
        this.buyPopBuyReason = buyPopBuyReason
        this.buyPopAuthor_id = buyPopAuthor_id
        this.buyPopGirlIconUrl = buyPopGirlIconUrl
        this.buyPopCheckBoxStr = buyPopCheckBoxStr
        this.buyPopBuyLabelStr = buyPopBuyLabelStr
        this.buyPopBuyType = buyPopBuyType
        this.buyPopClickCallBack = buyPopClickCallBack
        this.buyPopBuyCallBack = buyPopBuyCallBack
        this.buyPopAuthorCountry = buyPopAuthorCountry
    }

    /**
     * Scrolls the chat to its last item when the list has an adapter with items.
     */
    private fun scrollList() {
        if(findViewById<RecyclerView>(R.id.live_chat_list) ==null || findViewById<RecyclerView>(R.id.live_chat_list).adapter==null){
                return
        }
        val adapter = findViewById<RecyclerView>(R.id.live_chat_list).adapter
        val chatAdapter = if (adapter is LiveChatAdapter)adapter else null;
        var position = chatAdapter?.itemCount ?:0
        if (position > 0) {
            findViewById<RecyclerView>(R.id.live_chat_list)?.smoothScrollToPosition(position - 1)
        }
    }

    /**
     * Reports the gift tap to Firebase and the click log, with "library" saying whether the
     * presenter found enough coins. The source is "skill gift" for menu gifts and "common gift"
     * otherwise. No coins are spent here.
     */
    private fun sendGift(model: GiftModel) {
        val result = if (presenter.hasEnoughCoins(model)) "sucess" else "fail"
        FirebaseTracker.logGiftSent(model)
        var obj = JSONObject()
        try {
            obj.put(LogKeys.getPageElement(), model.name)
            obj.put(LogKeys.getElementType(), "CARD")
            obj.put(LogKeys.getActionType(), "OPEN")
            obj.put(LogKeys.getAuthorId(),currentData?.girlId)
            obj.put(LogKeys.getAuthorLocale(), currentData?.locale)
            obj.put("page_url", PageNames.getLiveChat())
            obj.put("library", result)
            obj.put(
                "project_type",
                model.id
            )
            obj.put(
                "if_charge",
                if (model.costType == GiftRewardTypes.getCoins()) 1 else 0
            )
            obj.put(
                LogKeys.getGiftSource(),
                if (model.giftSource == GiftEntryTypes.getGiftMenu()) GiftTypes.getSkillGift()
                else GiftTypes.getCommonGift()
            )//礼物来源
            UiLogHandler.getInstance().postClick(obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a text chat item from this device with the text as JSON content and hands it to the
     * presenter to send.
     */
    private fun sendMsg(msg: String) {
        val chat = ChatItem()
        chat.msgType = "text"
        chat.fromId = DeviceId.getDeviceId()
        val model = ChatContentModel()
        model.type = "text"
        model.text = msg
        val content = CommonConfig.getInstance().gson?.toJson(model)
        chat.contentModel = model
        chat.content = content
        presenter?.sendChatItem(chat)
    }

    /**
     * Plays the full-screen animation dialog for gifts that GiftResources knows. It returns false,
     * so the caller shows the small animation, for unnamed or unknown gifts or a closing screen.
     * It returns true even when showing the dialog threw, since the error is only reported.
     */
    internal fun showBigGiftMp4Animation(giftModel: GiftModel?): Boolean{
        if (giftModel?.name.isNullOrEmpty() || !GiftResources.isKnownGift(giftModel?.name ?: "") || isFinishing || isDestroyed) {
            return false;
        }
        try {
            val dialog = GiftAnimDialog.create(giftModel?.name ?: "")
            dialog.show(supportFragmentManager)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
        return true;
    }

    /**
     * Plays the full-screen animation only for the three lucky gift names. It returns false for
     * any other name or a closing screen, and true otherwise.
     */
    private fun showBigLuckyAnimation(luckyItem: GiftModel?): Boolean{
        if (luckyItem?.name.isNullOrEmpty() || !(luckyItem?.name == LuckyGiftNames.getLuckyGiftName() || luckyItem?.name == LuckyGiftNames.getBigLuckyGiftName() || luckyItem?.name == LuckyGiftNames.getSuperLuckyGiftName()) || isFinishing || isDestroyed) {
            return false;
        }
        var dialog = GiftAnimDialog.create(luckyItem?.name ?: "")
        dialog.setListener(GiftAnimCompleteListener(luckyItem,this))
        try {
          dialog.show(supportFragmentManager)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
        return true;
    }

    /**
     * Covers the call with the blurred avatar and a buy prompt. It stores the blurred girl, closes
     * the keyboard and stops there if the blur is already up. For freeZego and subZego it also
     * runs blurTimer for blurSec seconds. When that ends, subZego stops the pulled stream,
     * freeZego ends the call and shows the rating popup, and both leave the room and show the
     * free-finish popup.
     */
    internal fun showBlur() {
        Logger.debug("test_progress", "showBlur: ")
        currentData?.let {
            CommonConfig.getInstance().setBlurGirlId(it.girlId ?: "")
        }

        hideSoftInput()
        val liveBlurLayout = findViewById<RelativeLayout>(R.id.live_blur_layout)
        // A second call while the blur is showing changes nothing.
        if (liveBlurLayout.visibility == View.VISIBLE) {
            return
        }

        findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.let {
            // Posted so the free-time tip is hidden after this method has finished setting up the
            // blur views.
            it.post({ hideAndRefreshFreeTimeTip(this) })
        }

        findViewById<RelativeLayout>(R.id.live_blur_layout).visibility = View.VISIBLE
        val url =
            currentData?.avatarList?.takeIf { it.size > 0 }?.get(0)?.url ?: ""
        if (url.isEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(R.drawable.live_blur)
                .apply(RequestOptions.bitmapTransform(RoundedCornerTransform(ActivityTracker.getAppContext())))
                .into(findViewById<ImageView>(R.id.live_blur))
        } else {
            // Blurred with radius 25 at sampling 5 over a center crop of the first avatar; without
            // an avatar a stock image is used.
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(url)).transform(CenterCrop(), jp.wasabeef.glide.transformations.BlurTransformation(25, 5))
                .into(findViewById<ImageView>(R.id.live_blur))
            // Free types set the cover to 0.8 alpha so the video shows through faintly;
            // stopPullStream sets it back to 1.0.
            if(videoCallType == "freeZego" || videoCallType =="subZego" || videoCallType =="freeVideo"){
                findViewById<ImageView>(R.id.live_blur).alpha = 0.8f
            }else {
                findViewById<ImageView>(R.id.live_blur).alpha = 1.0f
            }
        }
        val liveBlurClickLayout = findViewById<LinearLayout>(R.id.live_blur_click_layout)
        liveBlurClickLayout?.apply {
            clickWithTrigger {
                var obj = JSONObject()
                try {
                    obj.put(LogKeys.getPageElement(), "continue_video_match")
                    obj.put(LogKeys.getElementType(), "BUTTON")
                    obj.put(LogKeys.getActionType(), "OPEN")
                    obj.put("page_url",PageNames.getLiveChat())
                    UiLogHandler.getInstance().postClick(obj)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Tapping the blur opens the coin popup with the play type as buy type for Zego
                // and clip types, and "coinsPerVideoCall" for the rest.
                when(currentPlayType){
                    "subZego","freeZego"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    "freeVideo"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    "payVideo"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    "realZego"->{
                        showBuyPop(currentPlayType,1,true);
                    }
                    else->{
                        showBuyPop("coinsPerVideoCall",1,true);
                    }
                }
            }
        }
        val blurPriceTv = findViewById<TextView>(R.id.blur_price)
        if (blurPriceTv != null) {

            // Shows the per-minute price, such as " 60 " followed by the coins-per-minute label.
            blurPriceTv.text = " " + getCoinsPerMin() + " " + resources.getString(R.string.coins_min_label)
        }
        // The blur tip shows only when the match has a non-empty blurBtnDesc.
        val showBlurDesc = currentData?.blurBtnDesc.isNullOrEmpty()
        if (currentData != null && !showBlurDesc) {
            findViewById<TextView>(R.id.blur_tip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.blur_tip)?.text = currentData?.blurBtnDesc.toString()
        } else {
            findViewById<TextView>(R.id.blur_tip)?.visibility = View.GONE
        }

        //全屏黑遮罩 时的功能提示
        findViewById<ConstraintLayout>(R.id.free_tip_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.free_tip_tv)
            ?.setText(resources.getString(R.string.activity_live_tv29))
        // Tapping the free tip opens the gift panel.
        findViewById<ConstraintLayout>(R.id.free_tip_layout)?.let {
            it.clickWithTrigger {
                //进入 虚拟礼物 界面
                initGiftPan()
            }
        }

        if(videoCallType == "freeZego" || videoCallType =="subZego") {
            blurTimer?.cancel()
            var duration = currentData?.blurSec ?:0
            // Ticks every second over blurSec seconds; blurSec 0 finishes right away.
            blurTimer = object : CountDownTimer(duration *1000L, 1000L) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    blurIndex++
                    val remainSec =  ( currentData?.blurSec ?:0) - blurIndex

                        findViewById<TextView>(R.id.free_tip_tv)?.setText(
                            resources.getString(
                                R.string.activity_live_tv29
                            )
                        )
                }

                override fun onFinish() {

                    if (videoCallType == "subZego") {
                        stopPullStream()
                    }else if (videoCallType == "freeZego"){
                        pauseStream()
                        stopVideoCall()
                        showFreeMatchRankingPop(true)
                    }
                    logOutRoom("blurSec")
                    showFreeFinishTipPop()
                }
            }

            // Start the timer
            blurTimer?.start()

        }
    }

    /**
     * Makes the free-time tip invisible, keeping its space, and redraws it.
     */
    private fun hideAndRefreshFreeTimeTip(liveActivity: LiveActivity) {
        liveActivity.findViewById<LinearLayout?>(R.id.ll_free_remain_time_tip)?.visibility = View.INVISIBLE
        liveActivity.findViewById<LinearLayout?>(R.id.ll_free_remain_time_tip)?.postInvalidate()
    }

    /**
     * Shows whichever buy popup exists at the bottom, anchored on the hang-up button. Nothing
     * shows if the screen is closing, and exceptions are swallowed.
     */
    private fun showBuyPopupsBottom(liveActivity: LiveActivity) {
        try {
            if (!liveActivity.isFinishing && !liveActivity.isDestroyed) {
                buyVipAndCoinPopup?.showAtLocation(
                    liveActivity.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.BOTTOM,
                    0,
                    0
                )

                buyEasyVipPopups?.showAtLocation(
                    liveActivity.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same as showBuyPopupsBottom but centred.
     */
    private fun showBuyPopupsCenter(liveActivity: LiveActivity) {
        try {
            if (!liveActivity.isFinishing && !liveActivity.isDestroyed) {
                buyVipAndCoinPopup?.showAtLocation(
                    liveActivity.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.CENTER,
                    0,
                    0
                )

                buyEasyVipPopups?.showAtLocation(
                    liveActivity.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.CENTER,
                    0,
                    0
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shorthand that acts on purchase results: sendOnResult true.
     */
    internal fun showBuyPop(type: String, tip: Int, isFirstBuy: Boolean) {
        showBuyPop(type, tip, isFirstBuy, true)
    }

    /**
     * Shows the chat list, and the fake input when allowed.
     */
    private fun showChat() {
        findViewById<RecyclerView?>(R.id.live_chat_list)?.visibility = View.VISIBLE
        editFakeVisibility()
    }

    /**
     * Dismiss handler of the first confirm popup. Without OK it tells the server to cancel and
     * returns to matching. With OK, mock charges the per-call price and starts the clip, and
     * payZego continues into the room. The OK flag is cleared at the end either way.
     */
    private fun handleConfirmConsume(liveActivity: LiveActivity) {
        liveActivity.hasShowingConfirmPopup = false
        if (!liveActivity.hasClickOkExit) {
            ApiManager.api.cancelChat(liveActivity.currentData?.girlId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    this::onConfirmConsumeResponse,
                    this::onConfirmConsumeError
                )
            liveActivity.initLoading()
        } else {
            when (liveActivity.currentPlayType) {
                "mock" -> {
                    CommonConfig.inst.deductCoinsForAuthor(
                        "coinsPerVideoCall", liveActivity.currentData!!.girlId ?: "", liveActivity.getConsumeLogModel()
                    )
                    liveActivity.findViewById<NoLoadWithDoubleUrlVideo?>(R.id.mock_stream_camera)?.clickStart()
                }

                "payZego" -> {
                    liveActivity.continueVideo()
                }
            }
        }
        liveActivity.hasClickOkExit = false
    }

    /**
     * Dismiss handler of the newer confirm popup, with the same cancel and continue steps as
     * handleConfirmConsume.
     */
    private fun handleConfirmConsumeNew(liveActivity: LiveActivity) {
        liveActivity.hasShowingConfirmPopup = false
        if (!liveActivity.hasClickOkExit) {
            ApiManager.api.cancelChat(liveActivity.currentData?.girlId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    this::onConfirmConsumeNewResponse,
                    this::onConfirmConsumeNewError
                )
            liveActivity.initLoading()

        } else {
            when (liveActivity.currentPlayType) {
                "mock" -> {
                    CommonConfig.inst.deductCoinsForAuthor(
                        "coinsPerVideoCall", liveActivity.currentData!!.girlId ?: "", liveActivity.getConsumeLogModel()
                    )
                    liveActivity.findViewById<NoLoadWithDoubleUrlVideo?>(R.id.mock_stream_camera)?.clickStart()
                }

                "payZego" -> {
                    liveActivity.continueVideo()
                }
            }
        }
        liveActivity.hasClickOkExit = false
    }

    // The answers to cancelChat, callDuration and sudGameEnter change nothing on screen; failures
    // are printed.
    private fun onConfirmConsumeResponse(response: CommonResponse) {
    }

    private fun onConfirmConsumeError(error: Throwable) {
        error.printStackTrace()
    }

    private fun onConfirmConsumeNewResponse(response: CommonResponse) {
    }

    private fun onConfirmConsumeNewError(error: Throwable) {
        error.printStackTrace()
    }

    private fun onCallDurationResponse(response: CommonResponse) {
    }

    private fun onCallDurationError(error: Throwable) {
        error.printStackTrace()
    }

    private fun openSudGameSuccess(response: CommonResponse) {
    }

    private fun openSudGameError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Fills the in-call discount card, inflating it once. Free types show the free badge. payZego
     * shows the discounted price when oriCoinsPerMin is above coinsPerMin and discountMins is not
     * 0, with the percent label for a discount strictly between 0 and 100. Without a card (null or
     * negative) nothing happens.
     */
    private fun showDiscountCardCalling() {
        if (cardId != null) {
            if (cardId!! >= 0) {
                if (discountCardCallingBinding == null) {
                    val vs = findViewById<ViewStub>(R.id.vs_discount_calling)
                    // The stub is inflated only while it still has a parent, so the binding is
                    // made once.
                    if (vs?.parent != null) {
                        findViewById<ViewStub>(R.id.vs_discount_calling)?.inflate()?.let {
                            discountCardCallingBinding = DiscountCardCallingBinding.bind(it)
                        }
                    }
                }
                if (videoCallType == "freeVideo" || videoCallType == "freeZego") {
                    discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                        View.VISIBLE
                    discountCardCallingBinding?.ivDiscountVideoCallIconCalling?.setImageResource(
                        R.drawable.calling_free
                    )
                    discountCardCallingBinding?.tvDiscountCalling?.visibility = View.GONE
                    discountCardCallingBinding?.tvDiscountPriceCalling?.text =
                        resources.getString(com.example.other.R.string.fragment_author_tv17)
                } else if (videoCallType == "payZego") {
                    if ((currentData?.oriCoinsPerMin
                            ?: 0) > (currentData?.coinsPerMin ?: 0) && (currentData?.discountMins
                            ?: 0) != 0
                    ) {
                        discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                            View.VISIBLE
                        discountCardCallingBinding?.ivDiscountVideoCallIconCalling?.setImageResource(
                            R.drawable.calling_discount
                        )
                        if (currentData?.priceDiscount == null || currentData!!.priceDiscount <= 0 || currentData!!.priceDiscount >= 100) {
                            discountCardCallingBinding?.tvDiscountCalling?.visibility = View.GONE
                        } else {
                            discountCardCallingBinding?.tvDiscountCalling?.visibility =
                                View.VISIBLE
                            discountCardCallingBinding?.tvDiscountCalling?.text =
                                resources.getString(
                                    com.example.other.R.string.fragment_author_tv18,
                                    (currentData?.priceDiscount ?: 0).toString()
                                )
                        }

                        discountCardCallingBinding?.tvDiscountPriceCalling?.text =
                            resources.getString(
                                com.example.other.R.string.fragment_author_tv16,
                                getCoinsPerMin().toString()
                            )

                    } else {
                        discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                            View.GONE
                    }
                } else {
                    discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                        View.GONE
                }
                // The original price falls back to the current price when oriCoinsPerMin is null.
                discountCardCallingBinding?.tvDiscountOriPriceCalling?.text =
                    resources.getString(
                        com.example.other.R.string.fragment_author_tv16,
                        (currentData?.oriCoinsPerMin ?: getCoinsPerMin()).toString()
                    )
            }
        }
    }

    /**
     * Fills the waiting-screen discount card, inflating it once. It follows the same rules as the
     * in-call card, with its own icons and price colours for the free and discounted cases.
     */
    private fun showDiscountCardWaiting() {
        if (cardId == null) return
        if (cardId!! < 0) return

        if (discountCardWaitingBinding == null) {
            if(findViewById<ViewStub>(R.id.vs_discount_waiting)?.parent != null) {
                findViewById<ViewStub>(R.id.vs_discount_waiting)?.inflate()?.apply {
                    discountCardWaitingBinding = DiscountCardWaitingBinding.bind(this)
                }
            }
        }

        when(videoCallType) {
            "freeVideo", "freeZego" -> {
                discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.VISIBLE
                discountCardWaitingBinding
                    ?.ivDiscountVideoCallIconWaiting?.setImageResource(R.drawable.waiting_free)
                discountCardWaitingBinding?.tvDiscountWaiting?.visibility = View.GONE
                discountCardWaitingBinding?.tvDiscountPriceWaiting?.text =
                    resources.getString(com.example.other.R.string.fragment_author_tv17)
                discountCardWaitingBinding?.tvDiscountPriceWaiting?.let {
                    it.textColorResource = R.color.rgbffe26c
                }
            }
            "payZego" -> {
                if ((currentData?.oriCoinsPerMin ?: 0) > (currentData?.coinsPerMin
                        ?: 0) && (currentData?.discountMins
                        ?: 0) != 0
                ) {
                    discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.VISIBLE
                    discountCardWaitingBinding
                        ?.ivDiscountVideoCallIconWaiting?.setImageResource(R.drawable.waiting_discount)
                    if (currentData != null && currentData!!.priceDiscount > 0 && currentData!!.priceDiscount < 100) {
                        discountCardWaitingBinding?.tvDiscountWaiting?.visibility = View.VISIBLE
                        discountCardWaitingBinding?.tvDiscountWaiting?.text =
                            resources.getString(
                                com.example.other.R.string.fragment_author_tv18,
                                (currentData?.priceDiscount ?: 0).toString()
                            )
                    } else {
                        discountCardWaitingBinding?.tvDiscountWaiting?.visibility = View.GONE
                    }
                    discountCardWaitingBinding?.tvDiscountPriceWaiting?.text =
                        resources.getString(
                            com.example.other.R.string.fragment_author_tv16,
                            getCoinsPerMin().toString()
                        )
                    discountCardWaitingBinding?.tvDiscountPriceWaiting?.let {
                        it.textColorResource = R.color.rgb08fdff
                    }
                } else {
                    discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.GONE
                }
            }
            else -> {
                discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.GONE
            }
        }

        discountCardWaitingBinding?.tvDiscountOriPriceWaiting?.text = resources.getString(
            com.example.other.R.string.fragment_author_tv16,
            (currentData?.oriCoinsPerMin?:getCoinsPerMin()).toString()
        )
    }

    /**
     * Builds the free-finish popup once: a title, the match's callEndTips or the default text, a
     * buy button, and an OK that restarts matching and closes it. It then shows it centred on the
     * hang-up button, posted through ThreadUtils. A closing screen skips the show.
     */
    internal fun showFreeFinishTipPop() {
        Logger.log(TAG, "showFreeFinishTipPop")
        if (freeFinishTipPopup == null) {
            val cancel: Button?
            val ok: Button?
            val title: AppCompatTextView?
            val tip: AppCompatTextView?
            val close: ImageView?
            freeFinishTipPopup = EasyPopup.create()
                .setContentView(
                    this,
                    R.layout.free_finish_play_pop,
                    CommonConfig.getInstance().getScreenWidth() - AutoSizeUtils.dp2px(ContextHolder.getContext(), 30f),
                    -2
                )
                .setFocusAndOutsideEnable(false)
                .setOnDismissListener { }.apply()
            tip = freeFinishTipPopup?.findViewById(R.id.tip)
            ok = freeFinishTipPopup?.findViewById(R.id.ok)
            cancel = freeFinishTipPopup?.findViewById(R.id.cancel)
            close = freeFinishTipPopup?.findViewById(R.id.close)
            title = freeFinishTipPopup?.findViewById(R.id.title)
            title?.visibility = View.VISIBLE
            title?.text = resources.getString(R.string.activity_live_tv26)
            // The match's own end text wins over the default when present.
            tip?.text = currentData?.callEndTips ?: resources.getString(R.string.activity_live_tv27)
            cancel?.visibility = View.VISIBLE
            cancel?.clickWithThrottle {
                showBuyPop("coinsPerVideoCall", 1, true)
            }
            ok?.text = "OK"
            ok?.setBackgroundResource(R.drawable.gradient_grey)
            ok?.clickWithThrottle {
                presenter?.startMatch()
                freeFinishTipPopup?.dismiss()
            }
            close?.visibility = View.GONE
        }
        if (isFinishing || isDestroyed) {
            return
        }
        ThreadUtils.post {
            freeFinishTipPopup?.showAtLocation(findViewById<ImageView>(R.id.loading_hung_out), Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Shows the rating popup once per match when the match asks for it (showRateWindow), fetching
     * the tag list first. With hungOut true the hang-up is finished: blurTimer is cancelled,
     * hasHungOut set and matching restarted. That happens at once when no popup is due or it was
     * already shown, or from the popup's callback. Errors are reported and dropped.
     */
    internal fun showFreeMatchRankingPop(hungOut: Boolean) {
        try {
            if (isShowedFreeMatchRankingPop) {
                if (hungOut) {
                    blurTimer?.cancel()
                    hasHungOut = true
                    initLoading()
                }
                return
            }
            if (currentData != null && currentData!!.showRateWindow) {
                ApiManager.getTagList { tagList ->
                    val image = currentData?.avatarList?.getOrNull(0)?.url ?: ""
                    val target = currentData?.girlId ?: ""
                    val videoType = videoCallType
                    val interested = currentData?.locale ?: ""
                    val scene = MatchModeKeys.getVideoChat()
                    val callId = currentData?.roomInfo?.callId ?: ""
                    ratingPop = (
                        PopupDialogs.showFreeMatchRatingPopup(
                            this,
                            image,
                            target,
                            videoType,
                            interested,
                            scene,
                            callId,
                            currentData?.forceShowRateWindow?:false,
                            tagList
                        ) {
                            if (hungOut) {
                                blurTimer?.cancel()
                                hasHungOut = true
                                initLoading()
                            }
                        }
                    )
                }
            } else {
                if (hungOut) {
                    blurTimer?.cancel()
                    hasHungOut = true
                    initLoading()
                }
            }
            // Marked before the tag fetch returns, so a second call in between takes the early
            // path.
            isShowedFreeMatchRankingPop = true
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Picks the delay before the next shake. When more than the minimum interval (180000 ms by
     * default) has passed since the last shake, it is 5000 ms; otherwise it is the elapsed time. A
     * shake 60000 ms ago gives a 60000 ms delay, and one 200000 ms ago gives 5000 ms.
     */
    private fun showGameAnimate() {
        val offset = System.currentTimeMillis() - gameAnimateLastShowTm
        val runDelay = if (offset > gameAnimateShowMinInterval) {
            5_000L
        } else {
            offset
        }

        ThreadUtils.postDelayed(gameAnimatorRunnable, runDelay)
    }

    /**
     * On "accept" with a gift count above 0, shows the result card with the gift name, option
     * title and icon, using the gift's image URL and the local icon on error. A zero count hides
     * it. Any other result hides it and shows the skip toast.
     */
    private fun showGameReuslt(gameOptionEntity: GameOptionEntity, result: String) {
        if (result == "accept") {
            if (gameOptionEntity.num > 0) {
                findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_game_result_desc)?.text = resources.getString(
                    R.string.game_sent_gift,
                    gameOptionEntity.giftName,
                    gameOptionEntity.title
                )
                val gift = GiftResources.findGiftByName(gameOptionEntity.giftName ?: "")
                val icon =
                    ImageLoader2.with(ContextHolder.getContext()).load(ImageUrlModel(gift?.imageUrl)).error(
                        GiftResources.getGiftResIdById(
                            gameOptionEntity.giftId
                        )
                    )
                icon.into(findViewById<ImageView>(R.id.iv_game_result_gift_icon))
                findViewById<ImageView>(R.id.iv_game_result_gift_icon)?.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_game_result_gift_icon)?.visibility = View.GONE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_game_result_gift_icon)?.visibility = View.GONE
            ToastUtils.postToastResId(R.string.game_skip_gift)
        }
    }

    /**
     * Counts how many times the presenter reports a match round.
     */
    override fun addMatchCountedTime() {
        loadingShowCount++
    }

    /**
     * The free badge shows for freeZego and subZego only.
     */
    private fun updateFreeVisibility() {
        when (videoCallType) {
            "freeZego", "subZego" -> {
                findViewById<ImageView?>(R.id.isFree)?.visibility = View.VISIBLE
            }

            else -> {
                findViewById<ImageView?>(R.id.isFree)?.visibility = View.GONE
            }
        }
    }

    /**
     * Fetches rating tags, then shows the rating popup for the current girl. PlayTypeCheckAction
     * handles the popup's result.
     */
    fun showRateGirlDialog(payFlag: Boolean) {
        val girl =
            Girl(
                currentData?.girlId ?: "",
                currentData?.nickname ?: "",
            ).apply {
                locale = currentData?.locale
                avatarList = currentData?.avatarList
            }
        ApiManager.getTagList { list: ArrayList<TagList>? ->
            PopupDialogs.showFreeMatchRatingPopup(
                this@LiveActivity,
                girl.avatarList?.getOrNull(0)?.url ?: "",
                currentData?.girlId ?: "",
                videoCallType,
                girl.locale ?: "",
                MatchModeKeys.getVideoChat(),
                currentData?.roomInfo?.callId ?: "",
                false,
                list,
                PlayTypeCheckAction(this),
            )
        }
    }

    /**
     * Plays the big WebP animation once for gifts worth 500 coins or more. The drawable is found
     * by name, so a gift named Rose needs "gift_animation_rose", and a missing drawable (id 0)
     * stops here. On load failure the view is hidden; on success it is shown and the callback
     * handles the end.
     */
    private fun showGiftBigAnimation(model: GiftModel) {
        if (model.coins < 500) return
        val resId =
            resources.getIdentifier(
                "gift_animation_${model.name.lowercase(Locale.getDefault())}",
                "drawable",
                ContextHolder.appContext.packageName,
            )
        if (resId <= 0) return
        ImageLoader2
            .with(ContextHolder.appContext)
            .load(resId)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        modelAny: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        val iv = findViewById<ImageView?>(R.id.gift_animation_iv)
                        iv?.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        modelAny: Any?,
                        target: Target<Drawable>?,
                        source: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        Logger.log(TAG, "1$resource")
                        val iv = findViewById<ImageView?>(R.id.gift_animation_iv)
                        iv?.visibility = View.VISIBLE
                        (resource as WebpDrawable).run {
                            // 设置循环次数为 1 次，即播放一次后停止
                            loopCount = 1
                            // 添加动画回调
                            registerAnimationCallback(WebpAnimationCallback(resource, this@LiveActivity))
                        }
                        return false
                    }
                },
            ).into(findViewById<ImageView>(R.id.gift_animation_iv))
    }

    /**
     * Queues a small animation with this device as sender and the girl as receiver, using the
     * local icon when GiftResources has one.
     */
    fun showSmallGiftAnimation(model: GiftModel) {
        // 使用 GiftQueue 来添加礼物动画的实现代码
        val gift = GiftInfo(model.id.toString(), model.name, model.imageUrl, model.giftNum)
        gift.iconRes = GiftResources.getGiftDrawableRes(gift.name)
        val user =
            GiftUser(
                DeviceId.getDeviceId(),
                currentData?.girlId,
                CommonConfig.getInstance().guestName,
                currentData?.nickname,
                CommonConfig.getInstance().sessionId ?: "",
                "",
                0,
            )
        // 使用 GiftCommand 对象执行添加操作
        val giftCommand = GiftCommand()
        giftCommand.info = gift
        giftCommand.user = user
        giftAnimator.addCommand(giftCommand)
    }

    /**
     * Returns true when a popup was shown. The countdown offer and product fetch are tried only
     * on the first call; every call may still fall through to the rebuy popup.
     */
    fun showSpecialPop(): Boolean {
        // 仅第一次调用时尝试倒计时购买弹窗或拉取商品
        if (!isShowedSpecialPop) {
            isShowedSpecialPop = true
            if (CommonConfig.getInstance().skuModel != null) {
                openBuyCountDown(functionType = MatchModeKeys.getVideoChat())
                return true
            }
            // A stored product time of 0 means no value has been saved yet, so products are
            // fetched; that shows nothing, so a buy popup asked for now is not held back.
            if (SpUtils.instance.getLong(CacheKeyDefaults.getProductTimeKey(), 0L) == 0L) {
                CommonConfig.getInstance().fetchChatProducts(true)
            }
        }
        // The rebuy popup is tried on every call, after the first-call branch.
        VipSkuHelper.findRebuySku()?.let {
            ViewUtils.showCoinsRunOutPopup(
                this@LiveActivity,
                it,
                MatchModeKeys.getVideoChat(),
                videoCallType,
                currentData?.girlId ?: "",
                CommonConfig.getInstance().girlList,
            ) {
            }
            return true
        }
        return false
    }

    /**
     * Shows both hang-up buttons CommonConfig.minCount seconds after the match, or at once when
     * that is 0 or less. minCount 5 shows them five seconds later.
     */
    private fun startHuntOutTimer() {
        hungOutTimer?.cancel()
        if (CommonConfig.getInstance().minCount > 0) {
            hungOutTimer = object : CountDownTimer(CommonConfig.getInstance().minCount * 1000L, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    ThreadUtils.runOnMain {
                        findViewById<ImageView>(R.id.loading_hung_out).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.live_hung_out).visibility = View.VISIBLE
                        findViewById<ImageView?>(R.id.loading_hung_out)?.requestLayout()
                    }
                }
            }
            hungOutTimer?.start()
        } else {
            findViewById<ImageView>(R.id.loading_hung_out).visibility = View.VISIBLE
            findViewById<ImageView?>(R.id.loading_hung_out)?.requestLayout()
            findViewById<ImageView>(R.id.live_hung_out).visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the shared commonTimer with a ProgressCountDownTimer for the given time and
     * callback, and starts it.
     */
    private fun startTimer(
        time: Long,
        callback: () -> Unit,
    ) {
        cancelCommonTimer()
        commonTimer = ProgressCountDownTimer(time, callback)
        commonTimer?.start()
    }

    /**
     * Replaces startBlurTimer with a TimeoutCountDownTimer for the given time and callback, and
     * starts it.
     */
    private fun startBlurTimer(
        blurTime: Long,
        callback: () -> Unit,
    ) {
        startBlurTimer?.cancel()
        startBlurTimer = TimeoutCountDownTimer(blurTime, callback)
        startBlurTimer?.start()
    }

    /**
     * Waits 30 s for payZego, freeZego and subZego and 15 s for the rest, then runs
     * LeaveRoomCountDownTimer's finish step. A new call restarts the wait.
     */
    private fun startLeaveTimer() {
        startLeaveTimer?.cancel()
        val time =
            when (currentPlayType) {
                "freeZego" -> 30000L
                "subZego" -> 30000L
                "payZego" -> 30000L
                else -> 15000L
            }
        startLeaveTimer =
            LeaveRoomCountDownTimer(time, this)
        startLeaveTimer?.start()
    }

    /**
     * Takes the presenter's current match as currentData, shows the connecting screen on the main
     * thread and restarts the leave timer. It does nothing when the presenter has no match.
     */
    private fun startLoadReal() {
        Logger.log(TAG, "startLoadReal")
        presenter?.getCurrentData()?.let {
            currentData = it
            ThreadUtils.runOnMain {
                showLoading2(it)
            }
            startLeaveTimer()
        }
    }

    /**
     * Stops the remote stream if one was started; pullStreamId is kept. For free types the blur
     * cover goes fully opaque so no video shows through.
     */
    private fun stopPullStream() {
        Logger.log(TAG, "stopPullStream")
        // 停止播放
        if (pullStreamId.isNotEmpty()) {
            engine?.stopPlayingStream(pullStreamId)
        }

        if ("freeZego" == videoCallType || "subZego" == videoCallType) {
            findViewById<ImageView?>(R.id.live_blur)?.run {
                alpha = 1.0F
            }
        }
    }

    /**
     * With show true, shows the say-hello bar and hides the other chat controls, and its send
     * button sends the icon greeting. Otherwise both quick-reply bars are hidden. It runs on the
     * main thread.
     */
    override fun updateSayHelloMsgShow(show: Boolean?) {
        ThreadUtils.runOnMain {
            if (show == true) {
                findViewById<View?>(R.id.say_hello_reply_inc)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.strategy_reply_inc)?.visibility = View.GONE
                findViewById<RecyclerView?>(R.id.chat_tip_recycler_view)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.msg_tip)?.visibility = View.GONE
                findViewById<EditText?>(R.id.edit_fake)?.visibility = View.GONE
                findViewById<ConstraintLayout?>(R.id.chat_layout)?.visibility = View.GONE
                hideSoftInput()
                findViewById<View?>(R.id.say_hello_reply_inc)
                    ?.findViewById<TextView?>(com.example.other.R.id.send_hello_tv)
                    ?.setDebouncedClick {
                        presenter?.sendIconMsg("video_chat")
                        hideStrategyMsgLayout()
                    }
            } else {
                hideStrategyMsgLayout()
            }
        }
    }

    /**
     * Ends a Zego call when the app is backgrounded. It reports the stop, leaves the room, logs
     * the end with code zero, stops billing and the clock, saves history and closes the screen.
     */
    private fun toAppBackground() {
        stopVideoCall()
        logOutRoom(currentData?.roomInfo?.roomId)
        logVideoCallEnd(StatusCodes.getCodeZero())
        consumeTimer?.cancel()
        timeCountTimer?.cancel()
        saveRandomMatchCallHistory()
        finish()
    }

    /**
     * Opens the girl history. It marks the screen as stopped so onResume restarts matching on
     * return, passes the presenter's girl list in the bundle and tidies up with realExit.
     */
    private fun toHistory() {
        hasStop = true
        val intent = Intent(this, GirlHistoryActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("column-count", presenter!!.getGirlList())
        intent.putExtras(bundle)
        startActivityForResult(intent, HISTORY_RESULT)
        realExit()
    }

    /**
     * Hides the loading dialog and marks the gift message as cancelled in the chat, on the main
     * thread.
     */
    override fun updateCancelGiftStauts(msg: ChatItem) {
        ThreadUtils.runOnMain {
            hideLoading()
            if (findViewById<RecyclerView?>(R.id.live_chat_list)?.adapter != null) {
                (findViewById<RecyclerView>(R.id.live_chat_list).adapter as LiveChatAdapter)
                    .updateCancelGiftStatus(msg)
            }
        }
    }

    /**
     * Shows strategy replies from a chat content model. Without options it falls back to the
     * say-hello bar, shown only when the user said hello and CommonConfig's enterState is true.
     * With options it fills the text and the first two options; a tap sends that option and hides
     * the bar.
     */
    fun updateStrategyMsgShow(chatMsgModel: ChatContentModel?) {
        val show =
            if (CommonConfig.getInstance().saidHello) CommonConfig.getInstance().enterState else false
        ThreadUtils.runOnMain {
            chatMsgModel?.let {
                if (it.optionList.isNullOrEmpty()) {
                    updateSayHelloMsgShow(show)
                } else {
                    val msgTv =
                        findViewById<View?>(R.id.strategy_reply_inc)
                            ?.findViewById<TextView?>(com.example.other.R.id.title_msg)
                    val option1 =
                        findViewById<View?>(R.id.strategy_reply_inc)
                            ?.findViewById<TextView?>(com.example.other.R.id.options1_tv)
                    val option2 =
                        findViewById<View?>(R.id.strategy_reply_inc)
                            ?.findViewById<TextView?>(com.example.other.R.id.options2_tv)
                    option1?.setDebouncedClick {
                        sendMsg(option1.text.toString())
                        hideStrategyMsgLayout()
                    }
                    option2?.setDebouncedClick {
                        sendMsg(option2.text.toString())
                        hideStrategyMsgLayout()
                    }
                    findViewById<View?>(R.id.strategy_reply_inc)?.visibility = View.VISIBLE
                    findViewById<View?>(R.id.say_hello_reply_inc)?.visibility = View.GONE
                    findViewById<RecyclerView?>(R.id.chat_tip_recycler_view)?.visibility =
                        View.GONE
                    findViewById<LinearLayout?>(R.id.msg_tip)?.visibility = View.GONE
                    findViewById<EditText?>(R.id.edit_fake)?.visibility = View.GONE
                    findViewById<ConstraintLayout?>(R.id.chat_layout)?.visibility = View.GONE
                    hideSoftInput()
                    if (it.text.isNullOrEmpty()) {
                        msgTv?.text = ""
                    } else {
                        msgTv?.text = it.text
                    }
                    if (it.optionList.size > 0) {
                        option1?.text = it.optionList[0]
                    }
                    if (it.optionList.size > 1) {
                        option2?.text = it.optionList[1]
                    }
                }
            }
        }
    }

    /**
     * Opens the VIP popup centred on the window. payFailedInfo carries the blocked feature key,
     * such as flip camera or VIP gift.
     */
    private fun showVipBuyPop(payFailedInfo: String?) {
        val vipBuyPop =
            ViewUtils.createBuyVipPopup(
                ZCallType.getVideoChat(),
                this,
                PAGE,
                PopupWindow.OnDismissListener {
                },
                VipBuyPopCallBack(),
                "",
                currentData?.girlId ?: "",
                0,
                MatchModeKeys.getVideoChat(),
                videoCallType,
                currentData?.locale ?: "",
                payFailedInfo ?: "",
            )
        vipBuyPop?.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    // 直接解锁
    fun buy() {
        CommonConfig.getInstance().coinsPerUnlockVideo
        val btn1 = resources.getString(R.string.Buy_Vip_And_Coins_tv22)
        val btn2 = resources.getString(R.string.Buy_Vip_And_Coins_tv24)
        val btnTxt2 = String.format(
            resources.getString(R.string.Buy_Vip_And_Coins_tv40),
            getCoinsPerMin().toString()
        )
        val girlId = currentData?.getGirlId() ?: ""
        val icon = currentData?.getAvatar() ?: ""
        val title = resources.getString(R.string.Buy_Vip_And_Coins_tv28)
        val clickCallBack = object : ViewUtils.ClickCallBack {
            override fun enoughClick(status: Int) {
                when (status) {
                    0 -> {
                        when (currentPlayType) {
                            "blurVideo",
                            "freeVideo",
                            "payVideo" -> {
                                CommonConfig.getInstance().consumeCoins(
                                    "coinsPerVideoCall", currentData!!.getGirlId() ?: ""
                                    , getConsumeLogModel()
                                )
                                hasUnlockMock = true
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
                        when (currentPlayType) {
                            "blurVideo",
                            "freeVideo",
                            "payVideo" -> {
                                CommonConfig.getInstance().consumeCoins(
                                    "coinsPerVideoCall", currentData!!.getGirlId() ?: ""
                                    , getConsumeLogModel()
                                )
                                hasUnlockMock = true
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

        val buyCallBack = object : BillingRepository.BuyCallBack {

            override fun buySuccess(tab: Int) {
                if (tab == 0) {
                    RxBus.get().post("CHARGE_VIP", "")
                    when (currentPlayType) {
                        "blurVideo",
                        "freeVideo",
                        "payVideo" -> {
                            CommonConfig.getInstance().consumeCoins(
                                "coinsPerVideoCall", currentData!!.getGirlId() ?: ""
                                , getConsumeLogModel()
                            )
                            hasUnlockMock = true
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

            override fun buyFailed(reason: String) {}
        }
        showBuyVipAndCoins(
            1,
            0,
            btn1,
            btn2,
            btnTxt2,
            "unlock_live_video",
            girlId,
            icon,
            "",
            title,
            "coinsPerUnlockVideo",
            clickCallBack,
            buyCallBack,
            currentData?.getLocale() ?: ""
        )
    }

    // 重置初始化计时
    fun cancelMatchTimer() {
        matchTimer?.cancel()
        val coinsPerVideoCall =
            findViewById<AppCompatTextView>(R.id.loading_duration)
        coinsPerVideoCall?.text = "00:00"
    }

    // 检查 VIP 权限与余额后发送礼物
    fun checkAvailableNumSendGift(gift: GiftModel) {
        if(gift.giftType==GiftTypeValues.getVip()){
            if(!VipSkuHelper.hasPrivilege(VipFeatureKeys.getVipGift())){
                // VIP专属礼物, 弹窗引导去充值
                showVipBuyPop(VipFeatureKeys.getVipGift())
                return
            }
        }

        // Coin gifts need the balance (pageIndex) to cover the price, so 80 coins against a
        // 100-coin gift opens the recharge popup. Gifts paid another way skip this check.
        if (CommonConfig.getInstance().getPageIndex() < gift.getCoins() && gift.costType == GiftRewardTypes.getCoins()) {
            showBuyPop("coinsBuyGift", 1, true, false)
        } else {
            sendGift(gift)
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

    /**
     * Clears the chat list when it has an adapter.
     */
    override fun clearList() {
        val findViewById = findViewById<RecyclerView>(R.id.live_chat_list)
        if (findViewById != null) {
            val adapter = findViewById.adapter
            if (adapter != null) {
                (adapter as LiveChatAdapter).clearAllData()
            }
        }
    }

    /**
     * Called when a buy popup reports enough. A pending history request opens the history, and the
     * free-times flag is dropped.
     */
    override fun clickEnough() {
        if (isHistoryPop) {
            isHistoryPop = false
            toHistory()
        }
        if (isFreeTimesPop) {
            isFreeTimesPop = false
        }
    }

    /**
     * Logs the cancel and dismisses the confirm popup. hasClickOkExit stays false, so the dismiss
     * handler cancels the chat and returns to matching.
     */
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

        confirmConsumePopup?.dismiss()
    }

    /**
     * Stops the camera preview through ZegoEngineManager after its delay.
     */
    fun closeUserCamera(){
        ZegoEngineManager.stopPreviewAfterDelay(false)
    }

    // 挂断前的确认弹窗
    fun connectedHangOutConfirm() {
        // During the no-hang-up window (isPayZegoTenBefore) the popup shows the match's
        // banHungUpDesc. Other payZego calls ask for confirmation. All other calls hang up at
        // once.
        if (isPayZegoTenBefore()) {
            val content = currentData?.banHungUpDesc.toString()
            val confirmHangUp = PopupFactory.createExitPopup(this,
                content,
                { liveHungOutFinish() },
                {},
                true,false)
            try {
                confirmHangUp.show(findViewById<ImageView>(R.id.live_hung_out))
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
                confirmHangUp.show(findViewById<ImageView>(R.id.live_hung_out))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            liveHungOutFinish()
        }
    }

    // 开始消耗动作
    fun consumeCoin() {
        // 每次调用重置
        consumeTimer?.cancel()
        consumeTime = 0
        consumeTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                if(this@LiveActivity.isFinishing || this@LiveActivity.isDestroyed){
                    return
                }
                // With consumeTimeNode 55 the first charge comes at the 55th tick. The count wraps
                // to 0 at 60, so each later charge comes 60 seconds after the one before.
                consumeTime++
                if (consumeTime == 60) {
                    consumeTime = 0
                }
                if (consumeTime == consumeTimeNode) {
                    val coins = CommonConfig.getInstance().getPageIndex()
                    // When the balance is below one minute's price, the call ends instead of
                    // charging: media stops, the room is left, the end is logged with code three
                    // and the coin popup opens.
                    if (coins < getCoinsPerMin()) {
                        // 余额不足, 结束通话
                        pauseStream()
                        logOutRoom(currentData?.roomInfo?.roomId)
                        stopVideoCall()
                        logVideoCallEnd(StatusCodes.getCodeThree())
                        timeCountTimer?.cancel()
                        consumeTime = 0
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
        // Leaves the page straight from the connecting screen. It logs the close, reports the
        // stop, stops media, leaves the room, runs realExit and finishes.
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
        stopVideoCall()
        pauseStream()
        logOutRoom(currentData?.roomInfo?.roomId)
        realExit()
        finish()
    }

    /**
     * Passes a greeting request to the presenter.
     */
    override fun fetchMsg(msgId: String?, senderId: Int?, isWaterDrip: Boolean?) {
        presenter.sendSayHello(msgId, senderId, isWaterDrip)
    }

    /**
     * Hides and resets the lottery before finishing.
     */
    override fun finish() {
        lottery_game_root_cl?.visibility = View.GONE
        gameController?.resetStartFlags()

        super.finish()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Describes the current girl for consume logs; the fields are empty when there is no match.
     */
    override fun getConsumeLogModel(): ConsumeLogModel {
        return ConsumeLogModel().apply {
            girlUdid = currentData?.getGirlId() ?: ""
            girlCountry = currentData?.getLocale() ?: ""
            function = MatchModeKeys.getVideoChat()
            cgLibrary = currentData?.cgLibrary ?: ""
        }
    }

    /**
     * Follows currentData. After initLoading clears it the value is "10s", while videoCallType
     * keeps the last match's type.
     */
    val currentPlayType: String
        get() {
            return currentData?.getVideoCallType() ?: "10s"
        }

    /**
     * The base activity's disposables, which the presenter subscribes into.
     */
    override fun getmCompositeDisposable(): CompositeDisposable {
        return compositeDisposable!!
    }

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
     * On the connecting screen it aborts the call and returns to matching. Once connected it goes
     * through leaveLiveRoom.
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
     * Makes the remaining-times row invisible; isShowRemainTimes reads the same view.
     */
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
     * True during the first banHungUpSec seconds of a payZego or freeZego call. With banHungUpSec
     * 10 and 7000 ms since the first frame it returns true; at 12000 ms it returns false.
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

    /**
     * Inflates the notice stub once and builds the notice over it, 3/4 of the screen width less 52
     * dp wide.
     */
    fun initNotifyView() {
        if (notifyRootView == null) {
            notifyRootView = findViewById<ViewStub>(R.id.vs_all_station_notify)?.inflate()
        }
        if (allStationNotifyController == null) {
            allStationNotifyController = notifyRootView?.let {
                GiftNoticeView(it, CommonConfig.getInstance().getScreenWidth() * 3 / 4 - DensityUtils.dp2px(52f))
            }
        }
    }

    /**
     * Dismisses the loading dialog; errors are printed.
     */
    fun hideLoading() {
        try {
            loading?.dismiss()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes the tips and inserts the message as the user's own, on the UI thread.
     */
    override fun insertMsg(msg: ChatItem, shouldScroll: Boolean) {
        ThreadUtils.runOnUiThread {
            run {

                adapter.notifyDataSetChanged()
                insertMsgToList(msg, true)

            }
        }
    }

    /**
     * Inserts each message as the girl's, in order, on the UI thread.
     */
    override fun insertLatestMsg(data: List<ChatItem>, scrollToEnd: Boolean) {
        ThreadUtils.runOnUiThread {
            adapter.notifyDataSetChanged()
            data.forEach { insertMsgToList(it, false) }
        }
    }

    /**
     * Refreshes the tips and loads the history into the chat on the UI thread.
     */
    override fun insertList(historyList: ArrayList<ChatItem>) {
        ThreadUtils.runOnUiThread {
            adapter.notifyDataSetChanged()
            insertHistoryToList(historyList)
        }
    }

    /**
     * Handles the other side leaving, once per match. It logs the end with code two, stops media,
     * leaves the room, stops billing and marks the hang-up as the other side's. Unless the user
     * already hung up, it saves history. Then payZego shows the rating dialog, free Zego types
     * blur and show the ranking, finish and special popups, and other types return to matching.
     */
    fun leaveLiveRoom() {
        if (!isLeaveRoom) {
            Logger.e(TAG, "leave_room")
            isLeaveRoom = true
            ToastUtils.postDebugToast("user delete")
            hasUser = false
            logVideoCallEnd(StatusCodes.codeTwo)
            pauseStream()
            logOutRoom(currentData?.roomInfo?.roomId)

            consumeTimer?.cancel()
            consumeTime = 0
            consumeCount = 0
            isOppositeHungOut = true
            if(hasShowCoinsRunOut) {
                return
            }
            if (hasHungOut) return
            saveRandomMatchCallHistory()
            when (currentPlayType) {
                "payZego" -> {
                    if (hasShowCoinsRunOut) return
                    showRateGirlDialog(false)
                }
                "freeZego",
                "subZego",
                -> {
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

    /**
     * User hang-up after connection. It stops media, leaves the room and cancels the timers,
     * charges a last partial minute, saves history and logs the tap and the end with code one. It
     * then acts on the type, and finally clears billing and the connected flag.
     */
    fun liveHungOutFinish() {
        Logger.e(TAG, "liveHungOutFinish")
        pauseStream()
        logOutRoom(currentData?.roomInfo?.roomId)
        cancelCommonTimer()
        startBlurTimer?.cancel()
        consumeTimer?.cancel()
        val interval = consumeTimeNode
        // With consumeTimeNode 55, hanging up at consumeTime 20 charges one more minute; at
        // consumeTime 0 nothing is charged.
        if (consumeTime in 1..interval) {
            calculateCoin("user")
        }
        saveRandomMatchCallHistory()

        val values = JSONObject()
        try {
            values.put(LogKeys.elementName(), "HANG_UP")
            values.put(LogKeys.elementType(), "BUTTON")
            values.put(LogKeys.clickAction(), "OPEN")
            values.put("page_url", PageNames.liveChat)
            UiLogHandler.getInstance().postClick(values)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        logVideoCallEnd(StatusCodes.codeOne)
        // blurVideo and "10s" show the special popup and rematch, and payZego and payVideo rate
        // the girl and report the stop. The free types step on per tap: the first tap blurs, and
        // later taps on the blur go through the ranking and special popups before matching
        // restarts.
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
        consumeTimer = null
        hasConnected = false
    }

    fun loadPopupIcon() {
        // Loads the girl's avatar into the free popup's icon, or the random placeholder when she
        // has none.
        val icon = if (currentData!!.gender == "female") "girl" else "boy"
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

    /**
     * Leaves a Zego room unless it is the kept main room (getLogoutRoomId). The session token and
     * user tag are cleared on every call, even with a null room. For freeZego and subZego the
     * server gets the call duration. The LOGOUT task is logged only for rooms this screen joined
     * (or the main room), and those are then forgotten.
     */
    fun logOutRoom(roomId: String?) {
        Logger.d(TAG, "logOutRoom$roomId videoCallType:$videoCallType")

        CommonConfig.getInstance().sessionToken = ""
        CommonConfig.getInstance().userTag = ""

        if (CommonConfig.getInstance().getLogoutRoomId() == roomId){
            Logger.d(TAG, "主房间号连麦结束不能退出 roomId:$roomId")
        } else {
            engine?.logoutRoom(roomId)
        }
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

        // The list check uses currentData's room id, not the roomId argument.
        if (zegoLoginRoomIdList.contains(currentData?.roomInfo?.roomId) || CommonConfig.getInstance()
                .getLogoutRoomId() == roomId
        ) {

            val zegoLogOut = JSONObject()
            try {
                zegoLogOut.put("task_action", "LOGOUT")
                zegoLogOut.put("roomid", currentData?.roomInfo?.roomId)
                zegoLogOut.put("streamid", currentData?.roomInfo?.streamId)
                zegoLogOut.put("library", currentPlayType)
                zegoLogOut.put("streamid_other", currentData?.roomInfo?.hisStreamId)
                zegoLogOut.put("if_charge",if (isFree) 0 else 1)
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

    /**
     * Error 1002061 logs the main room in again and rejoins the match's room. Codes in
     * CommonConfig's giftIdListSecond show the configured callFailedDesc when there is one. Other
     * codes are ignored.
     */
    fun loginMultiRoomFailedHandle(errorCode: Int) {
        if (1002061 == errorCode) {
            CommonConfig.getInstance().loginZegoRoom()
            currentData?.let {
                loginRoom(it.roomInfo)
            }
            return
        }
        if (CommonConfig.getInstance().giftIdListSecond.contains(errorCode)) {
            if (!CommonConfig.getInstance().configData?.callFailedDesc.isNullOrEmpty()) {
                val popup = PopupDialogs.createTipPopup(
                    this,
                    CommonConfig.getInstance().configData?.callFailedDesc.toString(),
                    {

                    }, {},
                    false,
                    false
                )
                try {
                    popup.show(findViewById<ConstraintLayout>(com.brasabex.video.live.R.id.container))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Joins the match's room and starts media. Without a room id it returns to matching. payZego,
     * freeZego and realZego log in, remember the room and store the room and stream id. subZego
     * then only pulls the girl's stream in the main room. Other types publish the user's stream
     * when permitted and pull the girl's.
     */
    fun loginRoom(roomInfo: MatchUserRespModel.DataBean.VideoCallInfoBean?) {
        Logger.d(TAG, "loginRoom " + roomInfo?.roomId)
        val res = roomInfo != null && roomInfo.roomId != null && roomInfo.roomId.isNotEmpty()
        if (!res) {
            ToastUtils.postDebugToast("no room id")
            initLoading()
            return
        } else {
            when (currentPlayType) {
                "payZego", "freeZego", "realZego" -> {
                    //设置房间登陆状态
                    if (!zegoLoginRoomIdList.contains(roomInfo!!.roomId)) {
                        zegoLoginRoomIdList.add(roomInfo.roomId)
                    }
                    ZegoUser(DeviceId.getDeviceId(), DeviceId.getDeviceId())
                    ToastUtils.postDebugToast("room id${roomInfo.roomId}")
                    val config = ZegoRoomConfig()
                    config.isUserStatusNotify = true
                    ZegoEngineManager.loginRoom(
                        roomInfo.roomId,
                        config
                    )
                    CommonConfig.getInstance().setLiveRoom(roomInfo.roomId, roomInfo.streamId)
                }
            }
        }
        val powerPlay = currentPlayType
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
            Logger.e(TAG, "login push getCurrentPlayType:" + currentPlayType)

            val streamId = roomInfo!!.streamId
            if (!streamId.isNullOrEmpty()) {
                if (hasPermission) {
                    // The live layout stays hidden while publishing starts; the first frame shows
                    // it.
                    findViewById<ConstraintLayout>(R.id.live_layout).visibility = View.INVISIBLE
                    pushStream(roomInfo.streamId)
                }
            } else {
                ToastUtils.postDebugToast("no push Steam id")
            }
            val hisStreamId = roomInfo.hisStreamId
            if (!hisStreamId.isNullOrEmpty()) {
                pullStreamId = roomInfo.hisStreamId
                // The girl's stream is pulled in the match room, or in the main room when the room
                // id is null.
                pullStream(pullStreamId, roomInfo.roomId ?: CommonConfig.getInstance().getLogoutRoomId())
            } else {
                ToastUtils.postDebugToast("no pull Steam id")
            }
        }
    }

    @Subscribe(tags = [Tag("LUCKY_NOTIFY")], thread = EventThread.MAIN_THREAD)
    fun luckyNotifyUpdate(notice: LuckyGiftList.LuckyNotice?) {
        // Shows a lucky win notice, naming the winner "Guest" when no nickname is given.
        if (notice?.gifts == null) return
        allStationNotifyController?.showLuckyWin(notice.gifts!!, notice.nickName ?: "Guest")
    }
    /**
     * Restarts the matching clock from 0, counting whole seconds into loading_duration.
     */
    fun matchedTimer(){
        matchTimer?.cancel()
        matchTimeLong = 0
        matchTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                matchTimeLong = matchTimeLong + 1
                val seconds = TimeFormatter.formatSeconds(matchTimeLong)
                findViewById<AppCompatTextView>(R.id.loading_duration)?.text =
                    seconds
            }

            override fun onFinish() {

            }
        }.start()
    }

    @Subscribe(tags = [Tag("NotExit_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun notExitSpecial(action: String) {
        // Shows a held buy popup only when the pending type is PageInfo.notExitSpecialType and
        // every saved value is non-null. The saved values are cleared in either case.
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
            clearBuyPopPending()
        }
    }

    @Subscribe(tags = [Tag("SPECIAL_SHOW_POP")], thread = EventThread.MAIN_THREAD)
    fun openBuyCountDown(action: String) {
        clearBuyPopPending()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 10002 from the filter screen applies the new area and gender, shows them, and
        // restarts matching unless the pay confirmation is open.
        if (requestCode == 10001 && resultCode == 10002) {
            // 偏好变更，重连
            presenter.setWhatsapp(CommonConfig.getInstance().area)
            presenter.reportGirl(CommonConfig.getInstance().matchGender)
            findViewById<AppCompatTextView>(R.id.chose_type).text =
                "${CommonConfig.getInstance().matchGender},${CommonConfig.getInstance().area}"
            if (!(confirmConsumePopup?.isShowing ?: false)) {
                presenter.startMatch()
                initLoading()
            }
        }
    }

    /**
     * On the call screen, back acts only once the hang-up button is visible, and then goes through
     * the hang-up confirmation. On the matching and connecting screens it exits at once.
     */
    override fun onBackPressed() {
        val visible = findViewById<ConstraintLayout>(R.id.live_layout)?.visibility == View.VISIBLE
        if (visible) {
            val hungOutVisible = findViewById<ImageView>(R.id.live_hung_out)?.visibility == View.VISIBLE
            if (hungOutVisible) {
                connectedHangOutConfirm()
            }
        } else {
            exitNow()
        }
    }

    /**
     * Loads config, logs in to Zego when needed, sets the layout, builds the presenter and
     * helpers, reads the call extras and starts matching. setContentView must come before initView
     * and initLoading, which look up views. The presenter must exist before reportGirl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isAllowScreenCapture = true
        super.onCreate(savedInstanceState)
        CommonConfig.getInstance().ensureLoaded()
        CommonConfig.getInstance().startIfNotPaused()
        followModule = FollowModule("videoChat", MatchModeKeys.getVideoChat())
        if (!CommonConfig.getInstance().isLoggedIn) {
            CommonConfig.getInstance().loginZegoRoom()
        }
        // Only the first visit is counted: a stored 0 becomes 1, and later visits leave it.
        val videoChatCount = SpUtils.getInstance().getInt(ConfigKeys.videoChatCountKey, 0)
        if (videoChatCount < 1) {
            SpUtils.getInstance().putInt2(ConfigKeys.videoChatCountKey, videoChatCount + 1)
        }
        setContentView(R.layout.activity_live)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        presenter = LivePresenterImpl(this)
        mHandler = AudioHandler(this)
        keyboardHeightProvider = KeyboardHeightProvider(this)
        val startIntent = intent
        val data = startIntent?.getStringExtra("data")
        readCallExtras(startIntent)
        // A call to one girl matches her (her udid goes out as the match's oriUdid).
        presenter.reportGirl(data ?: udid.ifEmpty { null })
        hasPermission = checkOrRequestPermission()
        // A pending request is answered in onRequestPermissionsResult, which closes the screen when it is denied.
        initSdk()
        initView()
        initLoading()
        initGameView()
    }

    /**
     * A denial or an empty result (a cancelled request) closes the screen; 0 is
     * PackageManager.PERMISSION_GRANTED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            hasPermission = grantResults.isNotEmpty() && grantResults.all { it == 0 }
            if (!hasPermission) {
                finish()
            }
        }
    }

    /**
     * Ends page tracking, stops the sound and any game, dismisses popups, cancels timers and
     * pending runnables, and leaves the room unless it is the kept main room. It then clears
     * session values, ends the presenter's matching, and hands the Zego handler back through
     * initZegoHandler.
     */
    override fun onDestroy() {
        SensorsLogReporter.endPageStay(LogValues.videoChatPage)
        SensorsLogReporter.endPageView(LogValues.videoChatPage)
        SensorsLogReporter.endPageClick(LogValues.videoChatPage)
        SensorsLogReporter.endPageExpose(LogValues.videoChatPage)
        SensorsLogReporter.endPageEvent(LogValues.videoChatPage)
        super.onDestroy()

        mHandler?.removeCallbacksAndMessages(null)
        AudioManager.getInstance().stop()
        closeSudGame()

        ratingPop?.dismiss()
        isShowedFreeMatchRankingPop = false
        dismissFreeHintPopup()
        followModule?.release()
        CommonConfig.getInstance().setShowPopups(true)
        giftStartTimer?.cancel()
        gameStartTimer?.cancel()
        timeCountTimer?.cancel()
        hungOutTimer?.cancel()
        gameAnimator?.cancel()
        val pbTimeRemain = findViewById<CircleTextProgressbar>(R.id.pb_time_remain)
        pbTimeRemain?.stop()
        ThreadUtils.removeCallbacks(gameAnimatorRunnable)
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
        RxBus.get().post("SWIPE_CARD2_REPLAY", "")
    }

    /**
     * A positive height means the keyboard is up. The chat bar and tips move up by the height plus
     * xHeight, and the chat list 70 dp more: height 800 with xHeight 0 moves the bar to -800. Zero
     * or negative means it closed. The views return to 0, the absolute value is kept in xHeight,
     * and the gift hint timer restarts if the keyboard had been up.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        if (!isFinishing && !isDestroyed) {
            mGiftPopup?.dismiss()
        }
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
            if (isKeyBoardShowed) {
                giftStartTimer?.cancel()
                startShowGiftAnimation()
            }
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

    /**
     * Keyboard reports stop while paused.
     */
    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.setKeyboardHeightListener(null)
    }

    /**
     * Coming back from a stop restarts matching when no call is connected.
     */
    override fun onResume() {
        Logger.log(TAG, "onResume")
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightListener(this)
        isToAdd = false
        if (hasStop) {
            if (!hasConnected) {
                presenter?.startMatch()
                presenter?.resetMatch()
                matchTimer?.start()
            }
            hasStop = false
        }
    }

    /**
     * Stops billing, timers and media, tells the server the user left and logs the matching
     * duration. When the app itself is backgrounded, Zego calls end through toAppBackground and
     * other types just finish.
     */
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

        try {
            if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().isPlaying) {
                com.shuyu.gsyvideoplayer.GSYVideoManager.instance().pause()
            }
        } catch (e: Throwable) {
        }

        val endTime = System.currentTimeMillis()
        val params = JSONObject()
        try {
            params.put("duration_time", (endTime - startMatchTime) / 1000)
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.VIDEO_CHAT_END, params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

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
            keyboardHeightProvider?.init()
        }
    }

    /**
     * Shows the free-finish popup on the UI thread unless the screen is closing.
     */
    override fun openFreeFinishTipPop() {
        if (!isFinishing && !isDestroyed) {
            runOnUiThread { showFreeFinishTipPop() }
        }
    }

    /**
     * Inflates the lottery layout once, with a close button, and shows the lottery with the
     * match's options. On "accept", a prize with no count is sent as a plain choice. A prize with
     * a count is sent as a gift after the balance check. The result card follows either way.
     */
    fun openGame() {
        if (lottery_game_root_cl == null) {
            if (findViewById<ViewStub>(R.id.game_common_vs)?.parent != null) {
                findViewById<ViewStub>(R.id.game_common_vs).inflate()
            }
            lottery_game_root_cl = findViewById(R.id.lottery_game_root_cl)
            findViewById<View>(R.id.game_close_iv)?.let {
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
                            // A prize with no positive count is sent through sendLotteryChoice without any
                            // gift lookup or coin check.
                            if (prize.num <= 0) {
                                showLoading()
                                currentData?.roomInfo?.let { it ->
                                    presenter.sendLotteryChoice(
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
                                        // A prize of 3 gifts at 50 coins needs 150 coins; less
                                        // opens the gift coin popup.
                                        val price = gift.coins * prize.num
                                        if (CommonConfig.instance.pageIndex < price) {
                                            showBuyPop("coinsBuyGift", 1, true, false)
                                        } else {
                                            showLoading()
                                            currentData?.roomInfo?.let {
                                                presenter.sendGift(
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
                showGameReuslt(prize, resultType)
            },
            {
                val clGameResult = findViewById<ConstraintLayout>(R.id.cl_game_result)
                clGameResult?.visibility = View.GONE

            })
    }

    /**
     * Stops the call clock.
     */
    fun pauseCountTimer() {
        timeCountTimer?.cancel()
    }

    /**
     * Starts the user's camera preview into the rounded view when permitted.
     */
    fun previewUserCamera() {
        if (hasPermission) {
            val canvas = ZegoCanvas(findViewById<RoundTextureView>(R.id.live_user_camera))
            canvas.viewMode = ZegoViewMode.ASPECT_FILL
            ZegoEngineManager.startPreview(canvas)

        }
    }

    /**
     * Plays the stream from the given room into the girl's view with aspect fill, with the chosen
     * quality layer and the speaker unmuted.
     */
    fun pullStream(streamId: String, roomId: String) {
        Logger.d(TAG, "pullStream")
        val canvas = ZegoCanvas(findViewById<TextureView>(R.id.live_stream_camera))
        canvas.viewMode = ZegoViewMode.ASPECT_FILL
        val config = ZegoPlayerConfig()
        config.roomID = roomId
        engine?.startPlayingStream(streamId, canvas, config)
        engine?.setPlayStreamVideoType(streamId, zegoVideoStreamType)
        engine?.muteSpeaker(false)
    }

    /**
     * Publishes on the main channel in the main room (logoutRoomId), not the match room.
     */
    fun pushStream(streamId: String) {
        Logger.d(TAG, "pushStream")
        ToastUtils.postDebugToast("start push $streamId")
        val config = ZegoPublisherConfig()
        config.roomID = CommonConfig.instance.logoutRoomId
        engine?.startPublishingStream(streamId, config, ZegoPublishChannel.MAIN)
    }

    /** Whether typing can start: only once the call is connected. */
    private fun checkNeedShow(): Boolean = hasConnected

    /**
     * With isFirst the items are appended; otherwise they replace the list. It then scrolls to the
     * end.
     */
    override fun replaceMsg(itemList: List<ChatItem>, isFirst: Boolean) {
        ThreadUtils.runOnMainThread {
            val list = findViewById<RecyclerView>(R.id.live_chat_list)
            val adapter = list.adapter as LiveChatAdapter
            if (!isFirst) {
                adapter.data.clear()
            }
            adapter.data.addAll(itemList)
            adapter.notifyDataSetChanged()
            list.scrollToPosition(adapter.data.size - 1)
        }
    }

    /**
     * Reports the call start for subZego, freeZego, payZego, freeVideo and payVideo with the card,
     * and posts UPDATE_CARD_USED when a card is in use.
     */
    fun requestPlayStart() {
        when (videoCallType) {
            "subZego", "freeZego", "payZego", "freeVideo", "payVideo" -> {
                currentData?.let {
                    ApiManager.playStart(it.girlId ?: "", videoCallType, cardId, )
                    if (cardId != null && cardId!! >= 0) {
                        RxBus.get().post("UPDATE_CARD_USED", cardId)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * "freeTip" shows the free banner, and tapping it opens the unlock popup, hiding the banner on
     * an enough-coin choice. "giftTip" changes the text and makes a tap open the gift panel.
     */
    fun setBlueTip(str: String) {
        if (str == "freeTip") {
            findViewById<ConstraintLayout>(R.id.free_tip_layout)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.free_tip_tv)?.text =
                resources.getString(R.string.activity_live_tv23)
            findViewById<ConstraintLayout>(R.id.free_tip_layout)?.let {
                it.throttleClick {
                    val title = resources.getString(R.string.Buy_Vip_And_Coins_tv22)
                    val label = resources.getString(R.string.Buy_Vip_And_Coins_tv24)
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
                        object : BillingRepository.BuyCallBack {
                            override fun buySuccess(dis: Int) { hideLoading() }
                            override fun buyFailed(reason: String) { hideLoading() }
                        },
                        currentData?.locale ?: ""
                    )
                }
            }
        } else if (str == "giftTip") {
            findViewById<TextView>(R.id.free_tip_tv)?.text =
                resources.getString(R.string.activity_live_tv24)
            findViewById<ConstraintLayout>(R.id.free_tip_layout)?.let {
                it.throttleClick {
                    initGiftPan()
                }
            }
        }
    }

    /**
     * Stores the match and replaces the tips with its active chat messages when there are any.
     */
    override fun setData(dataBean: VideoCallBean) {
        currentData = dataBean

        if (!dataBean.activeChatMsgList.isNullOrEmpty()) {
            adapter.data.clear()
            adapter.addData(dataBean.activeChatMsgList)
        }
    }

    /**
     * Opens the gift coin popup without acting on purchase results.
     */
    override fun showBuy() {
        showBuyPop("coinsBuyGift", 1, true, false)
    }

    /**
     * The single entry point for buy popups. If showSpecialPop shows a popup, this request is
     * saved under PageInfo.buyPopType instead. vipStatus 0 builds the VIP popup, and any other
     * value the coin popup; each nulls its field and resets the window on dismiss. After the popup
     * is shown at the bottom, the window is reset 300 ms later.
     */
    fun showBuyVipAndCoins(
        vipStatus: Int,
        price: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        buyType: String,
        clickCallBack: ViewUtils.ClickCallBack,
        buyCallBack: BillingRepository.BuyCallBack,
        author_country: String
    ) {

        if(isFinishing || isDestroyed) return
        if (showSpecialPop()) {
            buyPopPendingType = PageInfo.buyPopType

            saveShowBuyVipAndCoins(
                vipStatus, price, btnStr, notEnoughStr, notEnoughBtStr, buyReason, author_id, girlIconUrl, checkBoxStr, buyLabelStr, buyType, clickCallBack, buyCallBack, author_country
            )
            return
        }
        if (vipStatus == 0) {
            buyEasyVipPopups = ViewUtils.createBuyVipPopup("video_chat", this, "view_play", object : ViewUtils.PopDismissListener{
                override fun onDismiss() {
                    buyEasyVipPopups = null
                    resetWindow()
                }

            }, buyCallBack, buyReason, author_id, -1, MatchModeKeys.currentMode, videoCallType, author_country, VipFeatureKeys.currentFeature)
        } else {
            buyVipAndCoinPopup = ViewUtils.createBuyCoinsPopupWithDefaults(
                this,
                "view_play",
                vipStatus,
                price,
                buyType,
                clickCallBack,
                object : ViewUtils.PopDismissListener {
                    override fun onDismiss() {
                        buyVipAndCoinPopup = null
                        resetWindow()
                    }

                },
                buyCallBack,
                btnStr,
                notEnoughStr,
                notEnoughBtStr,
                buyReason,
                author_id,
                girlIconUrl,
                checkBoxStr,
                buyLabelStr,
                -1,
                false,
                "video_chat",
                MatchModeKeys.currentMode, videoCallType, (author_country)
            )
        }
        try {
            if (isFinishing || isDestroyed || supportFragmentManager == null || isFinishing || isDestroyed) {
                return
            }
            showBuyPopupsBottom(this)
            // With the keyboard up, it is closed at the same delayed step before the reset.
            if (isKeyboardShow) {
                ThreadUtils.postDelayed({
                    // close the soft keyboard so the popup is not covered
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                    resetWindow()
                }, 300L)
            } else {
                ThreadUtils.postDelayed({
                    resetWindow()
                }, 300L)
            }
        } catch (th: Throwable) {

        }

    }

    /**
     * Opens the call coin popup without acting on purchase results.
     */
    fun showCoinsRunOutPopup() {
        showBuyPop("coinsPerVideoCall", 1, true, false)
    }

    /**
     * Full-screen pay confirmation, built once with cancel and OK; OK sets hasClickOkExit before
     * dismissing. Each show reloads the icon, caches the clip for mock, logs the match popup and
     * writes the price line.
     */
    fun showConfirmConsumePopup() {

        if (confirmConsumePopup == null) {
            val view = LayoutInflater.from(this@LiveActivity).inflate(R.layout.free_play_pop2, null)
            this.confirmPopupView = view
            confirmPopupView?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
            val cancel: TextView? = view.findViewById(R.id.cancel)
            val ok: TextView? = view.findViewById(R.id.ok)
            this.tip = view.findViewById(R.id.tip)
            this.confirmPopupIcon = view.findViewById(R.id.free_popup_icon)
            cancel?.throttleClick {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put(LogKeys.buttonName, "cancel")
                    jsonObject.put(LogKeys.buttonType, "BUTTON")
                    jsonObject.put(LogKeys.buttonAction, "CLOSE")
                    jsonObject.put("page_url", "connecting")
                    jsonObject.put("source_channel", "video_chat")
                    jsonObject.put("author_id_str", currentData?.girlId)
                    UiLogHandler.getInstance().postClick(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                confirmConsumePopup?.dismiss()
            }
            ok?.throttleClick {
                hasClickOkExit = true
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put(LogKeys.buttonName, "got_it")
                    jsonObject.put(LogKeys.buttonType, "BUTTON")
                    jsonObject.put(LogKeys.buttonAction, "CLOSE")
                    jsonObject.put("page_url", "connecting")
                    jsonObject.put("source_channel", "video_chat")
                    jsonObject.put("author_id_str", currentData?.girlId)
                    UiLogHandler.getInstance().postClick(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                confirmConsumePopup?.dismiss()

            }
            val popupWindow = PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true
            )

            confirmConsumePopup = popupWindow
            confirmConsumePopup?.setOnDismissListener { handleConfirmConsume(this) }
            confirmConsumePopup?.setBackgroundDrawable(null)
        }
        confirmPopupIcon?.let { loadIcon(it) }
        // cache video
        if (currentPlayType == "mock") {
            cacheVideo()
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("page_url", "connecting")
            jsonObject.put("source_channel", "video_chat")
            jsonObject.put("roomid", currentData!!.roomInfo?.roomId)
            jsonObject.put("author_id_str", currentData?.girlId)
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.ITS_A_MATCH_POP, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val drawable = resources.getDrawable(com.example.config.R.drawable.coins, null)
        drawable.setBounds(
            0,
            0,
            AutoSizeUtils.sp2px(ActivityTracker.appContext, 15f),
            AutoSizeUtils.sp2px(ActivityTracker.appContext, 15f)
        )
        val span = DrawableCenterSpan(drawable, 1)
        val str = "Video call with ${currentData?.nickname} will cost ${getCoinsPerMin()} icon/min"
        val string = SpannableString(str)
        // The coin icon replaces the characters from 9 to 4 from the end. In "... will cost 60
        // icon/min" that is " icon", so the line reads as the coin image followed by "/min".
        string.setSpan(
            span, string.length - 9, string.length - 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        )
        tip?.text = string
        confirmPopupView?.isFocusable = false
        confirmPopupView?.isFocusableInTouchMode = false
        confirmConsumePopup?.showAtLocation(findViewById<TextView>(R.id.hack_icon), Gravity.CENTER, 0, 0)
        hasShowingConfirmPopup = true

    }

	/**
	 * Newer pay confirmation with the girl's name, age and gender icon, country and price. It is
	 * built once; cancel and close go through close(), and OK sets hasClickOkExit.
	 */
	fun showConfirmConsumePopupNew() {
		if (confirmConsumePopup == null) {
			confirmPopupView = LayoutInflater.from(this).inflate(R.layout.match_play_confirm_pop, null)
			confirmPopupView?.setOnKeyListener { v, keyCode, event -> //监听返回按钮
				if (keyCode == KeyEvent.KEYCODE_BACK) { //true为阻断事件传递
					return@setOnKeyListener true
				}
				false
			}
			val cancel = confirmPopupView?.findViewById<TextView>(R.id.cancel)
			val ok = confirmPopupView?.findViewById<TextView>(R.id.ok)
			val close = confirmPopupView?.findViewById<View>(R.id.close)
			tip = confirmPopupView?.findViewById<TextView>(R.id.tip)
			nikeName = confirmPopupView?.findViewById<TextView>(R.id.nick_name)
			age = confirmPopupView?.findViewById<TextView>(R.id.age)
			country = confirmPopupView?.findViewById<TextView>(R.id.country)
			price = confirmPopupView?.findViewById<TextView>(R.id.price)
			confirmPopupIcon = confirmPopupView?.findViewById(R.id.free_popup_icon)

			cancel?.onceClick {
				close()
			}
			close?.onceClick {
				close()
			}

			ok?.onceClick {
				hasClickOkExit = true
				var `object` = JSONObject()
				try {
					`object`.put(LogKeys.elementName(), "got_it")
					`object`.put(LogKeys.elementType(), "BUTTON")
					`object`.put(LogKeys.elementAction(), "CLOSE")
					`object`.put("page_url", "connecting")
					`object`.put("source_channel", "video_chat")
					`object`.put("author_id_str", currentData?.getGirlId())
					UiLogHandler.instance.postClick(`object`)
				} catch (e: JSONException) {
					e.printStackTrace()
				}

				confirmConsumePopup?.dismiss()
			}

			confirmConsumePopup = PopupWindow(confirmPopupView, -1, -1, true)
			confirmConsumePopup?.setOnDismissListener {
				handleConfirmConsumeNew(this)
			}
			confirmConsumePopup?.setBackgroundDrawable(null)
		}

		confirmPopupIcon?.let { loadIcon(it) }

		if ("mock" == currentPlayType) {
			cacheVideo()
		}
		val `object` = JSONObject()
		try {
			`object`.put("page_url", "connecting")
			`object`.put("source_channel", "video_chat")
			`object`.put("roomid", currentData!!.getRoomInfo()?.getRoomId())
			`object`.put("author_id_str", currentData?.getGirlId())
			UiLogHandler.instance.postTask(Tasks.ITS_A_MATCH_POP, `object`)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		val drawable = resources.getDrawable(com.example.config.R.drawable.coins, null)
		drawable.setBounds(
			0, 0, AutoSizeUtils.sp2px(
				ActivityTracker.appContext,
				15f
			), AutoSizeUtils.sp2px(
				ActivityTracker.appContext,
				15f
			)
		)
		val dd = DrawableCenterSpan(drawable, ImageSpan.ALIGN_BASELINE)

		// The match's description fills the tip line.
		tip?.text = currentData?.getDesc()

		nikeName?.text = currentData?.getNickname()
		if ("female" == currentData?.getGender()) {
			age?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_female, 0, 0, 0)
		} else {
			age?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_male, 0, 0, 0)
		}
		age?.text = currentData?.getAge().toString()
		country?.text = currentData?.getLocale()
		price?.text = "${getCoinsPerMin()}${resources.getString(R.string.coins_min_label)}"

		confirmPopupView?.isFocusable = false
		confirmPopupView?.isFocusableInTouchMode = false

		confirmConsumePopup?.showAtLocation(
			findViewById<ConstraintLayout>(R.id.container),
			Gravity.CENTER,
			0, 0
		)
		hasShowingConfirmPopup = true
	}

	/**
	 * Inflates the stub once and shows " -N " with N the price. It fades to full alpha over 2 s,
	 * then hides and sets alpha back to 0.01, ready for the next charge.
	 */
	fun showConsumeAnimation() {
		if (findViewById<ViewStub>(R.id.consume_animate_layout_vs)?.parent != null) {
			findViewById<ViewStub>(R.id.consume_animate_layout_vs)?.inflate()
		}

		val consumePriceTextView = findViewById<TextView>(R.id.consume_price)
		consumePriceTextView?.text = " -" + getCoinsPerMin() + " "

		val showConsumeLayout = findViewById<RelativeLayout>(R.id.consume_animate_layout)
		showConsumeLayout?.visibility = View.VISIBLE
		findViewById<RelativeLayout>(R.id.consume_animate_layout)?.animate()
			?.alpha(1.0f)
			?.setDuration(2000)
			?.setListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator) {
				}

				override fun onAnimationEnd(animation: Animator) {
					findViewById<RelativeLayout>(R.id.consume_animate_layout)?.post {
						findViewById<RelativeLayout>(R.id.consume_animate_layout)?.visibility =
							View.GONE
						findViewById<RelativeLayout>(R.id.consume_animate_layout)?.alpha = 0.01f
					}
					Logger.log(TAG, "onAnimationEnd: ")
				}

				override fun onAnimationCancel(animation: Animator) {
					Logger.log(TAG, "onAnimationCancel: ")
				}

				override fun onAnimationRepeat(animation: Animator) {
				}

				override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
					Logger.log(TAG, "onAnimationEnd2: ")
					super.onAnimationEnd(animation, isReverse)
				}

				override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
					super.onAnimationStart(animation, isReverse)
				}
			})?.start()
	}
	/**
	 * Shows the exit confirmation, except while someone is in the room (hasUser). It is built
	 * once, and each show logs STOP_CONNECTING_POP. Its exit button reports the stop, stops media,
	 * leaves the room and then leaves or rematches.
	 */
	fun showExitPopu(currentExit: Int) {
		if (hasUser) return
		this.currentExit = currentExit

		if (exitPopup == null) {
			val customPopup =
				LayoutInflater.from(this).inflate(R.layout.popu_exit_live, null)
			val exit = customPopup.findViewById<TextView>(R.id.exit)
			val ok = customPopup.findViewById<TextView>(R.id.ok)
			exit?.onceClick {
				var `object` = JSONObject()
				try {
					`object`.put(LogKeys.elementName(), "cancel")
					`object`.put(LogKeys.elementType(), "BUTTON")
					`object`.put(LogKeys.elementAction(), "CLOSE")
					`object`.put("page_url", "connecting")
					`object`.put("source_channel", "video_chat")
					`object`.put("author_id_str", currentData?.getGirlId())
					`object`.put("task_name", "stop_connecting_pop")
					UiLogHandler.instance.postClick(`object`)
				} catch (e: JSONException) {
					e.printStackTrace()
				}
				stopVideoCall()

				pauseStream()
				this@LiveActivity.logOutRoom(currentData?.getRoomInfo()?.getRoomId())
				// 1: leave the page, 2: go back to loading the next match
				when (currentExit) {
					1 -> {
						realExit()
						finish()
					}

					2 -> initLoading()
				}
				exitPopup?.dismiss()
			}

			ok?.onceClick {
				var `object` = JSONObject()
				try {
					`object`.put(LogKeys.elementName(), "ok")
					`object`.put(LogKeys.elementType(), "BUTTON")
					`object`.put(LogKeys.elementAction(), "CLOSE")
					`object`.put("page_url", "connecting")
					`object`.put("source_channel", "video_chat")
					`object`.put("author_id_str", currentData?.getGirlId())
					`object`.put("task_name", "stop_connecting_pop")
					UiLogHandler.instance.postClick(`object`)
				} catch (e: JSONException) {
					e.printStackTrace()
				}
				exitPopup?.dismiss()
			}
			exitPopup = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				.preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
				.view(customPopup)
				.arrow(true).dimAmount(0.6f).shadow(false).animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
				.onDismiss { }
			customPopup.findViewById<View>(R.id.close)?.onceClick {
				exitPopup?.dismiss()
			}
		}
		if (isFinishing || isDestroyed) {
			return
		}
		var `object` = JSONObject()
		try {
			`object`.put("page_url", "connecting")
			`object`.put("source_channel", "video_chat")
			`object`.put("roomid", currentData!!.getRoomInfo()?.getRoomId())
			`object`.put("author_id_str", currentData?.getGirlId())
			UiLogHandler.instance.postTask(Tasks.STOP_CONNECTING_POP, `object`)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		exitPopup?.show(findViewById<ImageView>(R.id.live_gift_box))
	}

	@Subscribe(tags = [Tag("FOLLOW_EVENT")], thread = EventThread.MAIN_THREAD)
	fun showFollowState(followModel: FollowEvent) {
		ToastUtils.postToast(followModel.getFollowMessage())
		val followState = followModel.getFollowState()
		if (followState) {
			showUnLike()
		} else if (!followState) {
			showLike()
		}
	}

	/**
	 * Shows the free-call hint for the current girl centred on the container; its dismiss callback
	 * forgets it.
	 */
	fun showFreeHintPopup() {
		if (currentData == null) {
			return
		}
		val profile = GirlProfile()
		currentData?.let { profile.applyVideoCall(it) }

		val window =
			PopupFactory.createFreePopup(this, profile, object : ActionCallback {
				override fun onShow() {
				}

				override fun onDismiss() {
					showFreeHintPopupWindows = null
				}
			})
		showFreeHintPopupWindows = window
		window?.showAtLocation(
			findViewById<ConstraintLayout>(R.id.container),
			Gravity.CENTER,
			0, 0
		)
	}

	/**
	 * Builds the gift hint bubble with the default text, or CommonConfig's userName2 when it is
	 * set. It is shown above the gift box and marked as shown.
	 */
	fun showGiftAnimation() {
		val textView = TextView(this)
		textView.text = resources.getString(R.string.activity_live_tv18)
		val userName2 = CommonConfig.instance.userName2
		if (!userName2.isNullOrBlank()) {
			textView.text = userName2
		}
		textView.setTextColor(Color.parseColor("#201E1E"))
		textView.setPadding(QMUIDisplayHelper.dp2px(this, 20), 0, QMUIDisplayHelper.dp2px(this, 20), QMUIDisplayHelper.dp2px(this, 5))
		textView.gravity = Gravity.CENTER
		textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, QMUIDisplayHelper.dp2px(this, 68))
		textView.setBackgroundResource(R.drawable.icon_gift_animation_bg)
		mGiftPopup = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(this, ViewGroup.LayoutParams.WRAP_CONTENT).preferredDirection(QMUINormalPopup.DIRECTION_TOP).view(textView)
			.edgeProtection(QMUIDisplayHelper.dp2px(this, 20)).offsetYIfTop(QMUIDisplayHelper.dp2px(this, 5)).removeBorderWhenShadow(true)
			.shadow(true).animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
		if (isFinishing || isDestroyed) {
			return
		}
		mGiftPopup?.show(findViewById<ImageView>(R.id.live_gift_box))
		isShowedGiftGuide = true
	}

    /**
     * Follow button in its not-followed look.
     */
    fun showLike() {
        findViewById<TextView>(R.id.blur_like)?.backgroundResource =
            com.example.other.R.drawable.icon_profile_like_background
        findViewById<TextView>(R.id.blur_like)?.text = "Follow"
    }

    /**
     * Switches from the connecting screen to the connected layout, records the connected girl,
     * sets the free badge, loads her icon and starts the user's preview.
     */
    fun showLiveLayout() {
        currentData?.let {
            CommonConfig.instance.connectedGirlId = it.girlId ?: ""
        }
        Logger.log(TAG, "showLiveLayout")
        hideBlur()
        if (videoCallType == "freeZego" || videoCallType == "subZego") {
            findViewById<ImageView>(R.id.isFree)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.isFree)?.visibility = View.INVISIBLE
        }
        findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.live_loading)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.GONE
        findViewById<ImageView>(R.id.loading_hung_out)?.visibility = View.GONE
        findViewById<TextureView>(R.id.live_stream_camera)?.visibility = View.VISIBLE

        findViewById<LottieAnimationView>(R.id.live_loading2_animation)?.cancelAnimation()
        loadIcon(findViewById(R.id.live_icon) as ImageView)
        previewUserCamera()
    }
    /**
     * Shows a loading dialog that is created on first use and reused.
     */
    fun showLoading() {
        if (loading == null) {
            loading = ViewUtils.createLoadingDialog(this, "", false)
        }
        loading?.show()
    }

    /**
     * Connecting screen for a match. It fills the name, age and country, logs the connecting task
     * and stops the match clock, then loads the latest page and plays the animation. It also picks
     * a placeholder, loads the avatars, prepares the chat adapter for this girl, and wires the
     * send button and text watcher.
     */
    override fun showLoading2(dataBean: VideoCallBean) {
        Logger.log(TAG, "showLoading2")
        connectingStartTime = System.currentTimeMillis()
        stopPage = CallStates.connecting
        currentData = dataBean
        findViewById<TextView>(R.id.loading_name)!!.text = dataBean.nickname + ""

        findViewById<RewriteTextView>(R.id.live_name)!!.text = dataBean.nickname
        findViewById<AppCompatTextView>(R.id.loading_age)?.text =
            dataBean.age.toString()
        findViewById<TextView>(R.id.loading_locale)?.text = CountryHelper.getCountryLabel(dataBean.locale, "1")

        findViewById<RewriteTextView>(R.id.live_location)?.text = CountryHelper.getCountryLabel(dataBean.locale, "1")
        findViewById<AppCompatTextView>(R.id.live_like)?.text =
            dataBean.likeCount.toString()

        findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.live_loading)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.live_loading2_animation)?.visibility =
            View.VISIBLE

        Logger.log("loading_name", "" + findViewById<TextView>(R.id.loading_name)?.measuredWidth)
        Logger.log("loading_name", "" + findViewById<TextView>(R.id.loading_name)?.measuredHeight)
        Logger.log("loading_name", "" + findViewById<TextView>(R.id.loading_name)?.text?.length)
        var map = JSONObject()
        try {
            map.put("msg", dataBean.girlId)
            map.put("library", dataBean.videoCallType)
            map.put("source_channel", "video_chat")
            // if_charge is 0 when isFree is true and 1 otherwise.
            map.put("if_charge", 0.takeIf { isFree } ?: 1)
            map.put("author_id_str", currentData?.girlId)
            UiLogHandler.instance
                .postTask(Tasks.VIDEO_CHAT_CALL_CONNECTING, map)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        consumeTimer?.cancel()
        cancelMatchTimer()
        meassageTimer?.dispose()
        ThreadUtils.post {
            presenter?.loadLatestPage()
        }
        hideSoftInput()

        findViewById<LottieAnimationView>(R.id.live_loading_animation)?.cancelAnimation()
        findViewById<LottieAnimationView>(R.id.live_loading2_animation)?.playAnimation()
        // nextInt(222) % 4 gives 0 to 3, so a draw of 137 gives 1 and the placeholder "girl2" or
        // "boy2".
        randomIcon = Random().nextInt(222) % 4
        dotAnimationSetVisibility(View.GONE)
        loadAuthorIcon()
        findViewById<ImageView>(R.id.loading_gender)?.imageResource =
            if (dataBean.gender == "female") R.drawable.female_icon else R.drawable.male_icon
        val recyclerView = findViewById<RecyclerView>(R.id.live_chat_list)
        recyclerView?.let {
            // An existing adapter is cleared and pointed at the new girl; otherwise one is created
            // with translation and gift-cancel actions.
            if (recyclerView.adapter != null) {
                (recyclerView.adapter as LiveChatAdapter).clearAllData()
                (recyclerView.adapter as LiveChatAdapter).updateAId(dataBean.girlId ?: "")
                (recyclerView.adapter as LiveChatAdapter).updateGender(
                    dataBean.gender ?: ""
                )

            } else {
                recyclerView.adapter =
                    LiveChatAdapter(
                        dataBean.gender ?: "",
                        dataBean.girlId ?: "",
                        dataBean.nickname ?: "",
                        object :
                            LiveChatAdapter.MessageActionListener {
                            override fun onCancelGift(item: ChatItem?, giftModel: GiftModel): Boolean {
                                showLoading()
                                return presenter?.cancelGift(item, giftModel) ?: false
                            }

                            override fun onItemClick(msg: ChatItem) {
                            }

                            override fun onReport(msg: ChatItem) {
                            }

                            override fun onTranslate(msgView: TextView, msg: ChatItem) {
                                val text = msgView.text
                                if (text.length == 0) {
                                    return
                                }
                                TranslateUtils.translateMsgMainLaunch(msg, { msgView.text = it })
                            }

                        })
                (recyclerView.adapter as LiveChatAdapter).clearAllData()

            }
        }
        presenter?.setGirlId(dataBean.girlId!!)

        findViewById<ImageView>(R.id.send)?.let {
            ViewClickUtils.click(it) {
                if (null == findViewById<EditText>(R.id.live_input_msg)!!.text) {
                    ToastUtils.postToast("empty msg")
                    return@click
                }
                val message =
                    findViewById<EditText>(R.id.live_input_msg)!!.text.toString()
                if (message.length == 0) {
                    ToastUtils.postToast("empty msg")
                    return@click
                }
                val chatItem = ChatItem()
                chatItem.msgType = "text"
                chatItem.fromId = DeviceId.getDeviceId()

                val model = ChatContentModel()
                model.setType("text")
                model.setText(findViewById<EditText>(R.id.live_input_msg)?.text?.toString())
                val content = CommonConfig.instance.gson?.toJson(
                    model
                )
                chatItem.contentModel = model
                chatItem.content = content
                // While the presenter is loading, the item is queued through updateChatItem.
                // Otherwise users who are neither VIP nor expired get a buy prompt and the message
                // is not sent; the prompt is showNotEnough when the chat tag applies and the
                // unread count is 0, and the no-coin popup otherwise.
                if (presenter!!.isLoading()) {
                    presenter!!.updateChatItem(chatItem)
                } else {
                    if (!presenter!!.isVip() && !CommonConfig.instance.isExpired) {
                        if (!CommonConfig.instance.isExpired &&
                            !CommonConfig.instance.checkPageUnlock(
                                "coinsPerChat"
                            ) && CommonConfig.instance.tagNames != null &&
                            CommonConfig.instance.tagNames?.contains(
                                "chat"
                            )!! && CommonConfig.instance.unreadCount2 == 0
                        ) {
                            showNotEnough(
                                BUY_TYPE_CHAT,
                                findViewById(R.id.live_input_msg),
                                3,
                                object : com.example.config.base.LoadingView {
                                    override fun showLoading() { hideSoftInput() }
                                    override fun hideLoading() { hideSoftInput() }
                                },
                                0,
                                false,
                                null
                            )
                        } else {
                            showNoCoinPopu(
                                currentData?.girlId ?: "0",
                                currentData?.avatar,
                                1
                            )
                        }
                        return@click
                    }
                    presenter!!.sendChatItem(chatItem)
                }

                // Each sent text is checked for game keywords.
                SudMGPController.getInstance()?.checkKeyWordHit(model.text!!)
                findViewById<EditText>(R.id.live_input_msg)?.setText("")
                findViewById<EditText>(R.id.live_input_msg)?.requestFocus()
                findViewById<ImageView>(R.id.send)?.setImageResource(com.example.other.R.drawable.btn_send_nomsg)
                scrollList()
            }
        }

        findViewById<EditText>(R.id.live_input_msg)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int, count: Int, after: Int
            ) {
            }

            // The send icon switches with whether the input has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length ?: 0 > 0) {
                    findViewById<ImageView>(R.id.send)?.setImageResource(com.example.other.R.drawable.btn_send_msg)
                } else {
                    findViewById<ImageView>(R.id.send)?.setImageResource(com.example.other.R.drawable.btn_send_nomsg)
                }
            }

        })
    }

    /**
     * Entry point for a new match from the presenter. It resets the first-frame flag, stores the
     * match, applies its card, user tag, balance and type, and sets up the per-match controls.
     * Then it starts the type's flow: clip types wait for the connecting minimum and start the
     * player, Zego types log in, payZego first asks for confirmation, and "10s" finishes after 10
     * seconds. On a closing screen it only stops media and leaves the room.
     */
    override fun showMatchResult(data: VideoCallBean) {
        isVideoFirstFrame = false
        if (!isDestroyed && !isFinishing) {
            isAllowScreenCapture = false
            updateSetScreenCapture()
            Logger.d(TAG, "showMatchResult:" + data.nickname + "," + data.videoCallType)
            currentData = data
            startHuntOutTimer()
            // When the new data has no card (or card type), the card chosen for the call stays.
            data.cardId?.let { cardId = it }
            currentData?.cardType?.let { cardType = it }
            if ("freeZego" == data.videoCallType) {
                CommonConfig.getInstance().setCurrentGirlId(data.girlId ?: "")
                CommonConfig.getInstance().setUserTag(data.roomInfo?.callId ?: "")
            } else if ("payZego" == data.videoCallType) {
                CommonConfig.getInstance().setCurrentGirlId(data.girlId ?: "")
            } else {
                CommonConfig.getInstance().setCurrentGirlId("")
                CommonConfig.getInstance().setUserTag("")
            }
            // A server balance that is not negative and differs from the local one replaces it,
            // and UPDATE_TASK refreshes the coin labels.
            if (data.coins >= 0 && CommonConfig.getInstance().pageIndex != data.coins) {
                CommonConfig.getInstance().pageIndex = data.coins
                RxBus.get().post("UPDATE_TASK", CommonConfig.getInstance().pageIndex.toString())
            }
            connectUsedTime = System.currentTimeMillis() - connectStartTime
            presenter.setGirlId(data.girlId ?: "")
            videoCallType = data.videoCallType ?: "10s"
            Logger.d(TAG, "videoCall: " + videoCallType)
            CommonConfig.getInstance().setShowAppMsg(currentData!!.showAppMsg ?: true)
            showTips()
            if (currentData?.showWhatsapp == true) {
                findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility = View.GONE
            }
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
            hideGiftMenu()
            if (currentData?.giftServeList.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.VISIBLE
                giftMenuAdatper?.setList(currentData?.giftServeList)
            }
            when (videoCallType) {
                "blurVideo" -> {
                    startLeaveTimer()
                    presenter?.loadHistory(currentData?.userType ?: "", true)
                    startTimer(if (connectUsedTime < 3000L) 3000L - connectUsedTime else 0L) {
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
                        gameController?.populatePrizes(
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
                    showConfirmConsumePopupNew()
                    if (currentData?.gameList.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.iv_game)?.visibility = View.VISIBLE
                        gameController?.populatePrizes(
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
                    presenter?.loadHistory(currentData?.userType ?: "", true)
                    startTimer(if (connectUsedTime < 3000L) 3000L - connectUsedTime else 0L) {
                        initMockPlayer(currentData?.video)
                    }
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                "10s" -> {
                    startTimer(10000L) {
                        finish()
                    }
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                "payVideo" -> {
                    startLeaveTimer()
                    presenter?.loadHistory(currentData?.userType ?: "", true)
                    cacheVideo()
                    startTimer(if (connectUsedTime < 3000L) 3000L - connectUsedTime else 0L) {
                        initMockPlayer(currentData?.video)
                    }
                    findViewById<ImageView>(R.id.iv_game)?.visibility = View.GONE
                }
                else -> {
                }
            }
            // realZego starts with "Followed"; every other type starts with "Follow".
            if (videoCallType == "realZego") {
                showUnLike()
            } else if (!hasClickBlurLike && (data.userType == "chatGirl" || data.userType == "mock")) {
                showLike()
            } else {
                showLike()
            }
            showDiscountCardWaiting()
            bannerInit()
            return
        }
        pauseStream()
        logOutRoom(currentData?.roomInfo?.roomId)
    }

    /**
     * Stops input focus, stores the given URL under the author id in the icon cache, and opens the
     * chat coin popup.
     */
    fun showNoCoinPopu(authorId: String, girlId: String?, type: Int) {
        findViewById<EditText>(R.id.live_input_msg)?.isFocusable = false
        hideSoftInput()
        val title = resources.getString(R.string.Buy_Vip_And_Coins_tv38)
        val presenterGirlId = presenter.getGirlId()
        val cache = IconUrlCache.getInstance().getLoadedUrls()
        val cachedGirlId = girlId ?: ""
        cache.put(authorId, cachedGirlId)
        val desc = resources.getString(R.string.Buy_Vip_And_Coins_tv39)
        showBuyVipAndCoins(
            type, 0, title, "", "", presenterGirlId, authorId, cachedGirlId, "", desc, "live_chat",
            { }, object : BillingRepository.BuyCallBack {}, currentData?.locale ?: ""
        )
    }

    /**
     * Shows the remaining-times row with the given count.
     */
    override fun showRemainTimes(remainTimes: Int) {
        findViewById<LinearLayout>(R.id.ll_remain_times).visibility = View.VISIBLE
        findViewById<TextView>(R.id.remain_times).text = remainTimes.toString()
    }

    /**
     * Shows the match's start alert, if any; its second button opens the call coin popup.
     */
    fun showStartAlertMsg() {
        if (currentData?.callStartAlertMsg.isNullOrBlank()) {
            return
        }
        val popup = PopupDialogs.createTipPopup(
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
                popup.show(decorView)
            }
        } catch (e: Exception) {
            // the window may already be gone; the popup is skipped then
        }
    }

    /**
     * With a tip text, fills it and shows the "show tips" row; the text itself starts hidden until
     * that row is tapped.
     */
    fun showTips() {
        if (!currentData?.alertUserDesc.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tip_content)?.text = currentData?.alertUserDesc
            findViewById<LinearLayout>(R.id.show_tips_ll)?.visibility = View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.tip_content)?.visibility = View.GONE
        findViewById<ImageView>(R.id.tip_close)?.visibility = View.GONE
    }

    fun showUnLike() {
        findViewById<TextView>(R.id.blur_like)?.backgroundResource = OtherR.drawable.icon_profile_unlike_background
        findViewById<TextView>(R.id.blur_like)?.text = "Followed"
    }

    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateCoin(ignore: String) {
        findViewById<TextView>(R.id.coin_num)?.run {
            text = CommonConfig.instance.pageIndex.toString()
        }
        findViewById<TextView>(R.id.tv_connected_coin_num)?.text = CommonConfig.instance.pageIndex.toString()
    }

    /**
     * Starts the call clock in live_free_time. Free and blur types show the free-time hint
     * counting down. payZego starts the gift hint timer. Pay types log spend at seconds 1, 61, 121
     * and so on. The remaining-time ring starts when the match has remainSec.
     */
    @SuppressLint("SetTextI18n")
    fun startCountTime(){
        when(videoCallType){
            "blurVideo", "subZego", "freeZego", "freeVideo" -> {
                findViewById<TextView>(R.id.free_remain_time_tip)?.text = getFreeTimeRemainText(currentData?.playSec ?: 0)
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.postInvalidate()
            }
            "payZego" -> {
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.visibility = View.INVISIBLE
                giftStartTimer?.cancel()
                startShowGiftAnimation()
            }
            else -> {
                findViewById<LinearLayout>(R.id.ll_free_remain_time_tip)?.visibility = View.INVISIBLE
            }
        }
        timeCountTimer?.cancel()
        timeCountLong = 0
        findViewById<AppCompatTextView>(R.id.live_free_time)?.visibility = View.VISIBLE

        timeCountTimer = object : CountDownTimer(Int.MAX_VALUE.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeCountLong += 1
                val time = TimeFormatter.formatSeconds(timeCountLong)
                findViewById<AppCompatTextView>(R.id.live_free_time)?.text = time
                if (videoCallType == "blurVideo" || videoCallType == "freeVideo" ||
                    videoCallType == "freeZego" || videoCallType == "subZego"
                ) {
                    // With playSec 20, tick 5 shows 15 seconds left; from tick 20 on it shows 0.
                    val remainFreeSeconds = (currentData?.playSec ?: 0) - timeCountLong 
                    val finalRemainFreeSeconds = if (remainFreeSeconds >= 0) remainFreeSeconds else 0
                    findViewById<TextView>(R.id.free_remain_time_tip)?.text = getFreeTimeRemainText(finalRemainFreeSeconds)
                    findViewById<TextView>(R.id.free_remain_time_tip)?.invalidate()
                }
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
                findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.timeSecond = this.remainSec
                findViewById<CircleTextProgressbar>(R.id.pb_time_remain)?.start()
            }
        }
        showStartAlertMsg()
    }

    /**
     * Shows the gift hint after CommonConfig's sortType seconds, unless it was already shown.
     */
    fun startShowGiftAnimation() {
        if (isShowedGiftGuide) return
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
        // Logs spend for the paid and free clip and Zego types. freeZego and payZego also report
        // the stop with the stage and the milliseconds since connecting. The stage and start time
        // are cleared afterwards.
        if ("payVideo" == videoCallType || "freeVideo" == videoCallType || "payZego" == videoCallType || "freeZego" == videoCallType) {
            videoCallDurationBuried()
        }
        if ("freeZego" == videoCallType || "payZego" == videoCallType) {
            var timeOut = System.currentTimeMillis() - connectingStartTime
            currentData?.let {
                val girlId = it.girlId
                girlId?.let {
                    val callIdStr = currentData?.roomInfo?.callId?:""
                    ApiManager.stopVideoCall(girlId, callIdStr, videoCallType, stopPage, timeOut.toInt())
                    connectingStartTime =  0
                    stopPage = ""
                }
            }
        }
    }

    /**
     * Pauses matching before history or the filter opens: it stops timers, media and loading, and
     * tells the server the user left.
     */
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
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
    }

    @Subscribe(tags = [Tag("TRY_START_SPIN")], thread = EventThread.MAIN_THREAD)
    fun tryStartGame(model: CommandModel?) {
        model?.data ?: return
        if (model.data?.callId.isNullOrEmpty()) return
        if (model.data?.callId != CommonConfig.instance.getRoomTag()) return
        model.data?.toastDesc?.let { ToastUtils.postToast(it) }
        openGame()
    }

    @Subscribe(tags = [Tag("fwvs")], thread = EventThread.MAIN_THREAD)
    fun updateRewardTaskDot(show: Boolean?) {
        bannerImageLoader?.rewardFlagList?.forEach {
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
        // The coins text is whatever comes before the first space, so "500 coins" gives "500".
        val coins = specialModel.title!!.substringBefore(" ")
        findViewById<TextView>(R.id.tv_time_remain_coins)?.text = coins
    }

    @Subscribe(tags = [Tag("REMAIN_MSG_TIME")], thread = EventThread.MAIN_THREAD)
    fun updateMsgTimes(time: String) {
        if (time.toInt() > freeTime && freeTime != -1) {
            return
        }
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
    /**
     * Passes loaded history to the presenter.
     */
    override fun updateMsgView(girlId: String?, page: Int, data: HistoryListModel) {
        presenter.onHistoryLoaded(girlId, page, data)
    }

    /**
     * Parses the message content into a chat content model. A parse error is logged and the empty
     * model is used. It shows the strategy replies on the main thread.
     */
    override fun updateStrategyMsgShow(msg: ChatItem, isShow: Boolean?) {
        var result = ChatContentModel()
        if (msg.content.length > 0) {
            try {
                result = CommonConfig.instance.gson!!.fromJson(msg.content, ChatContentModel::class.java)
            } catch (e: Exception) {
                Logger.error(TAG, msg.content, e)
            }
        }
        ThreadUtils.runOnMain { updateStrategyMsgShow(result) }
    }

    /**
     * For girls not of type "real", a returned number is shown and coinsPerWhatsapp charged.
     * "real" girls and failed lookups get the not-updated text.
     */
    override fun updateWhatsapp(response: WhatsAppResponse) {
        var content = "The girl hasn't update her whatsapp"
        if (response.code == 0 && response.data != null && !response.data.isNullOrBlank()) {
            content = if (currentData?.userType == "real") {
                "The girl hasn't update her whatsapp"
            } else {
                findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility = View.GONE
                "Whatsapp: ${response.data}"
            }
            if (currentData?.userType != "real") {
                CommonConfig.instance.deductCoinsForAuthor("coinsPerWhatsapp", currentData?.girlId?:"", getConsumeLogModel())
            }
        }
        PopupDialogs.createTipPopup(this, content, {}, {}, false, false).run {
            try {
                this.show(findViewById<ConstraintLayout>(R.id.container))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Reports the call duration in seconds, rounded up
    fun videoCallDurationBuried() {
        val duration = System.currentTimeMillis() - connectingStartTime
        // 61200 ms gives "62". The time runs from connectingStartTime, so it includes connecting
        // time.
        FirebaseTracker.logVideoSpend(Math.ceil(duration / 1000.0).toLong().toString(), videoCallType)
    }

    /**
     * Builds texts for the gift coins or call unlock case. An enough-coin choice of 0 or 2 returns
     * to matching, and a purchase result 2 does too unless sendOnResult is true. The second
     * argument becomes showBuyVipAndCoins' vipStatus, and callers here pass 1, the coin popup.
     */
    internal fun showBuyPop(myBuyType: String, spinMaxCoins: Int, enabled: Boolean, sendOnResult: Boolean) {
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
        IconUrlCache.getInstance().normalizeUrl(currentData?.girlId?:"", avatarUrl)

        val btnText = if (myBuyType == "coinsBuyGift") {
            resources.getString(R.string.Buy_Vip_And_Coins_tv27)
        } else {
            resources.getString(R.string.Buy_Vip_And_Coins_tv28)
        }
        val callback = object : ViewUtils.ClickCallBack {
            override fun enoughClick(coins: Int) {
                if (coins == 0 || coins == 2) {
                    runOnUiThread { initLoading() }
                }
            }
        }
        val callbackBack = object : BillingRepository.BuyCallBack {
            override fun buySuccess(coins: Int) {
                if (!sendOnResult && coins == 2) {
                    runOnUiThread { initLoading() }
                }
            }
        }
        showBuyVipAndCoins(spinMaxCoins, 0, title, priceSubdesc, price,
            eventPage, currentData?.girlId?:"", avatarUrl, "", btnText,  myBuyType, callback, callbackBack, currentData?.locale?:"")
    }

    // 展示礼物动画
    override fun showGiftAnimation(giftModel: GiftModel) {
        //降低商城礼物箱子的值
        giftPanDialog?.decreaseStoreItem(giftModel)
        // Lucky gifts play the big lucky animation. Other gifts play the full-screen animation
        // when known and the small one otherwise.
        if (giftModel.giftType == GiftTypeValues.getLucky()) {
            //幸运礼物
            showBigLuckyAnimation(giftModel)
        } else {
            //其他礼物
            if (!showBigGiftMp4Animation(giftModel)) {
                showSmallGiftAnimation(giftModel)
            }
        }
    }

    private fun sendExitMsg() {
    }

    @Subscribe(tags = [Tag("COIN_OUT_POP")], thread = EventThread.MAIN_THREAD)
    fun openCoinFinish(action: String) {
    }

    fun showChatGirl(dataBean: VideoCallBean) {
    }

    fun showConnectingMock(mockVideoCallInfo: MatchUserRespModel.DataBean.MockVideoCallInfoBean) {
    }

    /**
     * Draws banner pages: it inflates a child layout and picks the image by activity name.
     * Newcomer task pages also get a reward flag shown while VIP is enabled, and the flags are
     * collected so updateRewardTaskDot can toggle them.
     */
    open class BannerImageLoader : ImageLoaderInterface<View> {

        //view 记录 倒计时 reward flag
        var rewardFlagList: ArrayList<View> = ArrayList()

        override fun createImageView(context: Context?): View {
            Logger.e(TAG, "createImageView")
            val createImageView = LayoutInflater.from(context)
                .inflate(com.example.config.R.layout.item_banner_child_videocall, null)
            return createImageView
        }

        override fun displayImage(context: Context, path: Any?, view: View) {
            val tempActivityOption = (path as VideoCallBean.TempActivityOption)
            Logger.e(TAG, "displayImage :" + tempActivityOption.activityName)
            if (tempActivityOption.activityName == TaskKeys.getNewcomerTask()) {
                ImageLoader2.with(context).load(com.example.other.R.drawable.icon_reward)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                tvDiscount?.visibility = View.GONE
                var flag = view.findViewById<View>(com.example.config.R.id.v_flag)
                if (CommonConfig.getInstance().isVipEnabled) {
                    flag.visibility = View.VISIBLE
                } else {
                    flag.visibility = View.GONE
                }
                rewardFlagList.add(flag)
            } else if (tempActivityOption.activityName == TaskKeys.getQuiz()) {
                ImageLoader2.with(context).load(com.example.other.R.drawable.icon_quiz_carnival)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                tvDiscount?.visibility = View.GONE
            } else
                if (tempActivityOption.activityName == TaskKeys.getLuckyGiftWindow()) {
                ImageLoader2.with(context).load(com.example.other.R.drawable.lucky_entrance_video)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                tvDiscount?.visibility = View.GONE
            } else {
                // Unknown activities use the quiz image.
                ImageLoader2.with(context).load(com.example.other.R.drawable.icon_quiz_carnival)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                tvDiscount?.visibility = View.GONE
            }
        }
    }


    // A call to one girl (opened from a profile, a list or the incoming-call popup) names her in
    // the extras keyed by the companion's KEY_ constants; the play/ callbacks read these members.
    /** The girl called (KEY_GIRL). */
    var girl: Girl? = null
    /** Her udid (KEY_UDID, else KEY_AUTHOR_ID). */
    var udid: String = ""
    /** Her type, e.g. "chatGirl" or "mock" (KEY_AUTHOR_TYPE). */
    var authorType: String = ""
    /** The app channel the call was started from (KEY_CHANNEL). */
    var sourceChannel: String = ""
    /** The call's chat history has been loaded once. */
    var hasLoadHistory = false
    /** Index of the pay video playing from currentData's payVideoList; -1 before the first. */
    var payVideoListItemIndex = -1

    /**
     * Reads a call to one girl from the intent. Each value falls back through its sources: udid
     * comes from KEY_UDID, then KEY_AUTHOR_ID, then the girl's own udid, else "". cardId is kept
     * only when the extra is an Int.
     */
    private fun readCallExtras(intent: Intent?) {
        intent ?: return
        girl = intent.getSerializableExtra(KEY_GIRL) as? Girl
        authorType = intent.getStringExtra(KEY_AUTHOR_TYPE) ?: girl?.type ?: ""
        udid = intent.getStringExtra(KEY_UDID) ?: intent.getStringExtra(KEY_AUTHOR_ID) ?: girl?.udid ?: ""
        sourceChannel = intent.getStringExtra(KEY_CHANNEL) ?: ""
        payVideoListItemIndex = intent.getIntExtra(KEY_PAY_VIDEO_INDEX, -1)
        cardId = intent.getSerializableExtra(KEY_CARD_ID) as? Int
    }

    /** The call costs nothing: a free match. */
    fun checkIsFree(): Boolean = currentData?.freeMatch == true

    /** Stops the ringing once the girl's video plays (or fails). */
    fun soundPause() {
        AudioManager.getInstance().stop()
    }

    /** Blurs the screen between two pay videos. */
    fun nodeShowBlur() = showBlur()

    /** Plays the next pay video of the call. */
    fun nodePlay() {
        val list = currentData?.payVideoList ?: return
        // Stops at the last video: with three videos and index 2 nothing happens.
        if (payVideoListItemIndex + 1 >= list.size) return
        payVideoListItemIndex++
        currentData?.video = list[payVideoListItemIndex]
        initMockPlayer(currentData?.video)
    }

    /** Opens a chat image full screen. */
    fun showImageDetail(msg: ChatItem) {
        val intent = Intent(this, com.example.other.ChatImageActivity::class.java)
        intent.putExtra("data", msg)
        intent.putExtra(com.example.other.ChatImageActivity.GIRL_ARG, girl)
        intent.putExtra(com.example.other.ChatImageActivity.SOURCE, "video_call")
        startActivity(intent)
    }

    /** Shows the guard mark once the girl has a guard (after buying one). */
    fun showGuardGirl() {
        // Guard days that are not numeric count as 0 and hide the mark.
        val days = girl?.loveInfo?.guardExpireDays?.toIntOrNull() ?: 0
        findViewById<View>(com.example.other.R.id.level_ll)?.visibility =
            if (days > 0) View.VISIBLE else View.GONE
    }

    /**
     * Shared across instances: extra keys, the tag and the game shake timing.
     */
    companion object {
        val TAG = "LiveActivity"
        /** Extra keys of a call to one girl (see readCallExtras). */
        const val KEY_GIRL = "girl"
        const val KEY_AUTHOR_ID = "authorId"
        const val KEY_UDID = "udid"
        const val KEY_AUTHOR_TYPE = "authorType"
        const val KEY_GENDER = "gender"
        /** Where the call was opened from, e.g. "rank_page", "play_vertical", "pop_up". */
        const val KEY_ENTRANCE = "entrance"
        /** The page name logged with the call. */
        const val KEY_PAGE = "page"
        /** Position of the girl in the caller's list. */
        const val KEY_INDEX = "index"
        /** The first pay video to play, less one (-1 plays from the first). */
        const val KEY_PAY_VIDEO_INDEX = "payVideoIndex"
        /** Start the call right away. */
        const val KEY_AUTO_PLAY = "autoPlay"
        const val KEY_CHANNEL = "sourceChannel"
        const val KEY_CARD_ID = "cardId"
        /**
         * Last shake time across instances; showGameAnimate measures from it.
         */
        private var gameAnimateLastShowTm: Long = 0
        private var gameAnimateShowMinInterval: Long = 180000L

        fun getGameAnimateShowMinInterval(): Long {
            return gameAnimateShowMinInterval
        }

        val tag: String
            get() = TAG

        fun setGameAnimateLastShowTm(showTime: Long) {
            gameAnimateLastShowTm = showTime
        }

        /**
         * Either reloads the history from the presenter, or updates the list with the items and
         * scrolls to the last one on the UI thread.
         */
        private fun replaceMsgCallback(
            arrangeAlone: Boolean,
            activity: LiveActivity,
            itemList: MutableList<ChatItem>,
        ) {
            if (arrangeAlone) {
                ToastUtils.postDebugToast("need arrange again")
                activity.presenter.loadHistory(activity.currentData?.userType ?: "")
            } else {
                val recyclerView =
                    activity.findViewById<RecyclerView>(R.id.live_chat_list)
                val adapter = recyclerView?.adapter as LiveChatAdapter?
                    ?: return
                activity.runOnUiThread(Runnable {
                    adapter.updateMsg(itemList)
                    val itemCount = adapter.itemCount
                    activity.findViewById<RecyclerView>(R.id.live_chat_list)
                        ?.scrollToPosition(itemCount - 1)
                })
            }
        }
    }

}
