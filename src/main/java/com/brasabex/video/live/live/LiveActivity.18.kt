package com.brasabex.video.live.live

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.ThreadUtils
import com.example.config.ViewUtils
import com.example.config.throttleClick
import com.example.config.base.BasePayActivity
import com.example.config.config.MatchModeKeys
import com.example.config.config.PageInfo
import com.example.config.config.VipFeatureKeys
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.VideoCallBean
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.DrawableCenterSpan
import com.example.config.view.KeyboardHeightListener
import com.example.config.view.KeyboardHeightProvider
import com.brasabex.video.live.R
import im.zego.zegoexpress.constants.ZegoVideoStreamType
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONException
import org.json.JSONObject

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>,
    KeyboardHeightListener {
    var loading: Dialog? = null
    var loadingShowCount = 0
    var keyboardHeightProvider: KeyboardHeightProvider? = null
    var isKeyBoardShowed = false
    var isLeaveRoom = false
    var sudGaming = false
    var startBlurTimer: CountDownTimer? = null
    var timeOutTimer: CountDownTimer? = null
    var giftStartTimer: CountDownTimer? = null
    var startLeaveTimer: CountDownTimer? = null
    var meassageTimer: Disposable? = null
    lateinit var zegoVideoStreamType: ZegoVideoStreamType
    var zegoStartTime: Long = 0
    var subZegoStartTime: Long = 0
    var startMatchTime: Long = 0
    var liveStartTime: Long = 0
    var xHeight = 0
    var stopPlayRunnable: Runnable? = null
    var sendTipRunnable: Runnable? = null
    var giftPanDialog: GiftPanDialog2? = null
    var hungOutTimer: CountDownTimer? = null
    var timeCountTimer: CountDownTimer? = null
    var timeCountLong = 0
    var isKeyboardShow = false
    lateinit var zegoLoginRoomIdList: ArrayList<String>
    lateinit var videoCallType: String

    var mockVideoPosition = 0

    var hasClickOkExit = false
    var hasClickBlurLike = false
    var hasClickConnectLike = false

    var hasHungOut = false
    var isOppositeHungOut = false
    var hasPermission = false
    var hasConnected = false
    var hasStop = false
    var hasUser = false
    var hasUnlockMock = false
    var isToAdd = false
    var matchTimer: CountDownTimer? = null
    var matchTimeLong = 0
    var currentData: VideoCallBean? = null
    var buyEasyVipPopups: BuyEasyVipPopup? = null
    private var buyPopPendingType: String? = null
    var showFreeHintPopupWindows: PopupWindow? = null
    var price: TextView? = null
    var nikeName: TextView? = null
    var randomIcon = R.drawable.boy1
    var hasShowingConfirmPopup = false
    var confirmConsumePopup: PopupWindow? = null
    private var confirmPopupView: View? = null
    private var confirmPopupIcon: ImageView? = null
    var tip: TextView? = null
    var isShowedFreeMatchRankingPop = false
    var isShowedGiftGuide = false
    var isHistoryPop = false
    var HISTORY_RESULT = 0
    var notifyRootView: View? = null
    var lottery_game_root_cl: View? = null
    var ratingPop: com.qmuiteam.qmui.widget.popup.b? = null

    var mGiftPopup: com.qmuiteam.qmui.widget.popup.b? = null
    var languagePopup: com.qmuiteam.qmui.widget.popup.b? = null

    var stopPage = ""

    var hasShowCoinsRunOut = false


    var isSendLogVideoCallEnd = false

    var inputMessageIsShow = true


    var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null

    var lastCurrentChose: String? = null

    override fun showBuy() {
        showBuyPop("coinsBuyGift", 1, true, false)
    }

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
        // While a special pop is showing, every argument is saved and the buy popup is deferred.
        // Nothing is created or shown on this path.
        if (showSpecialPop()) {
            buyPopPendingType = PageInfo.buyPopType

            saveShowBuyVipAndCoins(
                vipStatus, price, btnStr, notEnoughStr, notEnoughBtStr, buyReason, author_id, girlIconUrl, checkBoxStr, buyLabelStr, buyType, clickCallBack, buyCallBack, author_country
            )
            return
        }
        // A vipStatus of 0 opens the VIP popup. Any other value opens the coins popup with the
        // full price and label details.
        if (vipStatus == 0) {
            buyEasyVipPopups = ViewUtils.createBuyVipPopup("video_chat", this, "view_play", object : ViewUtils.PopDismissListener{
                override fun onDismiss() {
                    // Clearing the field on dismiss lets a null check tell whether this popup is
                    // still open.
                    buyEasyVipPopups = null
                    resetWindow()
                }

            }, buyCallBack, buyReason, author_id, -1, MatchModeKeys.currentMode, videoCallType, author_country, VipFeatureKeys.currentFeature)
        } else {
            buyVipAndCoinPopup = ViewUtils.createBuyCoinsPopup(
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
        // The window reset runs 300 ms later in both branches, giving the popup time to attach
        // first.
        try {
            if (isFinishing || isDestroyed || supportFragmentManager == null || isFinishing || isDestroyed) {
                return
            }
            // When the soft keyboard is up, it is hidden before the window is reset.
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

    fun showCoinsRunOutPopup() {
        showBuyPop("coinsPerVideoCall", 1, true, false)
    }

    fun showConfirmConsumePopup() {

        // The popup and its views are built once and reused. Every call after that only refreshes
        // the icon, the tip text and the logging, then shows it again.
        if (confirmConsumePopup == null) {
            val view = LayoutInflater.from(this@LiveActivity).inflate(R.layout.free_play_pop2, null)
            this.confirmPopupView = view
            // Returns true only for BACK, so the back key is swallowed while this view gets key
            // events. Other keys are passed on.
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
                // Set only by the OK button. Cancel dismisses the popup the same way but leaves
                // this false.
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
            // The popup is full screen and focusable, so touches outside it do not reach the
            // activity.
            val popupWindow = PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true
            )

            confirmConsumePopup = popupWindow
            // The flag is cleared on every dismissal, whether from cancel, ok or elsewhere. It is
            // set again only after showAtLocation.
            confirmConsumePopup?.setOnDismissListener { hasShowingConfirmPopup = false }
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
            // If currentData is null, the !! throws. The broad catch below swallows it, so only
            // this match-pop log is skipped.
            jsonObject.put("roomid", currentData!!.roomInfo?.roomId)
            jsonObject.put("author_id_str", currentData?.girlId)
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.ITS_A_MATCH_POP, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val drawable = resources.getDrawable(com.example.config.R.drawable.coins, null)
        // The coin image is scaled to a 15sp square so it lines up with the tip text.
        drawable.setBounds(
            0,
            0,
            AutoSizeUtils.sp2px(ActivityTracker.appContext, 15f),
            AutoSizeUtils.sp2px(ActivityTracker.appContext, 15f)
        )
        val span = DrawableCenterSpan(drawable, 1)
        // A null nickname is printed as the text "null".
        val str = "Video call with ${currentData?.nickname} will cost $coinsPerMin icon/min"
        val string = SpannableString(str)
        // The span covers the five characters just before "/min", the space plus "icon", so that
        // word is drawn as the coin image. This only holds while the text ends in " icon/min". For
        // "...cost 60 icon/min" of length n, the span is [n-9, n-4).
        string.setSpan(
            span, string.length - 9, string.length - 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        )
        tip?.text = string
        confirmPopupView?.isFocusable = false
        confirmPopupView?.isFocusableInTouchMode = false
        // hack_icon only supplies the window to attach to. With Gravity.CENTER and zero offsets,
        // the popup sits in the middle of the screen.
        confirmConsumePopup?.showAtLocation(findViewById<TextView>(R.id.hack_icon), Gravity.CENTER, 0, 0)
        hasShowingConfirmPopup = true

    }

    companion object {
        val TAG = LiveActivity::class.java.simpleName
        var gameAnimateLastShowTm = 0L
        /**
         * The minimum interval is 10 minutes, which is 600000 ms.
         */
        var gameAnimateShowMinInterval = 1000L * 60 * 10
    }
}
