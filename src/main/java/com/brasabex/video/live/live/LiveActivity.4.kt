package com.brasabex.video.live.live

import android.content.Intent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.e0
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.cache.VideoExtendCallback
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.base.BasePayActivity
import com.example.config.dialog.gift.GiftLiveAdapter
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel
import com.example.config.singleClick
import com.example.config.view.KeyboardHeightListener
import com.brasabex.video.live.R
import com.brasabex.video.live.filter.FilterActivity
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class LiveActivity : BasePayActivity(),
    VideoMatchView<VideoMatchPresenter>, KeyboardHeightListener {

    companion object {
        private val TAG = LiveActivity::class.java.simpleName

        fun getTag(): String = TAG

        fun getGameAnimateShowMinInterval() = gameAnimateShowMinInterval
        fun setGameAnimateLastShowTm(value: Long) {
            LiveActivity.gameAnimateLastShowTm = value
        }
    }

    private var videoCallType: String = ""

    var currentData: VideoCallBean? = null
    private var giftPanDialog: GiftPanDialog2? = null
    private var hasConnected = false
    private var isVideoFirstFrame = false


    /**
     * 初始化礼物面板
     */
    private fun initGiftPan() {
        hideSoftInput()
        // The dialog is reused after the first call, so the listeners are attached only once.
        if (giftPanDialog == null) {
            giftPanDialog = GiftPanDialog2.create()
            giftPanDialog?.setGiftClickListener(object : GiftLiveAdapter.GiftClickListener {
                // The gift is checked first and the panel closes after.
                override fun onGiftSelected(gift: GiftModel) {
                    // 1. 检测礼物数量
                    checkAvailableNumSendGift(gift)

                    // 2. 关闭弹窗
                    getGiftPanDialog()?.dismiss()
                }
            })
            giftPanDialog?.setRechargeClickListener(View.OnClickListener {
                showBuyPop("coinsBuyGift", 1, true, false)
                getGiftPanDialog()?.dismiss()
            })
        }
        // Refreshed on every show, because the dialog may be a reused instance.
        giftPanDialog?.updateCoins("")
        giftPanDialog?.show(supportFragmentManager)
    }

    /**
     * loading 动画加载完成后显示加载时长
     */
    private fun initLoadingCallback(activityFlash: LiveActivity, composition: e0?) {
        val loadingTime = activityFlash.findViewById<AppCompatTextView>(R.id.loading_duration)
        loadingTime?.visibility = View.VISIBLE

    }

    private fun initLoadingView() {
        Logger.d(TAG, "initLoadingView")

        findViewById<ConstraintLayout>(R.id.history_layout)?.singleClick {
            // Playback pauses before leaving for history or the purchase prompt.
            toPause()
            CommonConfig.getInstance().getConfigData()?.let { configData ->
                if (configData.needVipOfVcHistory) {
                    setBuyType("vip")
                    setHistoryPop(true)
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
                            // After the purchase flow, matching restarts with a fresh loading
                            // state instead of opening history.
                            getPresenter().startMatch()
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
            // The filter result returns under request code 10001, and playback stays paused until
            // then.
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
        // Cleared on every load, so a previous session's connected state never carries over, even
        // when video is null.
        hasConnected = false
        Logger.d(TAG, "initMockPlayer video?.playUrl:${video?.playUrlList?.firstOrNull()}")
        // Without a video, the live layout is shown blurred with no playback and no first-frame
        // callback.
        if (null == video) {
            findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.GONE
            findViewById<ImageView>(R.id.loading_hung_out)?.visibility = View.GONE
            findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.visibility = View.VISIBLE
            findViewById<TextureView>(R.id.live_stream_camera)?.visibility = View.INVISIBLE
            showBlur()
            return
        }
        GSYVideoType.setShowType(4)
        val currentVideo = currentData?.video
        // Returns without playing when the list is empty. The URL is read from currentData, not
        // from the video parameter, which only decides the null branch above.
        if (currentVideo?.playUrlList?.isEmpty()!!) {
            return
        }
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

        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.setVideoExtendCallBack(
            object : VideoExtendCallback {
                override fun onFirstFrameRendered() {
                    Logger.e(TAG, "onPlayerRenderVideoFirstFrame")
                    // Only the first rendered frame starts the call. The flag is not reset in
                    // initMockPlayer, so frames from any later playback in this activity return
                    // here too.
                    if (isVideoFirstFrame) return
                    isVideoFirstFrame = true
                    setLiveStartTime(System.currentTimeMillis())
                    startCountTime()
                    requestPlayStart()
                    hideBlur()

                    // 使用 when 语句分发不同的任务
                    when (getVideoCallType()) {
                        "freeVideo" -> {
                            // 免费通话逻辑
                            setBlueTip("freeTip")
                            // playSec is in seconds and the timer takes milliseconds. For example,
                            // a playSec of 15 gives 15000 ms, and a missing playSec gives 0 ms.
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
                    // The camera preview has already started by now. If the activity is closing or
                    // the loading overlay is back, the stream is paused, and the girl is neither
                    // marked as called nor counted as connected.
                    if (isFinishing || isDestroyed || findViewById<ConstraintLayout>(R.id.live_loading).visibility == View.VISIBLE) {
                        hideSoftInput()
                        pauseStream()
                        return
                    }
                    // This runs before setHasConnected, so a connected call has always been marked
                    // against its girl.
                    currentData?.let { CommonConfig.getInstance().markGirlCalled(it.girlId) }
                    setHasConnected(true)
                    logVideoCallStart()

                    hideDiscountCardWaiting()
                    showDiscountCardCalling()
                    findViewById<ConstraintLayout>(R.id.liveloading2)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.loading_hung_out)?.visibility = View.GONE
                    findViewById<TextureView>(R.id.live_stream_camera)?.visibility =
                        View.INVISIBLE
                }
            })

        (currentData?.video)?.playUrlList?.let {
            // ArrayList copies the list, so the player keeps its own copy of the URLs.
            findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)!!.playUrlList =
                ArrayList(it)
        }
        (currentData?.video)?.coverList?.let {
            findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)!!.coverUrlList =
                ArrayList(it)
        }
        // Falls back to 0 when there is no video id.
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)!!.videoId =
            currentData?.video?.id ?: 0L
        findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.loadCover(
            "",
            R.drawable.show_blur,
            R.drawable.show_blur
        )
        // Starts only after the URLs, covers and id above are set on the player.
        findViewById<StandardGSYVideoPlayer>(R.id.mock_stream_camera)?.startPlayLogic()
    }

}
