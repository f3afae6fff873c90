/*
 * Runs a card screen that shows one profile at a time from the head of data, either playing its
 * video or auto-scrolling its images while a timed progress bar counts down toward the next card.
 * Startup goes initView, then the camera-permission check, then toCall, which plays a loading
 * animation and fetches cards. The card list is built once both the reveal animation has ended and
 * cards exist, whichever happens last. switchToNext and switchToNextFor log the head card's watch
 * time, move it into historyData, drop it from data and ask the presenter for more when three or
 * fewer remain. The hasToMsg flag marks the user as away: while it is set, play and startTimer do
 * nothing, and resume or visibility events clear it and move on.
 */
package com.example.match.hunt

import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.cache.VideoCache
import com.example.config.ActivityStack
import com.example.config.AdManager
import com.example.config.CommonConfig
import com.example.config.DateUtils
import com.example.config.FcmLogger
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.MainThreads
import com.example.config.SpUtils
import com.example.config.SystemUtil
import com.example.config.ViewUtils
import com.example.config.ZegoEngineHolder
import com.example.config.onClick
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.config.CallSourceConfig
import com.example.config.config.ConfigPage
import com.example.config.config.MatchModeKeys
import com.example.config.config.MessageListConfig
import com.example.config.config.SpConfig.ConfigKeys
import com.example.config.config.TaskResultConst
import com.example.config.dialog.ReportPopup
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.model.WhatsAppResponse
import com.example.config.view.AutoScrollRecyclerView
import com.example.config.view.BothLineProgress
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.RechargeImageButton
import com.example.config.view.RoundTextureView
import com.example.config.view.RunTextView
import com.example.config.view.swipecard.ItemTouchHelperCallback
import com.example.config.view.swipecard.SlideLayoutManager
import com.example.config.view.swipecard.SlideListener
import com.example.match.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call.AuthorImagesAdapter
import com.example.other.call.GirlHistoryActivity
import com.example.other.chat.detail.ChatDetailActivity
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tbruyelle.rxpermissions2.RxPermissions
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoRoomMode
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.verbose
import org.json.JSONObject
import java.util.Timer
import kotlin.random.Random

/**
 * Acts as the MatchView for the presenter built in onCreate. Presenter results such as setData,
 * updateWhatsapp and naviagteToAuthor arrive here. The fragment calls the presenter through
 * onReady, onSkip, onLike and getWhatsapp. RxBus-annotated methods below receive app-wide events
 * on the main thread.
 */
class MatchFragmentNew : BasePayFragment(), MatchView<MatchListener> {
    /**
     * Sent as page_url in card-show, like, next and video-duration logs. The inherited PAGE set in
     * init is used instead for the recharge click logs.
     */
    val PAGE_URL = "video_match"
    private var currentView: View? = null
    lateinit var ankoLogger: AnkoLogger
    var engine: ZegoExpressEngine? = null
    var currentRealNum = 0
    override lateinit var presenter: MatchListener
    /**
     * Cards still to show, with index 0 being the card on screen. setData either replaces this
     * reference with the list it receives or appends to it. initList gives this same list object
     * to both the adapter and the swipe callback, so removals made here are visible to both.
     */
    private var data: ArrayList<Girl>? = arrayListOf()
    /**
     * Cards that have left the screen, in the order they left. A card is added only when
     * contains() reports it absent, so a card passed twice is recorded once. toHistory sends this
     * list to the history screen, and showHistoryBuyPop takes its last entry for the avatar.
     */
    private var historyData: ArrayList<Girl>? = arrayListOf()
    /**
     * Read once when the fragment object is constructed, from the saved preferences, with an empty
     * fallback.
     */
    val token: String? = SpUtils.getInstances().getString(ConfigKeys.token(), "")
    var HISTORY_RESULT = 22223
    var loadingDialog: Dialog? = null
    /**
     * Mirrors the last value passed to onFragmentVisibleChange. initView uses it to decide whether
     * the camera permission popup may be shown right away.
     */
    var isVisibleGlobal = false
    var isLoadingPopu = false
    var loadingPopu: com.zyyoona7.popup.EasyPopup? = null
    var loadingIcon: ImageView? = null
    var loadingName: TextView? = null
    var loadingPAnimation: LottieAnimationView? = null
    var scrollTimer: Timer? = null
    var hasClick = false
    var hasDestory = false
    var hasPayHistory = false
    var mItemTouchHelperCallback: ItemTouchHelperCallback<Girl>? = null
    var touchItemTouchHelperCallback: ItemTouchHelperCallback<Girl>? = null

    var currentPlayer: NoLoadWithDoubleUrlVideo? = null
    var mItemTouchHelper: ItemTouchHelper? = null
    var mSlideLayoutManager: SlideLayoutManager? = null
    var mAdapter: HuntAdapter? = null
    /**
     * Length of each card's progress bar in milliseconds, computed once at construction from the
     * configured match duration in seconds. For example, a duration of 15 gives 15000, and that
     * value is passed to BothLineProgress.start for every card.
     */
    var timeLine = CommonConfig.getInstance().matchDuration() * 1000L
    var timer: CountDownTimer? = null
    var exitPopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    var historyPopu: BuyEasyCoinsPopupNew? = null
    var isFreeTimesPop = false
    /**
     * Counts the startTimer calls that get past its early returns. When ads are available, an
     * interstitial replaces the progress bar on the calls where this count minus one is a multiple
     * of adInterval.
     */
    var isAdmobShow = 0
    /**
     * Author id captured when a WhatsApp unlock is requested. updateWhatsapp compares it with
     * authorId, so a reply that arrives after the card has changed is ignored.
     */
    var currentAuthorId = ""

    /**
     * PAGE is inherited from the base fragment. It is used as page_url in the recharge click logs,
     * and showGetWhatsAppPop writes the same value again.
     */
    init {
        PAGE = "video_match"
    }

    /**
     * The card currently being played, assigned from data[0] in play. The button handlers wired in
     * play read this field at click time, so they act on whichever card is current then, not on
     * the card that was shown when the handler was attached.
     */
    var bean = Girl(false)
    var stopReal = false
    /**
     * True only from onPrepared until the next onStartPrepared or onPlayError of a card video. The
     * eight-second watchdog in countDownForNext skips the card when this is still false.
     */
    var isPlayNormal = false
    private var buyCountDownPopPop: BuyCountDownPopup? = null
    /**
     * Set once the background fade in hideAnimation ends. Until then, setData only stores cards
     * and does not build the list; the fade's end handler builds it instead.
     */
    var hasEndAnimation = false
    /**
     * Incremented on every advance through switchToNext or switchToNextFor and passed to play.
     * play itself takes its card from the head of data.
     */
    var currentPosition = 0

    /**
     * Starts a watchdog when a video begins preparing. Any earlier watchdog timer is cancelled
     * first, so at most one timer is pending. About eight seconds later, if the video has not
     * reached onPrepared, it posts a skip after 300 ms. That skip records the skipped result and
     * advances through switchToNextFor. The posted Runnable is kept in loadFailRunnable so
     * onDestroyView can remove it before it runs.
     */
    private fun countDownForNext(girl: Girl) {
        nextTimer?.cancel()
        nextTimer = object : CountDownTimer(8001, 1000) {
            override fun onFinish() {
                if (!isPlayNormal) {
                    loadFailRunnable = Runnable {
                        switchToNextFor(TaskResultConst.skipped())
                        loadFailRunnable = null
                    }
                    MainThreads.postDelayed(loadFailRunnable, 300)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        nextTimer?.start()
    }

    /**
     * Held so the watchdog can be cancelled when the next video starts preparing and in
     * onDestroyView.
     */
    var nextTimer: CountDownTimer? = null
    /**
     * Tears the session down before the activity closes. It hides the start, play and report
     * views, drops the adapter so a later setData would build a fresh list, disarms the progress
     * bar, pauses the shared video player and stops the loading animation. The pause is wrapped in
     * runCatching so a player failure does not stop the rest of the teardown.
     */
    fun finishMatch() {
        requireView().findViewById<ConstraintLayout?>(R.id.start)?.visibility = View.GONE
        requireView().findViewById<Group?>(R.id.play)?.visibility = View.GONE
        requireView().findViewById<FrameLayout?>(R.id.bg_view)?.alpha = 0f
        requireView().findViewById<ImageView?>(R.id.report)?.visibility = View.GONE
        mAdapter = null
        stopTimer()
        kotlin.runCatching {
            if (GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.instance().pause()
            }
        }
        scrollTimer?.cancel()
        scrollTimer = null
        loadingAnimation?.pauseAnimation()
        loadingAnimation?.cancelAnimation()
        loadingAnimation?.visibility = View.INVISIBLE
        loadingAnimation = null
        scrollTimer?.cancel()
        scrollTimer = null
    }

    /**
     * Returns the clockwise rotation, in degrees, to apply to a camera preview for the current
     * display rotation. Front camera example: orientation 270 with the display at 90 gives (270 +
     * 90) % 360 = 0, and the mirror step then gives (360 - 0) % 360 = 0. Back camera example:
     * orientation 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90. A null rotation, as
     * from a detached fragment, counts as 0 degrees. A null camInfo throws.
     */
    private fun getCameraDisplayOrientation(camInfo: Camera.CameraInfo?): Int {
        val rotation: Int? = activity?.windowManager?.defaultDisplay?.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (camInfo!!.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (camInfo.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            result = (camInfo.orientation - degrees + 360) % 360
        }
        return result
    }

    /**
     * Plays the reveal after the match counter finishes. The loading-layout fade (450 ms) and the
     * background fade-in (1300 ms) start together. The tip slide-up (700 ms) and the second-tip
     * slide with fade-in (600 ms) start when the 450 ms fade ends, because before() and with() on
     * an AnimatorSet builder all relate to the animation given to play(). The end of the
     * background fade is what reveals the cards.
     */
    private fun hideAnimation() {
        val alphaAnimation1 =
            ObjectAnimator.ofFloat(
                requireView().findViewById<FrameLayout>(R.id.animation_layout),
                "alpha",
                1f,
                0f
            )
        alphaAnimation1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Posted so that the loading animation and scroll timer are stopped after the
                // animator has finished dispatching its end callbacks.
                MainThreads.post {
                    loadingAnimation?.cancelAnimation()
                    loadingAnimation?.visibility = View.INVISIBLE
                    scrollTimer?.cancel()
                    scrollTimer = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        alphaAnimation1.duration = 450

        val tipLayout = requireView().findViewById<ConstraintLayout>(R.id.tip_layout)
        // Moves the tip layout up by 120 dp through its top property. The start value is read from
        // the current layout, so the view must already be laid out when this runs.
        val topAnimation1 = ObjectAnimator.ofInt(
            tipLayout,
            "top",
            tipLayout.top,
            tipLayout.top - AutoSizeUtils.dp2px(ActivityStack.appContext, 120f)
        )
        topAnimation1.duration = 700

        val secTip = requireView().findViewById<AppCompatTextView>(R.id.sec_tip)
        // Slides the second tip's top from 100 px below its laid-out position to 100 px above it
        // while it fades in from alpha 0.
        val transYanimation1 = PropertyValuesHolder.ofInt(
            "top",
            secTip.top + 100,
            secTip.top - 100
        )

        val alphaAnimation3 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val translateAnimation3 =
            ObjectAnimator.ofPropertyValuesHolder(
                requireView().findViewById<AppCompatTextView>(R.id.sec_tip),
                transYanimation1,
                alphaAnimation3
            )
        translateAnimation3.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The text is set as the slide starts, while the view is still at alpha 0 from the
                // fade that runs with it.
                requireView().findViewById<AppCompatTextView?>(R.id.sec_tip)?.text =
                    "Your dream girl will be hidden in 10 seconds.\n" +
                            "Don’t miss her !"
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        translateAnimation3.duration = 600

        val bgAlpha = ObjectAnimator.ofFloat(
            requireView().findViewById<FrameLayout>(R.id.bg_view),
            "alpha",
            0f,
            1f
        )
        bgAlpha.interpolator = AccelerateDecelerateInterpolator()
        bgAlpha.addListener(object : Animator.AnimatorListener {
            // Marks the animation as finished. 500 ms later it attaches a recharge handler that
            // logs the click and opens the recharge screen when a context exists. It then hides
            // the start layout and either builds the card list from data or, when no cards have
            // arrived yet, closes the session through showFreeLimit.
            override fun onAnimationEnd(animation: Animator) {
                hasEndAnimation = true
                MainThreads.postDelayed({
                    // Covers the case where the fragment view is destroyed during the 500 ms
                    // delay; requireView below would throw without this check.
                    if (view == null) return@postDelayed
                    kotlin.run {
                        requireView().findViewById<RechargeImageButton?>(R.id.recharge_coin)?.let {
                            it.onClick {
                                val jsonObject = JSONObject()
                                try {
                                    jsonObject.put(LogKeys.elementType(), "BUTTON")
                                    jsonObject.put(LogKeys.elementName(), "recharge")
                                    jsonObject.put(LogKeys.actionType(), "REDIRECT")
                                    jsonObject.put("page_url", PAGE)
                                    jsonObject.put("page_url_parameter", "title=match")
                                    UiLogHandler.getInstance()
                                        .postClick(
                                            jsonObject
                                        )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                if (context != null) {
                                    SensorsLogReporter.currentFunction = LogValues.URL_WATCH_VIDEO
                                    SensorsLogReporter.currentPage =
                                        LogValues.PAGE_RECHARGE
                                    startActivity(
                                        Intent(
                                            context,
                                            AddActivity::class.java
                                        )
                                    )
                                }
                            }
                            requireView().findViewById<ConstraintLayout?>(R.id.start)?.visibility =
                                View.GONE
                        }
                        // This is one of the two places that build the list. The other is setData,
                        // which builds it only when this flag-setting handler has already run.
                        if ((data?.size ?: 0) > 0) {
                            showGirl(data!!)
                        } else {
                            showFreeLimit()
                        }
                    }
                }, 500)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        bgAlpha.duration = 1300

        val animatorSet = AnimatorSet()
        // In this chain, the background fade ends at 1300 ms. The tip slide ends at 450 + 700 =
        // 1150 ms and the second-tip slide at 450 + 600 = 1050 ms. The background fade is
        // therefore the last of the four to finish, and the cards are revealed only once all
        // motion is done.
        animatorSet.play(alphaAnimation1).before(topAnimation1).with(bgAlpha).before(translateAnimation3)
        animatorSet.start()
    }

    private fun initInfo() {
        val scene = ArrayList<String>()
        scene.add(SpUtils.getInstances().getString(ConfigKeys.matchAge(), "Age：18-30").toString())
        scene.add(SpUtils.getInstances().getString(ConfigKeys.matchRelationship(), "Short-term relationship").toString())
        scene.add(SpUtils.getInstances().getString(ConfigKeys.matchBodyType(), "BODY YTPE：Fit").toString())
        scene.add(SpUtils.getInstances().getString(ConfigKeys.matchInterest(), "Want to try new things").toString())
    }

    /**
     * Builds the swipe stack for the given list. showGirl and setData check mAdapter first, so the
     * stack is built once per adapter. The adapter and the ItemTouchHelperCallback get the same
     * list object. The SlideLayoutManager asks the presenter for more cards through its listener.
     * The first card is played in a post, after the RecyclerView's pending layout, because play
     * reads the layout manager's current view.
     */
    private fun initList(date: ArrayList<Girl>) {
        if (requireView().findViewById<RecyclerView?>(R.id.list) == null) {
            return
        }
        // Returns without building anything when the host activity is gone or finishing, which
        // leaves mAdapter null.
        if (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }

        requireView().findViewById<ImageView?>(R.id.report)?.visibility = View.VISIBLE
        // close and onGirlAction come from the card views. close opens the exit confirmation, and
        // onGirlAction opens the author detail page for that card.
        mAdapter = HuntAdapter(date, object : HuntAdapter.ItemActionListener {
            override fun close() {
                showExitPopu()
            }

            override fun onGirlAction(bean: Girl) {
                toAuthor(bean)
            }

        })
        requireView().findViewById<RecyclerView?>(R.id.list)?.adapter = this.mAdapter
        requireView().findViewById<RecyclerView>(R.id.list)!!.adapter!!.let {
            val callback = ItemTouchHelperCallback(
                it,
                date
            )
            // The same callback object is stored in both fields. mItemTouchHelper is built from
            // mItemTouchHelperCallback below.
            touchItemTouchHelperCallback = callback
            mItemTouchHelperCallback = callback
            callback.setOnSlideListener(object : SlideListener<Girl> {
                // A positive ratio shows the like overlay with that ratio as alpha, a negative
                // ratio shows the pass overlay, and exactly zero hides both. The cast assumes
                // every holder comes from HuntAdapter.
                override fun onSlide(holder: RecyclerView.ViewHolder?, ratio: Float, dir: Int) {
                    if (ratio > 0f) {
                        (holder as HuntAdapter.ViewHolder).setLikeAlpha(ratio)
                    } else if (ratio < 0f) {
                        (holder as HuntAdapter.ViewHolder).setPassAlpha(ratio)
                    } else if (ratio == 0f) {
                        (holder as HuntAdapter.ViewHolder).hideAction(ratio)
                    }
                }

                // direction == 4 opens history and marks the user away. Any other value refills the stack
                // when three or fewer cards remain, plays the head and stops the progress bar. The
                // list given to the callback is the same instance as data when built from setData
                // or showGirl.
                override fun onSlideEnd(position: Int, holder: RecyclerView.ViewHolder, girl: Girl, direction: Int) {
                    // Before the media is stopped, the swiped card's watch time is logged from
                    // startTime and the card is recorded in history. Its media is then stopped:
                    // the player is paused for a video card, and auto-scrolling stops for an image
                    // card.
                    CommonConfig.getInstance().checkRateUsPrompt()
                    holder as HuntAdapter.ViewHolder
                    logTimeNew(girl)
                    if (historyData != null && historyData?.contains(girl) == false) {
                        historyData?.add(girl)
                    }

                    if (girl.video) {
                        holder.authorPlayer.onVideoPause()
                        if (girl.resourceList.isNullOrEmpty().not()) {
                            girl.resourceList?.get(0)?.let { resource ->
                                resource.id?.let {
                                }
                            }
                        }
                    } else {
                        holder.authorImg.stop()
                    }
                    if (direction == 4) {
                        toHistory()
                        hasToMsg = true
                    } else {
                        // Unlike switchToNext, this path does not remove a card from data itself.
                        // Because data and the callback share one list, the size checked here is
                        // the callback's view of that list. Three or fewer cards left triggers
                        // another request.
                        if (data!!.size <= 3) {
                            FcmLogger.postDebugToast("load new girl")
                            presenter.onReady()
                        }

                        play(currentPosition)
                        stopTimer()
                    }
                }

                override fun onSlideReset() {
                }

            })
            // The helper is built from the callback and handed to the SlideLayoutManager, then
            // attached to the same RecyclerView that receives that manager.
            mItemTouchHelper = ItemTouchHelper(mItemTouchHelperCallback!!)
            val manager =
                SlideLayoutManager(
                    requireView().findViewById<RecyclerView>(R.id.list)!!,
                    mItemTouchHelper!!
                )
            mSlideLayoutManager = manager
            // Every event that SlideLayoutManager reports through this listener triggers another
            // card request from the presenter.
            mSlideLayoutManager?.setListener {
                presenter.onReady()
            }

            mItemTouchHelper!!.attachToRecyclerView(requireView().findViewById<RecyclerView?>(R.id.list))
            requireView().findViewById<RecyclerView?>(R.id.list)?.layoutManager = mSlideLayoutManager
            requireView().findViewById<ConstraintLayout?>(R.id.start)?.visibility = View.GONE
            requireView().findViewById<Group?>(R.id.play)?.visibility = View.VISIBLE
            // Runs after the pending layout so that getCurrentView in play can return the top
            // card's view.
            requireView().findViewById<RecyclerView?>(R.id.list)?.post {
                play(currentPosition)
            }
        }
    }

    /**
     * Returns true when less than FAST_CLICK_DELAY_TIME (1000 ms) has passed since the previous
     * call. Every call stores its own time, including rejected ones. For example, taps at 0, 600
     * and 1200 ms give false, true, true, because each is measured from the tap just before it.
     */
    fun isFastClick(): Boolean {
        var flag: Boolean
        val currentTime = System.currentTimeMillis()
        flag = currentTime - lastClickTime < FAST_CLICK_DELAY_TIME
        lastClickTime = currentTime
        return flag
    }

    /**
     * True when the camera lists the given preview format. A null list of supported formats counts
     * as unsupported.
     */
    private fun isPreviewFormatSupported(parameters: Camera.Parameters, format: Int): Boolean {
        val size: List<Int>? = parameters.supportedPreviewFormats
        if (size != null && size.contains(format)) {
            return true
        }
        return false
    }


    private val REQUIRED_PERMISSIONS = arrayOf<String>(
        Manifest.permission.CAMERA
    )

    /**
     * Checks every entry of REQUIRED_PERMISSIONS, which holds only CAMERA, and returns false on
     * the first denied one. context!! throws when the fragment is not attached, so callers must
     * run while it is attached.
     */
    private fun isRequiredPermissionsGranted(): Boolean {
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    permission
                ) == PackageManager.PERMISSION_DENIED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Loads a circle-cropped avatar into the connecting popup's icon, so showLoadingPopu must
     * already have bound loadingIcon. A local path starting with "file:/" goes to the loader as a
     * plain string, and any other URL is wrapped in ImageUrlModel. RetryIconListener receives the
     * vertical covers, the girl and the numeric author id; that id is null when authorId does not
     * parse as a Long.
     */
    fun loadIcon(coverUrl: String?, girl: Girl, coverVertical: ArrayList<Girl.AvatarBean>) {
        val finalUrl: String = coverUrl ?: ""
        IconUrlCache.getInstance().normalizeUrl(girl.authorId.orEmpty(), finalUrl)
        ImageLoader2.with(ActivityStack.appContext)
            .load(
                if (finalUrl.startsWith("file:/")) finalUrl else ImageUrlModel(finalUrl)
            )
            .transform(CircleCrop())
            .listener(
                RetryIconListener(
                    finalUrl,
                    coverVertical,
                    this@MatchFragmentNew,
                    girl,
                    girl.authorId?.toLongOrNull()
                )
            )
            .into(loadingIcon!!)
    }

    /**
     * Shows the head of data on the current card view. It stops early while the user is away or
     * the list is empty. Otherwise it sets bean, warms the cache for the next card, pauses the
     * previous player and posts a card-show log. It records startTime, authorId and authorCountry,
     * then wires the card's buttons. A video card starts the shared player and relies on its
     * callbacks to start the progress bar; an image card starts scrolling and the bar directly.
     */
    private fun play(id: Int) {
        currentView = mSlideLayoutManager?.getCurrentView()
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
        // hasToMsg is checked before anything else. While a popup, another screen or a pause has
        // the user away, currentView is refreshed but nothing is played or logged.
        if (hasToMsg) {
            return
        }
        val data = this.data ?: return
        if (data.size <= 0) {
            return
        }
        bean = data[0]
        if (bean == null) {
            switchToNext()
            return
        } else {
            showListNew()
            // Warms the cache for the second card: first its avatar, then either its first video
            // or the first cover of each of its image resources. For a video, the cached local URL
            // is put at the front of playUrlList when ready. Exceptions from this warm-up are
            // caught, so they cannot stop the current card from playing.
            if (data.size > 1) {
                val nextOne = data.get(1)

                VideoCache.cacheCoverUrl(
                    nextOne.avatarList?.getOrNull(0)?.url
                )
                try {
                    if (nextOne.video) {
                        nextOne.resourceList?.let {
                            if (it.isNotEmpty() && it[0].playUrlList.isNullOrEmpty().not()) {
                                VideoCache
                                    .getInstance()
                                    .cacheVideo(
                                        ActivityStack.appContext,
                                        nextOne.resourceList!![0].playUrlList!![0],
                                        nextOne.resourceList!![0].link,
                                        null
                                    ) { url ->
                                        nextOne.resourceList!![0].playUrlList?.add(0, url!!)
                                    }
                            }
                        }
                    } else {
                        nextOne.resourceList?.let {
                            if (it.isNotEmpty()) {
                                nextOne.resourceList?.forEach {
                                    VideoCache.cacheCoverUrl(it.coverList?.get(0))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        // The previous card's player is paused and released from currentPlayer before the new card
        // is set up. onPrepared assigns currentPlayer again for the new video.
        if (currentPlayer != null) {
            currentPlayer?.onVideoPause()
            currentPlayer = null
        }

        val jsonObject = JSONObject()
        try {
            jsonObject.put("page_url", PAGE_URL)
            jsonObject.put(
                "author_id_str",
                bean.authorId
            )
            // Sets video_id in the card-show log: the first resource id for a video card, "0" for
            // a video card without resources and "-1" for an image card. toAuthor and toVideoPlay
            // also use "-1" for image cards.
            if (bean.video) {
                if (bean.resourceList.isNullOrEmpty().not()) {
                    jsonObject.put("video_id", bean.resourceList!![0].id.toString())
                } else {
                    jsonObject.put("video_id", "0")
                }
            } else {
                jsonObject.put("video_id", "-1")
            }
            UiLogHandler.getInstance().postCardShow(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // These three fields describe the card now on screen. startTime is the base for
        // logTimeNew's duration, authorId feeds the report popup and the WhatsApp unlock, and
        // authorCountry goes to the history purchase popup.
        startTime = System.currentTimeMillis()
        authorId = bean.authorId.orEmpty()
        authorCountry = bean.locale.orEmpty()


        // Nothing below runs when the layout manager has no current view or that view lacks the
        // cover image. The card then stays without handlers or media.
        currentView?.let {
            val authorPlayCover: AppCompatImageView =
                it.findViewById(R.id.author_player_cover) ?: return@let
            authorPlayCover.visibility = View.VISIBLE
            val mConnecting = it.findViewById<LottieAnimationView>(R.id.connecting)
            val heart = it.findViewById<LottieAnimationView>(R.id.heart)
            heart.playAnimation()
            mConnecting.visibility = View.GONE
            heart.visibility = View.VISIBLE
            heart.playAnimation()
            mConnecting?.pauseAnimation()

            // The heart starts the like flow. It swaps to the connecting animation, opens the
            // connecting popup and sends the like through toMsg(bean, currentPlay). The fast-click
            // check drops a second tap within one second, so a double tap sends one like.
            heart.onClick {
                if (isFastClick()) {
                    return@onClick
                }
                heart.visibility = View.INVISIBLE
                heart.pauseAnimation()
                mConnecting.visibility = View.VISIBLE
                mConnecting.playAnimation()
                toMsg(bean, currentPlay)
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        LogKeys.elementType(),
                        "ICON"
                    )
                    jsonObject.put(
                        LogKeys.elementName(),
                        "LIKE"
                    )
                    jsonObject.put(LogKeys.actionType(), "LIKE")
                    jsonObject.put("page_url", PAGE_URL)
                    jsonObject.put("author_id_str", bean.authorId)
                    jsonObject.put(LogKeys.girlCountry(), bean.locale ?: "")
                    UiLogHandler.getInstance().postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val mRecyclerView = it.findViewById<AutoScrollRecyclerView>(R.id.author_img)
            val iconRecyclerView = it.findViewById<ImageView>(R.id.connect)
            val nextBtn = it.findViewById<ImageView>(R.id.next_btn)
            val mHistoryIcon = it.findViewById<ImageView>(R.id.history_icon)
            mHistoryIcon.onClick {
                toHistory()
            }
            val likeBtn = it.findViewById<ImageView>(R.id.like_btn)
            val buyBtn = it.findViewById<ImageView>(R.id.buy_btn)

            // The buy button opens the chat screen for the current card and marks the user away.
            // The like button, by contrast, opens a live call through toMessage.
            buyBtn?.onClick {
                toMsg(bean)
            }

            val cameraStatus = it.findViewById<TextView>(R.id.author_status)
            val authorPlayer = it.findViewById<NoLoadWithDoubleUrlVideo>(R.id.author_player)
            likeBtn?.onClick {
                toMessage(bean)
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        LogKeys.elementType(),
                        "BUTTON"
                    )
                    jsonObject.put(
                        LogKeys.elementName(),
                        "LIKE"
                    )
                    jsonObject.put(LogKeys.actionType(), "LIKE")
                    jsonObject.put("page_url", PAGE_URL)
                    jsonObject.put("author_id_str", bean.authorId)
                    jsonObject.put(LogKeys.girlCountry(), bean.locale ?: "")
                    UiLogHandler.getInstance().postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Next advances through switchToNext, which ends the whole session instead when only
            // one card remains.
            nextBtn?.onClick {
                switchToNext()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        LogKeys.elementType(),
                        "BUTTON"
                    )
                    jsonObject.put(
                        LogKeys.elementName(),
                        "next"
                    )
                    jsonObject.put(
                        LogKeys.actionType(),
                        "NEXT"
                    )
                    jsonObject.put(
                        "page_url",
                        PAGE_URL
                    )
                    jsonObject.put(
                        "author_id_str",
                        bean.authorId
                    )
                    UiLogHandler.getInstance().postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (bean.video) {
                authorPlayer.visibility = View.VISIBLE
                iconRecyclerView.visibility = View.VISIBLE
                mRecyclerView.visibility = View.GONE
                if (bean.resourceList.isNullOrEmpty().not()) {
                    // Builds the shared player for the first resource. It loops, has no touch
                    // gestures or auto-rotation, and is tagged with the resource link. Only the
                    // first play URL is passed here; the full URL and cover lists are set on the
                    // view afterwards.
                    GSYVideoOptionBuilder()
                        .setIsTouchWiget(false)
                        .setUrl(
                            bean.resourceList?.get(0)?.playUrlList?.get(0)
                        )
                        .setCacheWithPlay(true)
                        .setRotateViewAuto(false)
                        .setLockLand(false)
                        .setPlayTag(bean.resourceList?.get(0)?.link)
                        .setIsTouchWiget(false)
                        .setShowFullAnimation(false)
                        .setNeedShowWifiTip(false)
                        .setNeedLockFull(false)
                        .setLooping(true)
                        .setThumbPlay(false)
                        .setReleaseWhenLossAudio(true)
                        .setVideoAllCallBack(object : GSYSampleCallBack() {
                            // A starting preparation counts as skipped until onPrepared says
                            // otherwise. The eight-second watchdog starts here, so a video that
                            // never prepares is skipped automatically.
                            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                                isPlayNormal = false
                                bean.taskResult = TaskResultConst.skipped()
                                cameraStatus.visibility = View.GONE
                                iconRecyclerView.visibility = View.VISIBLE
                                countDownForNext(bean)
                                super.onStartPrepared(url, *objects)
                            }

                            // Once the video is ready, the card is marked playing, the cover and
                            // connecting icon are hidden, the progress bar starts and audio is
                            // muted. This player becomes currentPlayer, so the next play call
                            // pauses it.
                            override fun onPrepared(url: String?, vararg objects: Any?) {
                                isPlayNormal = true
                                bean.taskResult = TaskResultConst.playing()
                                cameraStatus.visibility = View.GONE
                                authorPlayCover.visibility = View.GONE
                                iconRecyclerView.visibility = View.GONE
                                startTimer()
                                GSYVideoManager.instance().setNeedMute(true)
                                currentPlayer = authorPlayer
                                super.onPrepared(url, *objects)
                            }

                            // A failed video shows a status text and still starts the progress
                            // bar, so the card advances on its own when the bar finishes.
                            override fun onPlayError(url: String?, vararg objects: Any?) {
                                isPlayNormal = false
                                bean.taskResult = TaskResultConst.error()
                                cameraStatus.text = "She has left"
                                cameraStatus.visibility = View.VISIBLE
                                iconRecyclerView.visibility = View.GONE
                                startTimer()
                                super.onPlayError(url, *objects)
                            }
                        })
                        .build(authorPlayer)
                    // Gives the player view the complete cover and URL lists of the first
                    // resource, with empty lists when they are missing. Its videoId is 0 when
                    // there is no id.
                    authorPlayer.coverUrlList = bean.resourceList?.get(0)?.coverList ?: arrayListOf()
                    authorPlayer.playUrlList = bean.resourceList?.get(0)?.playUrlList ?: arrayListOf()
                    authorPlayer.videoId = bean.resourceList?.get(0)?.id?.toLong() ?: 0L
                    authorPlayer.loadCover(
                        bean.resourceList?.get(0)?.coverList?.get(0).orEmpty(),
                        R.drawable.black_corner,
                        R.drawable.black_corner
                    )
                    // currentPlay is set to the value it is then compared with. Preparation is
                    // therefore skipped only when authorId is null, since orEmpty turns it into a
                    // string that cannot equal null.
                    currentPlay = bean.authorId.orEmpty()
                    if (currentPlay == bean.authorId) {
                        authorPlayer.prepareVideoNow()
                    }
                } else {
                    cameraStatus.text = "offline"
                    cameraStatus.visibility = View.VISIBLE
                }
            } else {
                // An image card hides the player and gives the auto-scrolling list an adapter over
                // all its resources. A card with no resources shows the offline text and records
                // no media; nothing starts the progress bar for it, just as with a video card
                // without resources.
                if (bean.resourceList.isNullOrEmpty().not()) {
                    authorPlayer.visibility = View.GONE
                    cameraStatus.visibility = View.GONE
                    iconRecyclerView.visibility = View.VISIBLE
                    if (bean.resourceList.isNullOrEmpty().not()) {
                        FcmLogger.postDebugToast("images scrolling")
                        mRecyclerView.adapter = AuthorImagesAdapter(bean.resourceList!!)
                        mRecyclerView.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        bean.taskResult = TaskResultConst.imagesShown()
                    } else {
                        bean.taskResult = TaskResultConst.noMedia()
                    }

                    currentPlay = bean.authorId.orEmpty()
                    playImageList(bean, iconRecyclerView, authorPlayCover, mRecyclerView)
                } else {
                    cameraStatus.text = "offline"
                    cameraStatus.visibility = View.VISIBLE
                    bean.taskResult = TaskResultConst.noMedia()
                }
            }
        }
    }

    /**
     * Starts the image carousel and the progress bar only while currentPlay matches this card's
     * author id. With a null authorId the comparison fails and the card stays on its cover.
     */
    private fun playImageList(
        bean: Girl,
        ivCon: ImageView,
        authorPlayCover: AppCompatImageView,
        mRecyclerView: AutoScrollRecyclerView
    ) {
        if (currentPlay == bean.authorId) {
            ivCon.visibility = View.GONE
            authorPlayCover.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mRecyclerView.start()
            startTimer()
        }
    }

    /**
     * Called after the purchase popup confirms that the user can pay. For a WhatsApp unlock, it
     * copies authorId into currentAuthorId before asking the presenter, and updateWhatsapp later
     * acts only if the card has not changed in between. It also clears the isFreeTimesPop marker.
     */
    override fun clickEnough() {
        if (buyType == "coinsPerWhatsapp") {
            currentAuthorId = authorId
            presenter.getWhatsapp(authorId)
        }
        if (isFreeTimesPop) {
            isFreeTimesPop = false
        }
    }

    /**
     * Time of the previous isFastClick call in epoch milliseconds. It starts at 0, so the first
     * tap is always accepted.
     */
    var lastClickTime: Long = 0

    var startTime = 0L
    /**
     * Pending skip posted by the watchdog. onDestroyView removes it so it cannot run against a
     * destroyed view.
     */
    var loadFailRunnable: Runnable? = null
    val FAST_CLICK_DELAY_TIME = 1000
    /**
     * Reports how long the given card was watched, measured from the startTime set by the most
     * recent play. It must run before play starts the next card; the swipe, next and timer paths
     * all call it first.
     */
    fun logTimeNew(girl: Girl) {
        SensorsLogReporter.reportVideoDuration(
            girl,
            PAGE_URL,
            startTime
        )
    }

    /**
     * Runs when the interstitial closes. It restarts the progress bar for a full timeLine, resumes
     * the shared player if it is paused and advances the card when the bar finishes. hasToMsg is
     * not consulted here; it stayed clear because isPause was set before the ad's onPause.
     */
    @Subscribe(tags = [Tag("CLOSE_INTERSTITIAL_AD")], thread = EventThread.MAIN_THREAD)
    fun closeInterstitialAd(arg: String) {
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.clear()
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.visibility = View.VISIBLE
        kotlin.runCatching {
            if (!GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.instance().start()
            }
        }
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.start(timeLine, 1, 1)
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.setOnBothLineProgressFinishListener {
            switchToNext()
        }
    }

    /**
     * Author id of the card on screen, or "-1" before any card has played. The report button
     * ignores "-1" and empty values.
     */
    var authorId = "-1"

    /**
     * Opens the coin purchase popup for unlocking a WhatsApp contact. Setting buyType to
     * coinsPerWhatsapp is what makes clickEnough request the number afterwards. The button text
     * and the title are the same format string filled with the banner URL. A missing authorId is
     * sent as "-1".
     */
    private fun showGetWhatsAppPop(girl: Girl) {
        buyType = "coinsPerWhatsapp"
        PAGE = "video_match"
        val btn =
            String.format(
                resources.getString(R.string.Buy_Vip_And_Coins_tv15),
                CommonConfig.getInstance().bannerUrl.toString()
            )
        val buyText =
            resources.getString(R.string.Buy_Vip_And_Coins_tv16)
        val vipTitle =
            String.format(
                resources.getString(R.string.Buy_Vip_And_Coins_tv15),
                CommonConfig.getInstance().bannerUrl.toString()
            )
        val authorId = girl.authorId?.toString() ?: "-1"
        val cacheUrl = girl.avatarList?.getOrNull(0)?.url ?: ""
        IconUrlCache.getInstance().normalizeUrl(
            girl.authorId.orEmpty(),
            cacheUrl
        )
        val charge = resources.getString(com.example.other.R.string.Buy_Vip_And_Coins_tv17)
        showBuyVipAndCoins(
            1, 0,
            btn, buyText, vipTitle,
            "unlock_whatsapp", authorId, cacheUrl,
            "", charge, 0, author_country = girl.locale ?: ""
        )
    }

    /**
     * matchPlayed goes from 0 to 1 on the first creation and then stays at 1, so it records
     * whether the match screen was ever opened. The presenter is created here, before any view
     * callback can reach it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val played =
            SpUtils.getInstances()
                .getInt(
                    ConfigKeys.matchPlayed(), 0
                )

        if (played < 1) {
            SpUtils.getInstances().putInt2(
                ConfigKeys.matchPlayed(),
                played + 1
            )
        }
        ankoLogger = AnkoLogger(MatchFragmentNew::class.java)
        hasDestory = false
        presenter =
            HuntLikePresenter(GirlRepository.create(compositeDisposable),
                this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hunt_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The presenter's onSkip is called once for each created view, after initView has set up
        // the buttons.
        presenter.onSkip()
    }

    /**
     * Sets up everything outside the card stack: the unread badge and its avatar, the message,
     * report, back and recharge buttons, and then the camera permission gate. On Android 6 and
     * later without camera permission, the permission popup appears only if the fragment is
     * already visible. With permission, or on older versions, the match starts at once through
     * toVideoCall.
     */
    fun initView() {
        // The unread count is stored as a string. A missing value reads as "0", which hides the
        // badge.
        val numCount = SpUtils.getInstances().getString(ConfigKeys.unreadNum(), "0")?.toInt() ?: 0
        if (numCount > 0) {
            requireView().findViewById<ConstraintLayout?>(R.id.message_layout)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView?>(R.id.num_tv)?.text = numCount.toString()
            val avatars: ArrayList<Girl.AvatarBean> = SpUtils.getInstances()
                .getList(
                    ConfigKeys.unreadAvatars(),
                    Girl.AvatarBean::class.java
                ) as ArrayList<Girl.AvatarBean>
            val authorId =
                SpUtils.getInstances().getString(ConfigKeys.unreadAuthorId(), "0")
            if (avatars.isNotEmpty()) {
                IconUrlCache.getInstance().loadAvatars(
                    avatars.getOrNull(0)?.url,
                    authorId,
                    avatars,
                    requireView().findViewById<ImageView>(R.id.girl_icon),
                    RequestOptions().error(R.drawable.girl3).transform(CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.ALL),
                    DrawableTransitionOptions.withCrossFade()
                )
            }
        } else {
            requireView().findViewById<ConstraintLayout?>(R.id.message_layout)?.visibility =
                View.GONE
        }
        // The message badge closes this screen and asks the main screen, over RxBus, to show the
        // message list. When the saved unread count equals the last seen count the unread tab is
        // requested, otherwise the default tab. When CommonConfig reports expired, the default tab
        // is always requested.
        requireView().findViewById<ConstraintLayout?>(R.id.message_layout)?.onClick {
            activity?.finish()
            finishMatch()
            if (CommonConfig.getInstance().isExpired()) {
                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.defaultTab())
            } else {
                if ((SpUtils.getInstances().getString(
                        ConfigKeys.unreadNum(),
                        "0"
                    )?.toInt() ?: 0) == (SpUtils.getInstances().getString(
                        ConfigKeys.lastUnreadNum(),
                        "0"
                    )?.toInt() ?: 0)
                ) {
                    RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.unreadTab())
                } else {
                    RxBus.get().post(
                        "SHOW_MSG_LIST",
                        MessageListConfig.defaultTab()
                    )
                }
            }
        }

        requireView().findViewById<ImageView?>(R.id.report)?.onClick {
            val activity = activity
            // Reporting needs an author: before the first card plays, authorId is "-1" and the
            // popup is not shown.
            if (activity != null && authorId.isNullOrEmpty().not() && authorId != "-1") {
                ReportPopup.show(
                    activity,
                    listOf(authorId),
                    "0",
                    requireView().findViewById<ImageView>(R.id.report),
                    "Match",
                    ExitDialogCallback(this)
                )
            }

        }

        requireView().findViewById<ImageView?>(R.id.back_btn)?.onClick {
            showExitPopu()
        }
        requireView().findViewById<View>(R.id.fragment_match_new).visibility = View.VISIBLE
        requireView().findViewById<RechargeImageButton?>(R.id.recharge_coin)?.let {
            // After 300 ms, the recharge button gets a countdown of expireTime minus now, in
            // milliseconds, when a positive expiry exists. For example, an expiry 90,000 ms ahead
            // gives a 90-second countdown.
            MainThreads.postDelayed({
                if (CommonConfig.getInstance().skuModel != null
                    && CommonConfig.getInstance().skuModel?.expireTime != null
                    && CommonConfig.getInstance().skuModel?.expireTime!! > 0
                ) {
                    it.setCountDown(CommonConfig.getInstance().skuModel?.expireTime!! - System.currentTimeMillis())
                }
            }, 300)
            it.onClick {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(
                        LogKeys.elementType(),
                        "BUTTON"
                    )
                    jsonObject.put(
                        LogKeys.elementName(),
                        "recharge"
                    )
                    jsonObject.put(LogKeys.actionType(), "REDIRECT")
                    jsonObject.put("page_url", PAGE)
                    jsonObject.put("page_url_parameter", "title=match")
                    UiLogHandler.getInstance()
                        .postClick(
                            jsonObject
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // While the countdown runs, the purchase popup for the saved sku is shown instead
                // of the recharge screen. It is created on the first such click and reused
                // afterwards.
                if (requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)
                        .isCountingDown()
                    && CommonConfig.getInstance().skuModel != null
                    && activity != null
                ) {
                    if (buyCountDownPopPop == null) {
                        buyCountDownPopPop = ViewUtils.createBuyPopup(
                            activity!!,
                            CommonConfig.getInstance().skuModel!!,
                            PAGE,
                            "-1",
                            PurchaseCallback(),
                            functionType = MatchModeKeys.videoMatch
                        ) { }
                    }
                    buyCountDownPopPop?.showAtLocation(
                        requireView().findViewById<ConstraintLayout>(R.id.container),
                        Gravity.CENTER, 0, 0
                    )
                } else {
                    if (context != null) {
                        SensorsLogReporter.currentFunction =
                            LogValues.URL_WATCH_VIDEO
                        SensorsLogReporter.currentPage =
                            LogValues.PAGE_RECHARGE
                        startActivity(
                            Intent(
                                context,
                                AddActivity::class.java
                            )
                        )
                    }
                }
            }
        }

        if (!isRequiredPermissionsGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isVisibleGlobal) {
                showRequestPermission()
            }
        } else {
            toVideoCall()
        }
    }

    /**
     * Cancels the watchdog and its pending skip, stops the scroll timer and removes the head card
     * from data, so a recreated view on this instance starts from the following card. It also
     * tells CommonConfig that video is off, before the base class tears down the view.
     */
    override fun onDestroyView() {
        hasDestory = true
        nextTimer?.cancel()
        loadFailRunnable?.let {
            MainThreads.remove(it)
            loadFailRunnable = null
        }
        scrollTimer?.cancel()
        scrollTimer = null
        data?.let {
            if (it.size > 0) {
                it.removeAt(0)
            }
        }
        CommonConfig.getInstance().onVideoToggled(false)
        super.onDestroyView()
    }

    /**
     * Acts only while the match view is showing. It creates the video engine once, setting the
     * room mode to MULTI_ROOM before creation. It restarts the camera preview after 2 s when the
     * camera may be used. If the user had gone away, it clears the flag and moves to the next card
     * instead of resuming the old one. Finally it resets isPause so the next onPause marks the
     * user away again.
     */
    override fun onResume() {
        super.onResume()
        if (requireView().findViewById<View?>(R.id.fragment_match_new) != null && requireView().findViewById<View>(
                R.id.fragment_match_new
            ).visibility == View.VISIBLE
        ) {
            requireView().findViewById<ConstraintLayout>(R.id.user_layout).visibility = View.VISIBLE
            if (engine == null) {
                ZegoExpressEngine.setRoomMode(ZegoRoomMode.MULTI_ROOM)
                engine = ZegoExpressEngine.createEngine(
                    CommonConfig.getInstance().zegoAppId(),
                    CommonConfig.getInstance().zegoAppSign(),
                    false,
                    ZegoScenario.GENERAL,
                    activity?.application,
                    null
                )
            }
            if (isRequiredPermissionsGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                MainThreads.postDelayed({
                    // The preview runs 2 s later, so the view may be gone by then; without this
                    // check requireView would throw.
                    if (view == null) return@postDelayed
                    requireView().findViewById<RoundTextureView?>(R.id.view_finder)
                        ?.setRadius(AutoSizeUtils.dp2px(ActivityStack.appContext, 10f))
                    requireView().findViewById<RoundTextureView?>(R.id.view_finder)?.applyRadius()
                    previewUserCamera()
                }, 2000)
            }
            if (hasToMsg) {
                hasToMsg = false
                switchToNext()
            }
            isPause = false
        }
    }

    /**
     * Set just before an interstitial is shown, so that the onPause it causes does not mark the
     * user away. onResume clears it.
     */
    var isPause = false
    override fun onPause() {
        super.onPause()
        // A normal pause marks the user away, which blocks play and startTimer until onResume
        // advances to a new card.
        if (!isPause) {
            hasToMsg = true
        }
        stopScroll()
        stopTimer()
        kotlin.runCatching {
            if (GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.instance().pause()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The loading timer starts on first visibility only and is kept in timer.
        timer = LoadingTimer()
        timer?.start()
    }

    /**
     * showloading and showLoadDialog behave the same way. The dialog is created on first use and
     * reused afterwards. context!! requires the fragment to be attached.
     */
    override fun showloading() {
        if (loadingDialog == null) {
            loadingDialog =
                ViewUtils.createLoadingDialog(context!!, "", true)
        }
        loadingDialog?.show()
    }

    override fun showLoadDialog() {
        if (loadingDialog == null) {
            loadingDialog =
                ViewUtils.createLoadingDialog(context!!, "", true)
        }
        loadingDialog?.show()
    }

    override fun hideloading() {
        loadingDialog?.dismiss()
    }

    /**
     * Binds the rounded texture view as the local camera canvas, filling it while keeping the
     * aspect ratio, and starts the preview through ZegoEngineHolder. Every caller waits 2 s and
     * checks the view first.
     */
    fun previewUserCamera() {
        val canvas =
            ZegoCanvas(requireView().findViewById<RoundTextureView>(R.id.view_finder))
        canvas.viewMode = ZegoViewMode.ASPECT_FILL
        ZegoEngineHolder.startPreview(canvas)
    }

    /**
     * The away flag. It is set when the user leaves the card flow: chat, history, author page, a
     * pause, a hidden fragment or CLOSE_MATCH. It is cleared by onResume, a return to visibility,
     * a history popup dismissal or toCall, each of which then plays or advances. While it is true,
     * play and startTimer return at once.
     */
    var hasToMsg = false

    /**
     * RxBus request to halt the current card. It marks the user away, disarms the progress bar and
     * pauses the shared player, but the card stays in data.
     */
    @Subscribe(tags = [Tag("CLOSE_MATCH")], thread = EventThread.MAIN_THREAD)
    fun closeMatch(arg: String) {
        hasToMsg = true
        stopTimer()
        kotlin.runCatching {
            if (GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.instance().pause()
            }
        }
    }

    /**
     * Disarms the progress bar. The finish listener is replaced with a no-op first, then the bar
     * is cleared and hidden, so a bar that was about to finish cannot advance the card.
     */
    private fun stopTimer() {
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.setOnBothLineProgressFinishListener { }
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.clear()
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.visibility = View.GONE
    }

    /**
     * Starts the per-card progress bar, which advances through switchToNext when it completes. It
     * does nothing while the user is away or when data is empty. With ads available and an
     * adInterval of 3, the calls where isAdmobShow is 1, 4, 7 and so on show an interstitial
     * instead of starting the bar. The counter still increases on those calls.
     */
    private fun startTimer() {
        if (hasToMsg) {
            return
        }
        if (data?.size == 0) {
            return
        }
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.clear()
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.visibility = View.VISIBLE
        if (AdManager.isAdsAvailable()) {
            // The first call has isAdmobShow at 0 and never shows an ad. From then on, (count - 1)
            // % adInterval == 0 selects every adInterval-th call.
            if (isAdmobShow > 0 && ((isAdmobShow - 1) % (CommonConfig.getInstance().adInterval())) == 0) {
                stopTimer()
                isPause = true
                AdManager.showInterstitial()
            } else {
                requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.start(timeLine, 1, 1)
                requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.setOnBothLineProgressFinishListener {
                    switchToNext()
                }
            }
        } else {
            requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.start(timeLine, 1, 1)
            requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.setOnBothLineProgressFinishListener {
                switchToNext()
            }
        }
        isAdmobShow += 1
    }

    var loadingAnimation: LottieAnimationView? = null


    /**
     * Shows the start layout with a looping Lottie animation inside a square half the screen
     * width; a 1080 px wide screen gives 540 by 540 px. Earlier children of the layout are removed
     * so only one animation is shown. Any exception ends the setup silently.
     */
    private fun showMatchLoadingView() {
        try {
            val animationLayout = requireView().findViewById<FrameLayout>(R.id.animation_layout)
            animationLayout.layoutParams.width = SystemUtil.getScreenWidthFromContext(ActivityStack.appContext) / 2
            animationLayout.layoutParams.height = animationLayout.layoutParams.width
            requireView().findViewById<ConstraintLayout?>(R.id.start)?.visibility = View.VISIBLE
            requireView().findViewById<Group?>(R.id.play)?.visibility = View.GONE
            loadingAnimation = LottieAnimationView(context)
            loadingAnimation!!.setAnimation("start_video_match.json")
            loadingAnimation!!.repeatCount = Int.MAX_VALUE
            loadingAnimation?.visibility = View.VISIBLE

            animationLayout.removeAllViews()
            animationLayout.addView(loadingAnimation)
            animationLayout.visibility = View.VISIBLE
            loadingAnimation?.removeAllAnimatorListeners()
            loadingAnimation?.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    startMatchNumAnimation()
                }

            })
            loadingAnimation?.playAnimation()
            // The counter animation is started here and again by the start listener above, so it
            // may be started twice in a row.
            startMatchNumAnimation()
        } catch (e: Exception) {

        }
    }

    /**
     * Counts up to a random number between 300 and 1499 over 1.4 s. When the count ends,
     * hideAnimation runs on the main thread and reveals the cards. An error from hideAnimation is
     * caught, in which case the reveal does not happen.
     */
    private fun startMatchNumAnimation() {
        val number = Random.nextInt(300, 1500)
        requireView().findViewById<RunTextView?>(R.id.number)?.setAnimateListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                MainThreads.post {
                    try {
                        hideAnimation()
                    } catch (e: Throwable) {

                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        requireView().findViewById<RunTextView?>(R.id.number)?.runWithAnimation(number, 1400L)
    }

    /**
     * Builds the full-screen permission popup once and shows it after the container's next layout
     * pass. On dismissal it checks the permission again and closes the whole screen if the camera
     * is still denied. Its first action requests CAMERA; its other action closes the screen.
     */
    fun showRequestPermission() {
        if (requestPermissionPopu == null) {
            requestPermissionPopu = com.zyyoona7.popup.EasyPopup.create()
            requestPermissionPopu?.setContentView(
                context,
                R.layout.request_permission_layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            requestPermissionPopu?.setOnDismissListener {
                if (!isRequiredPermissionsGranted()) {
                    finishMatch()
                    activity?.finish()
                }
            }
            requestPermissionPopu?.setFocusAndOutsideEnable(false)
            requestPermissionPopu?.apply()
            requestPermissionPopu?.let {
                val tip = it.findViewById<View?>(R.id.tip3)
                tip?.onClick {
                    val rxPermissions =
                        RxPermissions(activity!!)
                    // toVideoCall runs on whatever answer the request gives. A denial is handled
                    // by the dismiss listener, which finishes the activity.
                    rxPermissions.request(
                        Manifest.permission.CAMERA
                    ).subscribe {
                        toVideoCall()
                        requestPermissionPopu?.dismiss()
                    }
                }
            }
            requestPermissionPopu?.let {
                val exit = it.findViewById<View?>(R.id.tip4)
                exit?.onClick {
                    requestPermissionPopu?.dismiss()
                    finishMatch()
                    activity?.finish()
                }
            }
        }
        requireView().findViewById<ConstraintLayout?>(R.id.container)?.post {
            requestPermissionPopu?.showAtLocation(requireView().findViewById<ConstraintLayout?>(R.id.container), Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Its only effect is a verbose log line.
     */
    private fun stopScroll() {
        ankoLogger.verbose { "videocall->stop scroll" }
    }

    /**
     * Sets the stopReal flag. toVideoCall calls it before starting the match.
     */
    private fun stopReal() {
        stopReal = true
    }

    /**
     * RxBus entry point that lets other screens advance this one to its next card.
     */
    @Subscribe(tags = [Tag("MATCH_SWITCH_NEXT")], thread = EventThread.MAIN_THREAD)
    fun switchToNext(tag: String) {
        switchToNext()
    }

    /**
     * Advances to the next card. With one card or none left, the session ends through
     * showFreeLimit instead. Otherwise the head card's watch time is logged, it joins history and
     * is removed, more cards are requested when three or fewer remain, the adapter is refreshed
     * and play shows the new head. Example: with 5 cards the removal leaves 4 and no request is
     * made; with 4 it leaves 3 and onReady is called.
     */
    private fun switchToNext() {
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.clear()
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.visibility = View.GONE
        if ((data?.size ?: 0) <= 1) {
            showFreeLimit()
            return
        }
        if ((data?.size ?: 0) > 0) {

            data?.getOrNull(0)?.let {
                logTimeNew(it)
                if (historyData != null && historyData?.contains(it) == false) {
                    historyData?.add(it)
                }
            }
            data?.removeAt(0)

            if (data!!.size <= 3) {
                presenter.onReady()
            }
            if (activity != null) {
                requireActivity().runOnUiThread {
                    mAdapter?.notifyDataSetChanged()
                }
            }
            CommonConfig.getInstance().checkRateUsPrompt()
            play(currentPosition++)
        }

    }

    /**
     * Performs the same advance as switchToNext but first stores result on the outgoing card. With
     * one card or none left it just returns and leaves the session open. The watchdog uses it to
     * mark a video that never prepared.
     */
    private fun switchToNextFor(result: String) {
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.clear()
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.visibility = View.GONE
        if ((data?.size ?: 0) <= 1) {
            return
        }
        if ((data?.size ?: 0) > 0) {

            data?.getOrNull(0)?.let {
                it.taskResult = result
                logTimeNew(it)
                if (historyData != null && historyData?.contains(it) == false) {
                    historyData?.add(it)
                }
            }
            data?.removeAt(0)

            if (data!!.size <= 3) {
                presenter.onReady()
            }
            if (activity != null) {
                requireActivity().runOnUiThread {
                    mAdapter?.notifyDataSetChanged()
                }
            }
            CommonConfig.getInstance().checkRateUsPrompt()
            play(currentPosition++)
        }
    }

    /**
     * Starts the match. It colours the progress bar, shows the loading animation, then uses the
     * cards held in CommonConfig when there are any, or asks the presenter for them. It then sets
     * up the user layout, the video engine and the delayed camera preview as onResume does. If the
     * user had been marked away, it clears the flag and restarts play and the progress bar.
     */
    private fun toCall() {
        requireView().findViewById<BothLineProgress?>(R.id.bp_loading)?.setPorgressColor("#ff4e68")

        initInfo()
        showMatchLoadingView()

        if (CommonConfig.getInstance().girls.isNullOrEmpty().not()) {
            setData(CommonConfig.getInstance().girls!!, true)
        } else {
            // An empty but non-null list from CommonConfig becomes data, so later setData calls
            // that append add their cards to it.
            if (CommonConfig.getInstance().girls != null) {
                data = CommonConfig.getInstance().girls
            }
            presenter.onReady()
        }
        requireView().findViewById<ConstraintLayout>(R.id.user_layout).visibility = View.VISIBLE
        if (engine == null) {
            ZegoExpressEngine.setRoomMode(ZegoRoomMode.MULTI_ROOM)
            engine = ZegoExpressEngine.createEngine(
                CommonConfig.getInstance().zegoAppId(),
                CommonConfig.getInstance().zegoAppSign(),
                false,
                ZegoScenario.GENERAL,
                activity?.application,
                null
            )
        }

        if (isRequiredPermissionsGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            MainThreads.postDelayed({
                if (view == null) return@postDelayed
                requireView().findViewById<RoundTextureView?>(R.id.view_finder)
                    ?.setRadius(AutoSizeUtils.dp2px(ActivityStack.appContext, 10f))
                requireView().findViewById<RoundTextureView?>(R.id.view_finder)?.applyRadius()
                previewUserCamera()
            }, 2000)
        }
        if (hasToMsg) {
            hasToMsg = false
            play(currentPosition)
            startTimer()
        }
    }

    /**
     * Reveals the card list only when it is GONE; other visibility states are left unchanged.
     */
    fun showListNew() {
        requireView().findViewById<RecyclerView?>(R.id.list).let {
            if (it != null && it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Grows currentRealNum by a random step that shrinks as the total rises. Up to 1000 the step
     * is 300 to 999; above 1000 it is under 100, above 2000 under 50, above 3000 under 20, above
     * 4000 under 10 and above 5000 under 5. Example: at 1200, a draw of 40 gives 1240. Nothing
     * changes while the fragment is not added.
     */
    override fun startReal(nowTime: Long) {
        if (isAdded) {
            var toAddNum: Int = Random.nextInt(300, 1000)
            if (currentRealNum > 5000) {
                toAddNum = Random.nextInt(0, 5)
            } else if (currentRealNum > 4000) {
                toAddNum = Random.nextInt(0, 10)
            } else if (currentRealNum > 3000) {
                toAddNum = Random.nextInt(0, 20)
            } else if (currentRealNum > 2000) {
                toAddNum = Random.nextInt(0, 50)
            } else if (currentRealNum > 1000) {
                toAddNum = Random.nextInt(0, 100)
            }
            currentRealNum += toAddNum
        }

    }

    /**
     * Entry point once the camera may be used. It records the click, runs the stop hooks and then
     * starts the match through toCall.
     */
    private fun toVideoCall() {
        hasClick = true
        stopScroll()
        stopReal()
        toCall()
    }


    /**
     * Ends the session and closes the host activity. The SHOW_FREE_TIMES_FINISH event is posted at
     * most once per fragment instance, guarded by freeNotificationSended, even though several
     * paths lead here.
     */
    fun showFreeLimit() {
        finishMatch()
        activity?.finish()
        if (!freeNotificationSended) {
            RxBus.get().post("SHOW_FREE_TIMES_FINISH", "")
            freeNotificationSended = true
        }
    }

    var freeNotificationSended = false

    /**
     * Asks whether to leave. The popup is built once, the first time a context exists, and reused
     * afterwards. Exit ends the session and closes the activity; the other button only dismisses
     * the popup. Showing is wrapped in runCatching, so a missing view does not propagate an
     * exception.
     */
    fun showExitPopu() {

        if (exitPopup == null && context != null) {
            val root = LayoutInflater.from(context).inflate(R.layout.match_popu_exit_live, null)
            val exit = root.findViewById<TextView?>(R.id.exit)
            val ok = root.findViewById<TextView?>(R.id.ok)
            exit?.onClick {
                finishMatch()
                activity?.finish()
                exitPopup?.dismiss()
            }

            ok?.onClick {
                exitPopup?.dismiss()
            }
            exitPopup =
                com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
                    .view(root)
                    .arrow(true)
                    .dimAmount(0.6f)
                    .shadow(false)
                    .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
                    .onDismiss {
                    }
        }
        kotlin.runCatching { exitPopup?.show(requireView().findViewById<ConstraintLayout?>(R.id.container)) }
    }

    override fun showLikeResult(message: String) {
        FcmLogger.postToast(message)
    }

    override fun showNoData() {
    }

    override fun showError() {
    }

    override fun showList(itemList: List<Girl>) {
    }

    override fun initViewData(integer: Int?) {
    }

    /**
     * Updates the badge from an RxBus count. arg must be a decimal integer string. The badge hides
     * for zero or less. The click handler set here does the same as the one from initView.
     */
    @Subscribe(tags = [Tag("UPDATE_UNREAD")], thread = EventThread.MAIN_THREAD)
    fun updateUnread(arg: String) {
        val unrearNum = arg.toInt()
        if (unrearNum > 0) {
            requireView().findViewById<TextView?>(R.id.num_tv)?.text = unrearNum.toString()
            requireView().findViewById<ConstraintLayout?>(R.id.message_layout)?.visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout?>(R.id.message_layout)
                ?.onClick {
                    activity?.finish()
                    finishMatch()
                    if (CommonConfig.getInstance().isExpired()) {
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.defaultTab())
                    } else {
                        if ((SpUtils.getInstances().getString(
                                ConfigKeys.unreadNum(),
                                "0"
                            )?.toInt() ?: 0) == (SpUtils.getInstances().getString(
                                ConfigKeys.lastUnreadNum(),
                                "0"
                            )?.toInt() ?: 0)
                        ) {
                            RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.unreadTab())
                        } else {
                            RxBus.get().post(
                                "SHOW_MSG_LIST",
                                MessageListConfig.defaultTab()
                            )
                        }
                    }
                }
        } else {
            requireView().findViewById<ConstraintLayout?>(R.id.message_layout)?.visibility =
                View.GONE
        }
    }

    @Subscribe(tags = [Tag("NEW_EXPIRE_TIME")], thread = EventThread.MAIN_THREAD)
    fun updateCountDown(arg: String) {
        requireView().findViewById<RechargeImageButton?>(R.id.recharge_coin)?.let {
            // Delayed 300 ms like the initial countdown. It does nothing when no sku is held, and
            // the remaining time is expireTime minus now in milliseconds.
            MainThreads.postDelayed({
                CommonConfig.getInstance().skuModel?.let { sku ->
                    it.setCountDown(sku.expireTime - System.currentTimeMillis())
                }
            }, 300)
        }

    }

    /**
     * After a special purchase, the countdown on the recharge button stops and the cached purchase
     * popup releases its repository.
     */
    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(arg: String) {
        requireView().findViewById<RechargeImageButton?>(R.id.recharge_coin)?.let {
            it.stopCountDown()
            buyCountDownPopPop?.releaseRepository()
        }
    }

    /**
     * Loads the newest sender's avatar into the badge icon, with a fallback image on error.
     */
    @Subscribe(tags = [Tag("NEW_GIRL_INFO")], thread = EventThread.MAIN_THREAD)
    fun updateMsgIcon(newGirl: Girl) {
        val authorId = newGirl.authorId
        // The cache key is udid when authorId is "0" or blank, otherwise authorId.
        val iconId = if ("0" == authorId || authorId.isNullOrBlank()) newGirl.udid else authorId
        IconUrlCache.getInstance().loadAvatars(
            newGirl.avatarList?.getOrNull(0)?.url,
            iconId,
            newGirl.avatarList,
            requireView().findViewById<ImageView>(R.id.girl_icon),
            RequestOptions().error(R.drawable.girl3).transform(CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL),
            DrawableTransitionOptions.withCrossFade()
        )
    }

    /**
     * Presenter reply to getWhatsapp. It acts only while the card on screen is the one the unlock
     * was requested for. A zero code with a non-blank number charges the WhatsApp price for that
     * author and shows the number on the current card. Any other reply hides that block and shows
     * a toast without charging.
     */
    override fun updateWhatsapp(whatsAppResponse: WhatsAppResponse) {
        if (currentAuthorId == authorId) {
            if (whatsAppResponse.code == 0 && whatsAppResponse.data?.isNotBlank() == true) {
                val consumeLogModel =
                    getConsumeLogModel("coinsPerWhatsapp", bean)
                CommonConfig.getInstance().deductCoinsForAuthor(
                    "coinsPerWhatsapp",
                    currentAuthorId,
                    consumeLogModel
                )
                if (currentView != null) {
                    currentView?.findViewById<FrameLayout?>(R.id.whatsapp_info)?.visibility =
                        View.VISIBLE
                    currentView?.findViewById<LinearLayout?>(R.id.whatapp_account_layout)?.visibility =
                        View.VISIBLE
                    currentView?.findViewById<TextView?>(R.id.whatapp_account)?.text =
                        whatsAppResponse.data
                }
            } else {
                if (currentView != null) {
                    currentView?.findViewById<FrameLayout?>(R.id.whatsapp_info)?.visibility =
                        View.GONE
                }
                FcmLogger.postToast("The girl hasn't update her whatsapp")
            }
        }
    }

    /**
     * Builds the purchase log record. A null girl gives empty id, country and library fields, and
     * function is always the video match mode.
     */
    fun getConsumeLogModel(buyType: String, bean: Girl?): ConsumeLogModel {
        return ConsumeLogModel().apply {
            girlUdid = bean?.authorId ?: ""
            girlCountry = bean?.locale ?: ""
            function = MatchModeKeys.videoMatch
            source_channel = buyType
            cgLibrary = bean?.cgLibrary ?: ""
        }
    }

    override fun dismissDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Offers the history unlock for coins. The avatar comes from the most recent history entry, or
     * is empty when history is empty. Status 0 from the popup unlocks and opens history. On
     * dismissal, if the user is still away, play and the progress bar resume, and resetWindow then
     * undoes the darkWindow applied after showing.
     */
    private fun showHistoryBuyPop() {
        val authorAvatar = if (historyData.isNullOrEmpty().not()) {
            val historyGirl = historyData?.lastOrNull()
            IconUrlCache.getInstance().resolveAvatarUrl(
                historyGirl?.authorId!!,
                historyGirl?.avatarList ?: arrayListOf()
            )
        } else {
            ""
        }
        val buyCoinsCallback = object : ViewUtils.ClickCallBack {
            override fun enoughClick(status: Int) {
                when (status) {
                    0 -> {
                        toHistoryAfterPay()
                    }
                }
            }
        }
        val dismissCallback = object : ViewUtils.PopDismissListener {
            override fun onDismiss() {
                if (hasToMsg) {
                    hasToMsg = false
                    play(currentPosition)
                    startTimer()
                }
                resetWindow()
            }

        }

        val historyPopupCallback = HistoryBuyCallback()
        historyPopu = ViewUtils.createBuyCoinsPopupWithDefaults(
            activity!!,
            PAGE_URL,
            1,
            0,
            "coinsPerHistory",
            buyCoinsCallback,
            dismissCallback,
            historyPopupCallback,
            resources.getString(R.string.Buy_Vip_And_Coins_tv41),
            resources.getString(R.string.Buy_Vip_And_Coins_tv42),
            "",
            "unlock_history",
            authorId.toString(),
            authorAvatar,
            "",
            resources.getString(R.string.Buy_Vip_And_Coins_tv43),
            0,
            author_country = authorCountry
        )
        // hasToMsg is set only when showing did not throw, so a failed show leaves play running.
        kotlin.runCatching {
            historyPopu?.showAtLocation(
                requireView().findViewById<ConstraintLayout>(R.id.container),
                Gravity.BOTTOM, 0, 0
            )
            hasToMsg = true
        }
        darkWindow()
    }

    /**
     * Opens history directly when its price is 0 or CommonConfig reports expired, and otherwise
     * through the coin popup. In both cases the user is marked away and the progress bar disarmed
     * first. The list travels as a serialized extra under the key "column-count", and the result
     * returns with request code HISTORY_RESULT.
     */
    private fun toHistory() {
        hasToMsg = true
        stopTimer()
        if (CommonConfig.getInstance().historyPrice() == 0 || CommonConfig.getInstance().isExpired()) {
            val intent = Intent(context, GirlHistoryActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("column-count", historyData)
            intent.putExtras(bundle)
            startActivityForResult(intent, HISTORY_RESULT)
        } else {
            showHistoryBuyPop()
        }
    }

    /**
     * Charges the history price against the last history entry's author, then opens the history
     * screen the same way toHistory does.
     */
    private fun toHistoryAfterPay() {
        hasPayHistory = true
        val consumeLogModel = getConsumeLogModel("coinsPerHistory", historyData?.lastOrNull())
        CommonConfig.getInstance().deductCoinsForAuthor(
            "coinsPerHistory",
            historyData?.lastOrNull()?.authorId.toString(),
            consumeLogModel
        )
        hasToMsg = true
        val intent = Intent(context, GirlHistoryActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("column-count", historyData)
        intent.putExtras(bundle)
        startActivityForResult(intent, HISTORY_RESULT)
    }

    /**
     * Becoming visible while the match view shows clears the away flag and advances to a new card,
     * so a return to visibility moves past the card that was on screen before. Becoming hidden
     * marks the user away and hides the user layout.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        isVisibleGlobal = isVisible
        if (isVisible) {
            val matchViews = requireView().findViewById<View?>(R.id.fragment_match_new)
            if (matchViews != null && matchViews.visibility == View.VISIBLE) {
                requireView().findViewById<ConstraintLayout?>(R.id.user_layout)?.visibility =
                    View.VISIBLE
                hasToMsg = false
                switchToNext()
            } else {
                requireView().findViewById<ConstraintLayout?>(R.id.user_layout)?.visibility = View.GONE
            }

        } else {
            hasToMsg = true
            stopScroll()
            requireView().findViewById<ConstraintLayout?>(R.id.user_layout)?.visibility = View.GONE
        }
    }

    /**
     * Tab switch over RxBus. "Match" repeats onResume's engine and camera setup without touching
     * the card. Any other tab marks the user away and pauses the progress bar and the video,
     * unless the user is already away.
     */
    @Subscribe(tags = [Tag("MATCH_VISIBLE_CHANGE")], thread = EventThread.MAIN_THREAD)
    fun onMatchVisibleChange(event: String) {
        if ("Match" == event) {
            if (requireView().findViewById<View?>(R.id.fragment_match_new) != null && requireView().findViewById<View?>(
                    R.id.fragment_match_new
                ).visibility == View.VISIBLE
            ) {
                requireView().findViewById<ConstraintLayout?>(R.id.user_layout)?.visibility =
                    View.VISIBLE
                if (engine == null) {
                    ZegoExpressEngine.setRoomMode(ZegoRoomMode.MULTI_ROOM)
                    engine = ZegoExpressEngine.createEngine(
                        CommonConfig.getInstance().zegoAppId(),
                        CommonConfig.getInstance().zegoAppSign(),
                        false,
                        ZegoScenario.GENERAL,
                        activity?.application,
                        null
                    )
                }
                if (isRequiredPermissionsGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    MainThreads.postDelayed({
                        if (view == null) return@postDelayed
                        requireView().findViewById<RoundTextureView?>(R.id.view_finder)
                            ?.setRadius(AutoSizeUtils.dp2px(ActivityStack.appContext, 10f))
                        requireView().findViewById<RoundTextureView?>(R.id.view_finder)?.applyRadius()
                        previewUserCamera()
                    }, 2000)
                }
            }
        } else {
            if (requireView().findViewById<View?>(R.id.fragment_match_new) != null && requireView().findViewById<View?>(
                    R.id.fragment_match_new
                ).visibility == View.VISIBLE
            ) {
                if (!hasToMsg) {
                    hasToMsg = true
                    stopTimer()
                    kotlin.runCatching {
                        if (GSYVideoManager.instance().isPlaying) {
                            GSYVideoManager.instance().pause()
                        }
                    }
                }
            }
        }
    }

    /**
     * Tells CommonConfig that video is off each time the fragment stops; onDestroyView does the
     * same.
     */
    override fun onStop() {
        super.onStop()
        CommonConfig.getInstance().onVideoToggled(false)
    }

    /**
     * Opens the author detail page for a card and marks the user away. The avatar argument falls
     * back to authorAvator when the card has no avatars. The video id is the first resource id for
     * video cards and "-1" otherwise.
     */
    private fun toAuthor(bean: Girl) {
        hasToMsg = true
        SensorsLogReporter
            .currentFunction = LogValues.URL_WATCH_VIDEO
        SensorsLogReporter
            .currentPage =
            LogValues.ACCOUNT_CENTER_INFOR
        SensorsLogReporter
            .previousPageAlt =
            LogValues.MATCH_XINGXING
        SensorsLogReporter
            .previousPage =
            LogValues.URL_WATCH_VIDEO
        SensorsLogReporter
            .triggerPage =
            LogValues.ACCOUNT_CENTER_INFOR
        val intent = Intent(
            this@MatchFragmentNew.context,
            AuthorDetailActivity::class.java
        )
        val bundle = Bundle()
        bundle.putSerializable(AuthorFragment.ARG_DATA, bean)
        bundle.putString(
            AuthorFragment.ARG_AUTHOR_ID,
            bean.authorId
        )
        bundle.putString(
            AuthorFragment.ARG_AUTHOR_NAME,
            bean.nickname
        )
        if (bean.type.isNullOrBlank().not()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, bean.type)
        }
        bundle.putString(
            AuthorFragment.ARG_AUTHOR_AVATOR,
            if (bean.avatarList.isNullOrEmpty()) authorAvator else bean.avatarList?.get(0).toString()
        )
        bundle.putString(
            AuthorFragment.ARG_AUTHOR_UDID,
            bean.udid
        )
        bundle.putString(
            AuthorFragment.SOURCE_CHANNEL,
            ConfigPage.matchPage()
        )

        // An error while building the video id is ignored, which leaves that extra unset.
        try {
            bundle.putString(
                AuthorFragment.ARG_VIDEO_ID,
                if (bean.video) {
                    if (bean.resourceList.isNullOrEmpty()) "-1" else bean.resourceList?.get(0)?.let { it.id.toString() } ?: "-1"
                } else {
                    "-1"
                }
            )
        } catch (e: Exception) {

        }

        intent.putExtras(bundle)
        startActivity(intent)
    }

    var authorCountry = ""
    var authorAvator = ""
    var currentPlay = "-1"

    /**
     * Warms the cache for the first card of an incoming batch, the same way play warms the next
     * card. It caches the first video, putting the cached local URL first in playUrlList when it
     * is non-empty, or the first cover of each image resource, plus the first avatar. data must be
     * non-empty; setData checks that before calling.
     */
    private fun preloadItem(data: List<Girl>) {
        data[0].let {
            if (it.video) {
                data[0].resourceList?.let {
                    if (it.isNotEmpty() && it[0].playUrlList.isNullOrEmpty().not()) {
                        VideoCache.getInstance()
                            .cacheVideo(
                                ActivityStack.appContext, data[0].resourceList!![0].playUrlList!![0],
                                data[0].resourceList!![0].link, null
                            ) { url ->
                                if (url.isNotEmpty()) {
                                    data.firstOrNull()?.resourceList?.firstOrNull()?.playUrlList?.add(0, url)
                                }
                            }
                    }
                }
            } else {
                data[0].resourceList?.let {
                    if (it.isNotEmpty()) {
                        data[0].resourceList?.forEach {
                            VideoCache.cacheCoverUrl(it.coverList?.get(0))
                        }
                    }
                }
            }
            VideoCache.cacheCoverUrl(data[0].avatarList?.getOrNull(0)?.url)

        }
    }

    /**
     * Presenter delivery of cards. An empty batch ends the session only when it is not the first
     * and exactly one card is left; otherwise it is ignored. A first batch replaces data, and
     * later ones are appended. The list is built here only when none exists yet and the reveal
     * animation has ended; before that, the reveal builds it.
     */
    override fun setData(data: ArrayList<Girl>, isFirst: Boolean) {
        if (data.isEmpty()) {
            if ((this.data?.size ?: 0) == 1 && !isFirst) {
                showFreeLimit()
            }
            return
        }
        preloadItem(data)
        if (isFirst) {
            this.data = data
        } else {
            this.data?.addAll(data)
        }
        if (this.data!!.size != 0 && mAdapter == null && hasEndAnimation) {
            initList(this.data!!)
        }
    }

    var requestPermissionPopu: com.zyyoona7.popup.EasyPopup? = null

    /**
     * Builds the list only when no adapter exists and the list view is present, so repeated
     * reveals do not rebuild it.
     */
    private fun showGirl(girls: ArrayList<Girl>) {
        if (mAdapter == null) {
            if (requireView().findViewById<RecyclerView?>(R.id.list) == null) {
                return
            }
            initList(girls)
        }
    }

    /**
     * Opens the chat screen for a card and marks the user away. Several analytics page fields are
     * set before the activity starts.
     */
    private fun toMsg(girl: Girl) {
        hasToMsg = true
        SensorsLogReporter.currentFunction = LogValues.URL_WATCH_VIDEO
        SensorsLogReporter.currentPage = LogValues.CHAT_DETAIL
        SensorsLogReporter.previousPageAlt = LogValues.MATCH_XINGXING
        SensorsLogReporter.previousPage = LogValues.URL_WATCH_VIDEO
        SensorsLogReporter.triggerPage = LogValues.CHAT_DETAIL
        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        bundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        bundle.putString(ChatDetailActivity.argParam11, girl.type)
        bundle.putString(ChatDetailActivity.argParam13, girl.udid)
        bundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.getOrNull(0)?.url)
        bundle.putSerializable(ChatDetailActivity.argParam5, girl)
        // Send an automatic greeting on a new day, or while under the daily limit
        val helloCount = SpUtils.getInstances().getInt(ConfigKeys.helloCount(), 0)
        // Example: with maxHelloTimes 3 and two greetings already sent today, this one is sent and
        // the count becomes 3, and later chats that day send none. The first chat on a new day
        // resets the count to 1.
        if (DateUtils.isNewDay(SpUtils.getInstances().getLong(ConfigKeys.helloTime(), 0L))) {
            bundle.putString(ChatDetailActivity.hello, "hello")
            SpUtils.getInstances().putInt2(ConfigKeys.helloCount(), 1)
            SpUtils.getInstances().putLong(ConfigKeys.helloTime(), System.currentTimeMillis())
        } else if (helloCount < CommonConfig.getInstance().maxHelloTimes()) {
            bundle.putString(ChatDetailActivity.hello, "hello")
            SpUtils.getInstances().putInt2(ConfigKeys.helloCount(), helloCount + 1)
            SpUtils.getInstances().putLong(ConfigKeys.helloTime(), System.currentTimeMillis())
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Opens a live call with the card after posting the click log. Blank ids fall back to each
     * other: a blank authorId uses udid, and a blank udid uses authorId. A blank type is sent as
     * "mock". Nothing happens without a context, and unlike toMsg, hasToMsg is not set here.
     */
    private fun toMessage(girl: Girl) {
        if (context != null) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(LogKeys.elementName(), "video_call")
                jsonObject.put(LogKeys.elementType(), "BUTTON")
                jsonObject.put(LogKeys.actionType(), "REDIRECT")
                jsonObject.put("page_url_parameter", "title=videomatch")
                jsonObject.put("page_url", PAGE_URL)
                jsonObject.put("author_id_str", girl.udid)
                jsonObject.put(LogKeys.girlCountry(), girl.locale ?: "")
                UiLogHandler.getInstance().postClick(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            SensorsLogReporter.currentPage = LogValues.VIDEO_PLAY
            SensorsLogReporter.currentFunction = LogValues.URL_WATCH_VIDEO
            SensorsLogReporter.triggerPage = LogValues.VIDEO_PLAY
            SensorsLogReporter.previousPage = LogValues.URL_WATCH_VIDEO
            SensorsLogReporter.previousPageAlt = LogValues.MATCH_XINGXING
            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, girl)
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "play_vertical")
            intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
            intent.putExtra(LiveActivity.KEY_GENDER, "female")
            if (girl.type.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
            }
            if (girl.authorId.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
            }
            if (girl.udid.isNullOrBlank()) {
                intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
            } else {
                intent.putExtra(LiveActivity.KEY_UDID, girl.udid)
            }
            intent.putExtra(LiveActivity.KEY_PAGE, CallSourceConfig.matchSource())
            startActivity(intent)
        }
    }

    /**
     * Shows the connecting popup for the card, then sends the like to the presenter, with a null
     * nickname sent as empty.
     */
    private fun toMsg(bean: Girl, coverUrl: String) {
        showLoadingPopu(bean, coverUrl)
        presenter.onLike(bean.authorId.toString(), bean.nickname ?: "")
    }

    /**
     * Opens author detail for a given video. The video id derived from the card is written first
     * and then overwritten by videoId, so the page receives videoId.
     */
    private fun toVideoPlay(girl: Girl, videoId: String) {
        hasToMsg = true
        if (context == null) {
            return
        }
        SensorsLogReporter.currentFunction = LogValues.URL_WATCH_VIDEO
        SensorsLogReporter.currentPage = LogValues.ACCOUNT_CENTER_INFOR
        SensorsLogReporter.previousPageAlt = LogValues.MATCH_XINGXING
        SensorsLogReporter.previousPage = LogValues.URL_WATCH_VIDEO
        SensorsLogReporter.triggerPage = LogValues.ACCOUNT_CENTER_INFOR
        val intent = Intent(context, AuthorDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(AuthorFragment.ARG_DATA, girl)
        bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
        bundle.putString(AuthorFragment.ARG_DATA_FROM, AuthorFragment.ARG_FROM_MATCH)
        if (girl.type.isNullOrBlank().not()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        }
        bundle.putString(
            AuthorFragment.ARG_AUTHOR_AVATOR,
            if (girl.avatarList?.isEmpty()!!) authorAvator else girl.avatarList?.get(0).toString()
        )
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        try {
            bundle.putString(
                AuthorFragment.ARG_VIDEO_ID,
                if (girl.video) {
                    if (girl.resourceList.isNullOrEmpty()) "-1" else girl.resourceList?.get(0)?.let { it.id.toString() } ?: "-1"
                } else {
                    "-1"
                }
            )
        } catch (e: Exception) {

        }
        bundle.putString(AuthorFragment.ARG_VIDEO_ID, videoId)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Presenter callback that opens author detail. A blank authorId falls back to udid and a blank
     * type to "mock", as in toMessage.
     */
    override fun naviagteToAuthor(girl: Girl) {
        val bundle = Bundle()
        bundle.putSerializable(AuthorFragment.ARG_DATA, girl)
        if (girl.authorId.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
        }
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        if (girl.type.isNullOrBlank().not()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
        }
        bundle.putString(AuthorFragment.SOURCE_CHANNEL, ConfigPage.matchPage())
        SensorsLogReporter.currentFunction = LogValues.URL_WATCH_VIDEO
        SensorsLogReporter.currentPage = LogValues.ACCOUNT_CENTER_INFOR
        SensorsLogReporter.previousPageAlt = LogValues.MATCH_XINGXING
        SensorsLogReporter.previousPage = LogValues.URL_WATCH_VIDEO
        SensorsLogReporter.triggerPage = LogValues.ACCOUNT_CENTER_INFOR
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Asks the main screen to show the message list on its default tab, then tears the session
     * down.
     */
    private fun toMsgList() {
        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.defaultTab())
        finishMatch()
    }

    /**
     * Creates the 250 by 320 dp connecting popup on first use and binds its icon, name and dot
     * animation fields. Dismissing it clears isLoadingPopu and pauses the dots. LoadingUiTask then
     * runs on the UI thread, but only while an activity is attached.
     */
    private fun showLoadingPopu(bean: Girl, coverUrl: String) {
        if (loadingPopu == null) {
            loadingPopu = com.zyyoona7.popup.EasyPopup.create()
            loadingPopu?.setContentView(
                context,
                R.layout.popu_loading_video_call,
                AutoSizeUtils.dp2px(context, 250f),
                AutoSizeUtils.dp2px(context, 320f)
            )
            loadingPopu?.setFocusAndOutsideEnable(false)
            loadingPopu?.setOnDismissListener {
                isLoadingPopu = false
                loadingPAnimation?.pauseAnimation()
            }
            loadingPopu?.apply()
            loadingPopu!!.let {
                loadingIcon = it.findViewById<ImageView?>(R.id.icon)
                loadingName = it.findViewById<TextView?>(R.id.name)
                loadingPAnimation = it.findViewById<LottieAnimationView?>(R.id.animation_dot)
            }
        }
        if (activity != null) {
            requireActivity().runOnUiThread(LoadingUiTask(bean, this))
        }
    }

    companion object {
        private val TAG = MatchFragmentNew::class.java.simpleName

        /**
         * Always gives the new fragment an empty arguments Bundle.
         */
        @JvmStatic
        fun newInstance(): MatchFragmentNew {
            return MatchFragmentNew().apply {
                arguments = Bundle()
            }
        }
    }
}
