/*
 * The launch screen sends on any push or deep-link data and starts loading a splash ad when ads
 * are enabled. It then shows the landing group and runs a three-second countdown that ends in
 * jump(). jump() routes once, guarded by hasFinish, to the guide, login or home screen, or first
 * to an under-18 popup. Event-bus subscribers let ad code show the splash ad or force the jump.
 * The close countdown, pause and resume handling, Branch session setup and an asset-video player
 * all feed into the same jump().
 */
package lover.heart.date.sweet.sweetdate.landing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker

import com.airbnb.lottie.LottieAnimationView
import com.example.config.AdManager
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.SystemUtil
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.FirebaseTracker
import com.example.config.TimeFormatter
import com.example.config.ViewClickUtils
import com.example.config.runOnMain
import com.example.config.base.BaseActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.StartNameHolder
import com.example.config.log.umeng.log.LogExtraHandler
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.model.AdLoadModel
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

import io.branch.referral.Branch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.guide.GuideStartActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils
import lover.heart.date.sweet.sweetdate.utils.PushReporter

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig

import org.json.JSONObject

import tv.danmaku.ijk.media.exo2.ExoSourceManager

import app.popup.PopupDialogs

class LandingActivity : BaseActivity() {
    private var dataNum = 0
    private var animationView: LottieAnimationView? = null
    /**
     * Gates newJump: the "wvsds" bus event routes only while this is true.
     */
    private var hasLogImpression = false
    /**
     * Set as the first step of jump(), so later calls from the timer, the close button, bus events
     * or the player return at once; showCloseLayout also checks it.
     */
    private var hasFinish = false
    /**
     * Built in jump() only when the route is HomeActivity; it carries the incoming extras and Uri.
     */
    private var customIntent: Intent? = null
    var hasLoadedFbAd = false
    var hasLoadedGoogleAd = false
    /**
     * Set in onPause and cleared in onResume after initAnimate; while true, the close countdown
     * finishes without routing.
     */
    var hasPause = false
    private var adView: RelativeLayout? = null
    private var adChoicesContainer: LinearLayout? = null
    private var close: TextView? = null
    private var closeLayout: View? = null
    /**
     * Set by jump(), so the first landing timer does not route again if it finishes later.
     */
    private var stopTime = false
    /**
     * Holds one countdown at a time; showCloseLayout and splashAdLoaded cancel it before replacing
     * it or before the ad shows.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set when the splash ad is shown; after that, video end and playback errors no longer route.
     */
    var isSplashAd = false
    var adLoadModel: AdLoadModel? = null
    private val videoData = Bundle()
    /**
     * Reset to the wall-clock time each time initTimer starts a countdown.
     */
    private var currentTime = System.currentTimeMillis()
    private var animation_layout: ConstraintLayout? = null
    var authorId = ""
    var terminatePath = ""
    /**
     * Cleared in onPause, so any later initTimer skips the countdown and routes straight away.
     */
    var isFirstIn = true

    /**
     * Shows the normal landing group, clears the tip text and hides the video group, then starts
     * the timer. Called from initView and again from onResume after a pause.
     */
    private fun initAnimate() {
        findViewById<Group?>(R.id.landing_usual_group)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.landing_tip)?.text = ""
        findViewById<Group?>(R.id.exo_group)?.visibility = View.GONE
        //初始化计时器
        initTimer()
    }

    /**
     * Reads the launch intent before initView starts any countdown. A Uri in the intent is
     * reported as an online push and CommonConfig.setToken is called with "PUSH". The launch is
     * then logged and the intent is handed to FirebaseTracker.handleDynamicLink.
     */
    private fun initData() {

        intent.data?.let {
            PushReporter.sendOnlinePush(it)
            CommonConfig.setToken("PUSH")
        }
        LogExtraHandler.getInstance().postLaunch()

        FirebaseTracker.handleDynamicLink(this, intent)
    }

    /**
     * Builds a player with a default track selector, extension renderers turned off and default
     * load control. It attaches the player to exoView and plays the bundled asset video once.
     */
    private fun initExo() {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(
            this
        )
        val renderersFactory = DefaultRenderersFactory(this)
            .apply {
                setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
            }
        val loadControl = DefaultLoadControl()
        // Creates a player with its dependencies
        val exoPlayer = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .setRenderersFactory(renderersFactory)
            .setLoadControl(loadControl)
            .build()
        //设置循环播放  0不循环 1单曲循环 2整个列表循环
        exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
        //设置监听事件以及设置选项
        exoPlayer.addListener(object : Player.Listener {
            override fun onCues(cueGroup: CueGroup) {

            }

            @Deprecated("")
            override fun onCues(cues: List<Cue>) {
            }

            override fun onMetadata(metadata: Metadata) {
            }

            override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {

            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {

            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {

            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            }

            override fun onTracksChanged(tracks: Tracks) {

            }

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {

            }

            override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

            }

            override fun onIsLoadingChanged(isLoading: Boolean) {

            }

            override fun onEvents(player: Player, events: Player.Events) {

            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {

            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {

            }

            override fun onRepeatModeChanged(repeatMode: Int) {

            }

            override fun onPlaybackStateChanged(playbackState: Int) {
            }

            // The only state callback with logic: when playback ends, it routes on unless the
            // splash ad has taken over the screen.
            @Deprecated("")
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                Logger.info("exo_state ", "" + playbackState)
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // STATE_IDLE = 1
                // STATE_BUFFERING 加载
                // STATE_READY 准备就绪
                // STATE_ENDED  播放结束
                if (playbackState == Player.STATE_ENDED && !isSplashAd) {
                    jump()
                }
            }

            override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {

            }

            override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {

            }

            @Deprecated("")
            fun onSeekProcessed() {
            }

            // A playback failure also routes on, unless the splash ad is showing, so a bad asset
            // does not leave the user on this screen.
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                if (!isSplashAd) {
                    jump()
                }
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            @Deprecated("")
            override fun onLoadingChanged(isLoading: Boolean) {
            }

            @Deprecated("")
            override fun onPositionDiscontinuity(reason: Int) {
            }

            override fun onRenderedFirstFrame() {

            }

            override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
            }

            override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
            }

            override fun onVolumeChanged(volume: Float) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
            }
        })
        findViewById<StyledPlayerView?>(R.id.exoView)?.apply {
            player = exoPlayer
        }
        //将视频资源加入播放源
        val keyValue = hashMapOf<String, String>()
        // The header map passed here is empty; the media source is built for the asset URI.
        val dataSource = ExoSourceManager.newInstance(
            this,
            keyValue
        ).getMediaSource("file:///android_asset/landing_video.mp4", false, false, false, null, null)
        exoPlayer.setMediaSource(dataSource)
        // prepare() followed by playWhenReady = true makes the video start as soon as it is
        // buffered.
        exoPlayer.prepare()
        //视频准备就绪自动播放
        exoPlayer.setPlayWhenReady(true)
    }

    /**
     * The first entry gets a 3001 ms countdown. After a pause, isFirstIn is false, so this routes
     * at once instead of restarting the wait. onFinish stops the Lottie view and routes unless
     * jump() has already set stopTime.
     */
    private fun initTimer() {

        if (!isFirstIn) {
            jump()
            return
        }

        currentTime = System.currentTimeMillis()

        // The extra 1 ms makes the first tick report about 3001, so the countdown covers three
        // full one-second steps before onFinish.
        timer = object : CountDownTimer(3000 + 1L, 1000) {

            @SuppressLint("SetTextI18n")
            override fun onTick(l: Long) {
            }

            override fun onFinish() {
                animationView?.pauseAnimation()
                animationView?.cancelAnimation()
                animationView?.removeAllAnimatorListeners()
                if (!stopTime) {
                    jump()
                }
            }
        }.start()
    }

    /**
     * Finds the close views first, because showCloseLayout uses them with !!. The splash ad load
     * is started before initAnimate, so an ad that loads within the three seconds can cancel the
     * landing timer in splashAdLoaded.
     */
    private fun initView() {
        close = findViewById(R.id.close)
        closeLayout = findViewById(R.id.close_layout)
        animation_layout = findViewById(R.id.animation_layout)

        // When ads are off, no splash ad is requested, and only the countdown or a bus event moves
        // the user on.
        if (AdManager.isAdsEnabled()) {
            adInitialization("")
        }

        initAnimate()
    }

    /**
     * startTime is a timestamp, not a length. Starting at 1000 and logging at 1450 records
     * duration_time 450.
     */
    private fun logAdLoaded(startTime: Long, adId: String) {
        val duration = System.currentTimeMillis() - startTime
        val props = JSONObject()
        try {
            props.put("duration_time", duration)
            props.put("ad_id", adId)
            // ad_location is always AD_PAGE ("startPage"), so these events can be told apart from
            // ad requests made on other screens.
            props.put("ad_location", AD_PAGE)
            props.put("task_result", "success")
            LogExtraHandler.getInstance().postTask(Tasks.AD_REQUEST_TIME, props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the same payload as logAdLoaded, with task_result "fail". Both post to
     * Tasks.AD_REQUEST_TIME, so success and failure share one task and differ only in that field.
     * duration_time is the milliseconds since startTime.
     */
    private fun logAdError(startTime: Long, adId: String) {
        val duration = System.currentTimeMillis() - startTime
        val props = JSONObject()
        try {
            props.put("duration_time", duration)
            props.put("ad_location", AD_PAGE)
            props.put("ad_id", adId)
            props.put("task_result", "fail")
            LogExtraHandler.getInstance().postTask(Tasks.AD_REQUEST_TIME, props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Once routing has happened, this does nothing. Otherwise it shows the close label and layout,
     * wires both to a debounced jump(), and swaps the landing timer for a new three-second
     * countdown. The !! calls need initView to have found both views first; a missing view throws
     * here.
     */
    private fun showCloseLayout() {
        if (hasFinish) return
        close!!.visibility = View.VISIBLE
        closeLayout!!.visibility = View.VISIBLE
        ViewClickUtils.onClickDebounce(close!!, clickCallBack = {
            jump()
        })

        ViewClickUtils.onClickDebounce(closeLayout!!, clickCallBack = {
            jump()
        })

        timer?.cancel()
        // The earlier timer is cancelled on the line above, so only this countdown can finish and
        // route.
        timer = object : CountDownTimer(3000 + 1L, 1000) {

            @SuppressLint("SetTextI18n")
            override fun onTick(l: Long) {
                // A remaining time of 3001 ms shows "3s", about 2001 shows "2s" and about 1001
                // shows "1s". The integer division drops the milliseconds.
                close!!.text = "${l / 1000}s"
            }

            override fun onFinish() {
                close!!.text = "0s"
                // If the activity is paused, the countdown ends without routing; onResume then
                // runs initAnimate, which routes at once because isFirstIn is false.
                if (!hasPause)
                    jump()
            }
        }.start()
    }

    /**
     * Sends the ad name and error text both to the warning log and to a debug notification.
     */
    private fun showFailedMessage(adName: String, errorMessage: String) {
        Logger.warn(CommonConfig.getAccessToken(), "${adName}failed,${errorMessage}")
        NotificationUtils.showDebugMessage("${adName}failed,${errorMessage}")
    }

    private fun showLoadingMessage(adName: String) {
        NotificationUtils.showDebugMessage("load  ${adName} ad")
        Logger.debug(CommonConfig.getAccessToken(), "load ${adName} ad")
    }

    /**
     * Called directly from initView with an empty string, and also by the AD_IS_INITIALIZATION bus
     * event; the argument is not used.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("AD_IS_INITIALIZATION")])
    fun adInitialization(ignore: String) {
        AdManager.loadSplashAd()
    }

    /**
     * Lets ad code end the landing screen through the AD_JUMP bus event; hasFinish keeps a repeat
     * event from routing twice.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("AD_JUMP")])
    fun adJump(ignore: String) {
        jump()
    }

    /**
     * Marks the screen finished, stops the Lottie view and sets stopTime, then picks a
     * destination. A stored birthday that is not adult shows the under-18 popup and returns, so
     * routing happens only in the popup callback. If the birthday is empty or adult, the route
     * goes to the guide if it has not been shown, else to login if getCallActive() is true, else
     * to home. Login and home both get the incoming extras and Uri.
     */
    fun jump() {
        if (hasFinish) return
        hasFinish = true
        if (animationView != null) {
            animationView?.pauseAnimation()
            animationView?.cancelAnimation()
            animationView?.removeAllAnimatorListeners()
        }
        stopTime = true
        // A missing or null preference becomes "", which skips the age check.
        val birthdayString: String =
            SpUtils.getInstance().getString(ConfigKeys.birthday, "") ?: ""

        // 检查是否满 18
        if (birthdayString.isNotEmpty()) {
            if (!TimeFormatter.isAdult(birthdayString)) {
                // The button reads "Quit" when getNewMsgFlag() is true; in that case the callback
                // only finishes the activity and opens no screen.
                PopupDialogs.createUnder18Popup(
                    activity = this,
                    buttonText = if (CommonConfig.getInstance().getNewMsgFlag()) "Quit" else "OK"
                ) {
                    if (CommonConfig.getInstance().getNewMsgFlag()) {
                        finish()
                    } else {
                        if (!SpUtils.getInstance()
                                .getBoolean(ConfigKeys.guideShown, false)
                        ) {
                            startActivity(
                                Intent(
                                    this, GuideStartActivity::class.java
                                )
                            )
                            finish()
                        } else {
                            SpUtils.getInstance()
                                .getBoolean(ConfigKeys.loginShown, false)
                            if (CommonConfig.getInstance().getCallActive()) {
                                startActivity(
                                    Intent(
                                        this, SelectLoginActivity::class.java
                                    ).apply {
                                        // STARTNAME is set before the incoming extras are merged,
                                        // so an incoming STARTNAME extra replaces this value.
                                        putExtra("STARTNAME", StartNameHolder.getStartName())
                                        intent.extras?.let {
                                            putExtras(it)
                                        }

                                        // 如果有 Uri 数据，一起传下去
                                        intent.data?.let {
                                            // The deep-link Uri is forwarded, so the login screen
                                            // can act on the same link that opened the app.
                                            data = it
                                        }
                                    }
                                )
                                finish()
                            } else {
                                // Same home route as the path without the popup: the incoming
                                // extras and Uri are copied onto a new HomeActivity intent.
                                customIntent = Intent(
                                    this,
                                    HomeActivity::class.java
                                )
                                intent.extras?.let {
                                    customIntent?.putExtras(it)
                                }

                                // 如果有 Uri 数据，一起传下去
                                intent.data?.let {
                                    customIntent?.data = it
                                }
                                customIntent?.let {
                                    this@LandingActivity.startActivity(
                                        it
                                    )
                                }
                                finish()
                            }
                        }

                    }
                }.show(findViewById<TextView>(R.id.landing_tip))
                return
            }
        }

        // The guide check comes before the login and home choice, so a user who has not seen the
        // guide always goes there first.
        if (!SpUtils.getInstance()
                .getBoolean(ConfigKeys.guideShown, false)
        ) {
            startActivity(
                Intent(
                    this, GuideStartActivity::class.java
                )
            )
            finish()
        } else {
            SpUtils.getInstance()
                .getBoolean(ConfigKeys.loginShown, false)
            if (CommonConfig.getInstance().getCallActive()) {
                startActivity(
                    Intent(
                        this, SelectLoginActivity::class.java
                    ).apply {
                        // As in the popup path, incoming extras added after this line replace a
                        // STARTNAME with the same key.
                        putExtra("STARTNAME", StartNameHolder.getStartName())
                        intent.extras?.let {
                            putExtras(it)
                        }

                        // 如果有 Uri 数据，一起传下去
                        intent.data?.let {
                            data = it
                        }
                    }
                )
                finish()
            } else {
                // The home route keeps the incoming extras and Uri so the deep link still reaches
                // HomeActivity.
                customIntent = Intent(
                    this,
                    HomeActivity::class.java
                )
                intent.extras?.let {
                    customIntent?.putExtras(it)
                }

                // 如果有 Uri 数据，一起传下去
                intent.data?.let {
                    customIntent?.data = it
                }
                customIntent?.let {
                    this@LandingActivity.startActivity(
                        it
                    )
                }
                finish()
            }
        }
    }

    /**
     * Routes on the "wvsds" event only after an impression has been flagged in hasLogImpression.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("wvsds")])
    fun newJump(ignore: String) {
        if (hasLogImpression) {
            jump()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AutoSize stop decision is made before super.onCreate and setContentView, so this
        // activity's layout is measured with the chosen setting; a folding feature is reported
        // later, and AutoSize is stopped then (isStopAutoSize).
        if (AutoSize.checkInit()) {
            if (CommonConfig.getInstance().getExcludedDevices().contains(Build.MODEL) || isStopAutoSize(
                    this
                )
            ) {
                AutoSizeConfig.getInstance().stop(this)
            }
        }
        // Set before super.onCreate and setContentView.
        isAllowScreenCapture = true
        super.onCreate(savedInstanceState)
        StatusBarUtils.getActivityStatusBarHeight(this)
        setContentView(R.layout.activity_landing)
        // Setup runs in this order: install time first, config loading handed to runOnMain, then
        // the Zego engine. After that, initData reads the intent before initView starts the ad
        // load and the countdown.
        CommonConfig.getInstance().initInstallTime()

        runOnMain {
            CommonConfig.getInstance().ensureLoaded()
        }
        CommonConfig.getInstance().initZegoEngine()
        initData()
        initView()
    }

    /**
     * Cancelling the timer stops a pending countdown from calling jump() after the activity is
     * gone. The ad model and the CommonConfig ad reference are then cleared and the splash ad is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.info("onStop", "onDestroy")
        timer?.cancel()
        adLoadModel?.setAdModel(null)
        adLoadModel = null
        CommonConfig.getInstance().onAdLoaded(null)
        AdManager.destroySplashAd()
    }

    private val branchReferralInitListener =
        Branch.BranchReferralInitListener { referringParams, error ->
        }

    /**
     * setIntent makes jump() forward the new extras and Uri instead of the old ones. When
     * SystemUtil.isAvailable() is true, the Branch session is re-initialised with reInit.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (SystemUtil.isAvailable()) {
            Branch.sessionBuilder(this).apply {
                withCallback(branchReferralInitListener)
                reInit()
            }
        }
    }

    /**
     * After a pause, the next onResume rebuilds the landing state, and with isFirstIn now false
     * the landing routes immediately.
     */
    override fun onPause() {
        findViewById<StyledPlayerView?>(R.id.exoView)?.onPause()
        hasPause = true

        isFirstIn = false
        super.onPause()
    }


    /**
     * For example, if the user leaves during the countdown and comes back, onResume calls
     * initAnimate, then initTimer, which calls jump(). The old timer may still finish, but
     * hasFinish and stopTime stop a second route.
     */
    override fun onResume() {
        if (hasPause) {
            initAnimate()
            hasPause = false
        }
        super.onResume()
    }

    /**
     * When SystemUtil.isAvailable() is true, a Branch session is started with the intent's Uri
     * each time the activity becomes visible.
     */
    override fun onStart() {
        super.onStart()
        if (SystemUtil.isAvailable()) {
            Branch.sessionBuilder(this).apply {
                withCallback(branchReferralInitListener)
                withData(intent?.data)
                init()
            }
        }

    }
    /**
     * Any folding feature reported while the activity is at least STARTED stops AutoSize, marks
     * it off for the later screens (CommonConfig.isActive) and sets CommonConfig online. The
     * collection runs on Main through lifecycleScope, so the result returned here is always
     * false: the stop is made where the feature is reported.
     */
    private fun isStopAutoSize(activity: Activity): Boolean {
        var isStopAutoSize = false
        try {
            lifecycleScope.launch(Dispatchers.Main) {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity)
                        .collect { layoutInfo ->
                            for (displayFeature in layoutInfo.displayFeatures) {
                                if (displayFeature is FoldingFeature) {
                                    isStopAutoSize = true
                                    AutoSizeConfig.getInstance().stop(activity)
                                    CommonConfig.getInstance().isActive = true
                                    CommonConfig.getInstance().setOnline(true)
                                }
                            }
                        }
                }
            }
        } catch (_: Exception) {
        }
        return isStopAutoSize
    }

    /**
     * Releases whatever player is attached to exoView and cancels the Lottie view.
     */
    override fun onStop() {
        super.onStop()
        Logger.info("onStop", "onStop")
        findViewById<StyledPlayerView?>(R.id.exoView)?.run {
            player?.release()
        }
        if (animationView != null) {
            animationView?.removeAllAnimatorListeners()
            animationView?.cancelAnimation()
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("2fs2")])
    fun showGoogleAd(ignore: String) {

    }

    /**
     * Cancels the landing timer so it cannot route while the ad is showing. A ViewStub loses its
     * parent once it is inflated, so a repeated event does not inflate the stub twice. isSplashAd
     * is set before the ad is shown, so video end or error no longer routes. The close countdown
     * then takes over the exit.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SPLASH_AD_LOADED")])
    fun splashAdLoaded(ignore: String) {
        timer?.cancel()
        findViewById<ViewStub>(R.id.splash_ad)?.parent?.let {
            findViewById<ViewStub>(R.id.splash_ad)?.inflate()
        }
        isSplashAd = true
        AdManager.showSplash(findViewById<RelativeLayout>(R.id.viewGroup))
        showCloseLayout()
    }

    /**
     * AD_PAGE is the ad_location sent with both ad timing events.
     */
    companion object {
        private const val TAG = "NewLandingActivity"
        private const val AD_PAGE = "startPage"
    }
}
