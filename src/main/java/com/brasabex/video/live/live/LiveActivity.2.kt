package com.brasabex.video.live.live

import android.animation.ObjectAnimator
import android.os.CountDownTimer
import android.view.TextureView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.AnimationHelper
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.Logger
import com.example.config.RxSchedulers
import com.example.config.base.BasePayActivity
import com.example.config.game.sud.SudMGPController
import com.example.config.model.VideoCallBean
import com.example.config.model.live.MatchUserRespModel
import com.example.config.stats.ApiManager
import com.example.config.view.KeyboardHeightProvider
import com.example.config.view.RoundOutlineProvider
import com.example.config.view.RoundTextureView
import com.brasabex.video.live.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LiveActivity : BasePayActivity(), LiveView<LivePresenter>, KeyboardHeightProvider.KeyboardHeightListener {
    companion object {
        private val TAG = LiveActivity::class.java.simpleName

        fun getGameAnimateShowMinInterval(): Long {
            return gameAnimateShowMinInterval
        }

        fun getTag(): String {
            return TAG
        }

        fun setGameAnimateLastShowTm(l4: Long) {
            gameAnimateLastShowTm = l4
        }
    }

    var currentData: VideoCallBean? = null
    private var videoCallType: String? = null

    private var cardId: Int? = null
    private var consumeCount = 0

    private var lastCurrentChose: String? = null

    private var gameAnimator: ObjectAnimator? = null
    private var gameStartTimer: CountDownTimer? = null
    private var startLeaveTimer: CountDownTimer? = null

    private var inputMessageIsShow = true
    private var currentChoseType: String? = null

    private fun exitLive() {
        showExitPopu(2)
    }

    /**
     * Falls back to the configured default when the call has no positive rate. With a card (cardId
     * 0 or above) and discountMins above zero, the discount ends once consumeCount reaches
     * discountMins: with discountMins 3, consumeCount 3 returns oriCoinsPerMin as it is, without
     * the default fallback.
     */
    private fun getCoinsPerMin(): Int {
        var coinsPerMin = currentData?.coinsPerMin
        if (coinsPerMin == null || coinsPerMin <= 0) {
            coinsPerMin = CommonConfig.getInstance().defaultCoinsPerMin
        }
        val cardId = cardId
        if (cardId != null && cardId >= 0) {
            val discountMins = currentData?.discountMins ?: 0
            if (discountMins > 0 && consumeCount >= discountMins) {
                currentData?.let { return it.oriCoinsPerMin }
            }
        }
        return coinsPerMin
    }


    private fun editFakeVisibility() {
        // This only ever shows the field and never hides it.
        if (inputMessageIsShow) {
            findViewById<EditText>(R.id.edit_fake).visibility = View.VISIBLE
        }
    }

    private fun consumeGenderFilter() {
        // The charge is taken only when girls2 is exactly false, so null skips it.
        if(CommonConfig.getInstance().girls2==false){
            CommonConfig.getInstance().consumeCoins(
                CommonConfig.getInstance().timeout,
                "coinsFilterVideoCall"
            )
            CommonConfig.getInstance().isFirstLaunch=true
        }

    }

    private fun gameAnimatorRunnableBody(activity: LiveActivity) {
        // Nothing is scheduled once the activity is finishing or destroyed, so ticks never touch a
        // dead view tree.
        if (!activity.isFinishing && !activity.isDestroyed) {
            // The timer runs for 20 intervals and ticks once per interval, so an interval of 3000
            // ms gives 60000 ms and about 20 ticks. The first tick fires as soon as the timer
            // starts.
            val gameStartTimerTotal = 20L*getGameAnimateShowMinInterval()
            activity.gameStartTimer = object : CountDownTimer(gameStartTimerTotal,getGameAnimateShowMinInterval()) {
                override fun onTick(millisUntilFinished: Long) {
                    setGameAnimateLastShowTm(System.currentTimeMillis())
                    // The animator is built once on the first tick and reused by every later tick.
                    if (activity.gameAnimator == null) {
                        activity.gameAnimator = AnimationHelper.createAnimator(
                            activity.findViewById<ImageView>(R.id.iv_game), 5f
                        )
                    }
                    activity.gameAnimator?.apply {
                        // A repeatCount of 1 plays the animation twice on each tick.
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

    private var sudGaming: Boolean = false


    // region SudMGP
    private var currentSudMgId: Long? = null


    internal fun closeSudGame() {
        val girlId = currentData?.girlId
        // The leave request goes out only while both a girl and a running game id exist. Its
        // result and errors are ignored.
        if (girlId != null && getCurrentSudMgId() != null) {
            val sudAction = SudMGPController.getInstance().getMoreItemText(getCurrentSudMgId()!!, currentData?.gameList)
            ApiManager.api.sudGameLeave(girlId, getCurrentSudMgId() ?: 0L, sudAction)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({ }, { })
        }
        // The game id is cleared only after the leave request has been built from it.
        currentSudMgId = null
        sudGaming = false
        findViewById<ImageView>(R.id.iv_message_control)?.visibility = View.GONE
        controlShowChat()

        findViewById<ConstraintLayout>(R.id.info_layout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.blur_like)?.visibility = View.VISIBLE

        updateFreeVisibility()
        if(currentData?.reportTypeMap.isNullOrEmpty()){
            findViewById<ImageView>(R.id.report)?.visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.report)?.visibility = View.VISIBLE
        }
        (findViewById<LinearLayout>(R.id.ll_connected_coins)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = DensityUtils.dp2px(7.5f)
        }


        (findViewById<TextureView>(R.id.live_stream_camera)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // A width and height of 0 under a ConstraintLayout mean match-constraints, so with all
            // four edges on the parent the stream fills the screen again.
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
            // The params are assigned back so the view lays out again.
            findViewById<TextureView>(R.id.live_stream_camera)?.layoutParams = it
        }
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
        // The controller is destroyed last, after the leave call and the layout reset.
        SudMGPController.getInstance().destroy()
    }
    private fun consumeFilter(thisChoose: String) {
        // The filter is charged before the choice is stored and reported.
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
        // The three video types fall through to hide the free timer and restart the mock stream.
        // "payZego" and "realZego" return early, and any other type does nothing.
        when (currentPlayType) {
            "payVideo", "blurVideo", "freeVideo" -> {
            }
            "payZego" -> {
                startLeaveTimer()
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
                        // Otherwise only the real stream is loaded.
                        if (newCallUdid != null && newCallUdid.isNotEmpty()) {

                            Logger.log("updateUdid:", "ori:${currentData?.girlId},now:$newCallUdid")
                            val newRoomInfo = MatchUserRespModel.DataBean.VideoCallInfoBean().apply {
                                hisStreamId = matchChatGirl.data.hisStreamId
                                roomId = matchChatGirl.data.roomId
                                streamId = matchChatGirl.data.streamId
                                callId = matchChatGirl.data.callId
                            }
                            currentData?.girlId = newCallUdid
                            currentData?.roomInfo = newRoomInfo
                            CommonConfig.getInstance().userTag = currentData?.roomInfo?.callId ?: ""
                            presenter.setGirlId(newCallUdid)
                            loginRoom(currentData?.roomInfo ?: null)
                        }
                        startLoadReal()
                    }, { e3 ->
                        startLoadReal()
                        loginRoom(currentData?.roomInfo)
                        CommonConfig.getInstance()
                            .logUrlFailure(CommonConfig.LogUrl.URL12, e3)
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
        findViewById<AppCompatTextView>(R.id.live_free_time)?.visibility = View.GONE
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.clickStart()
    }

    private fun controlHideChat() {
        inputMessageIsShow = false
        findViewById<ImageView>(R.id.iv_message_control)?.setImageResource(com.example.other.R.drawable.icon_message_show)
        hideChat()
    }

    private fun controlShowChat() {
        inputMessageIsShow = true
        findViewById<ImageView>(R.id.iv_message_control)?.setImageResource(com.example.other.R.drawable.icon_message_close)
        showChat()
    }

    internal fun getIsFree(): Boolean {
        // This is a substring test, so any play type containing "free" or "sub" counts as free.
        return currentPlayType.contains("free") || currentPlayType.contains("sub")
    }

    private fun getLogIfCharge(): Int {
        // 1 marks a paid call type for logging, and every other type gives 0.
        return if (videoCallType == "payZego" || videoCallType == "payVideo") {
            1
        } else {
            0
        }
    }

    private fun getFreeTimeRemainText(free: Int): String {
        return "After $free seconds, you will be charged ${getCoinsPerMin()} coins per minute."
    }

    private fun dotAnimationSetVisibility(visibility: Int) {
        findViewById<LottieAnimationView>(R.id.dot_animation)?.visibility = visibility
        // The Lottie animation plays only while visible and is cancelled otherwise, so a hidden
        // view never keeps animating.
        if (visibility == View.VISIBLE) {
            findViewById<LottieAnimationView>(R.id.dot_animation)?.playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.dot_animation)?.cancelAnimation()
        }
    }

}
