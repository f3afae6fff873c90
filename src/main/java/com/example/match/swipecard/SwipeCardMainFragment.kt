/*
 * Runs a swipe card screen that shows a queue of Girl cards one at a time. The head card plays as
 * a looping muted video or an auto-scrolling image strip, while the user's own camera preview
 * shows in viewFinder. Cards come from CommonConfig's cached list, or from the presenter through
 * setData. switchToNext drops the head, reports a skip and the watch time, asks for more cards
 * once three or fewer remain, and shows the free-end view once one or fewer remain. play,
 * startTimer and switchToNext all do nothing unless leavePage is false; the lifecycle and
 * tab-visibility callbacks set and clear that flag. Cards advance when the bpLoading timeline
 * ends, and an eight-second fallback skips videos that never become ready.
 */
package com.example.match.swipecard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.cache.VideoCache
import com.example.config.AnimationHelper
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.ThreadUtils
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.ActivityTracker
import com.example.config.VipSkuHelper
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.ZegoEngineManager
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.ChannelConfig
import com.example.config.config.ConfigKeys
import com.example.config.config.ConfigPage
import com.example.config.config.MatchModeKeys
import com.example.config.config.PurchasePageTypes
import com.example.config.config.SwipeActions
import com.example.config.config.TaskResultConst
import com.example.config.config.VipFeatureKeys
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.dialog.ReportPopup
import com.example.config.model.Girl
import com.example.config.model.WhatsAppResponse
import com.example.config.view.AutoScrollRecyclerView
import com.example.match.R
import com.example.match.databinding.FragmentSwipeCardMainBinding
import com.example.match.hunt.GirlRepository
import com.example.match.hunt.HuntLikePresenter
import com.example.match.hunt.MatchListener
import com.example.match.hunt.MatchView
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call.AuthorImagesAdapter
import com.brasabex.video.live.live.LiveActivity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.example.config.stats.ApiManager
import app.popup.PopupDialogs
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import java.util.ArrayList

/**
 * Acts as the MatchView handed to HuntLikePresenter in onCreate. New cards come back through
 * setData; the other view callbacks at the end are left empty.
 */
class SwipeCardMainFragment : BasePayFragment(), MatchView<MatchListener> {

    /**
     * Holds the card on show. play() sets it to data[0], and the like button, switchToNext,
     * SwipeLikeAnimatorListener and SwipeLikeCallCallback all read it.
     */
    var bean: Girl? = null
    /**
     * Serves as the page name in the skip, like and duration reports, for FollowModule, and as the
     * call entrance in toCall.
     */
    val Page_Url = "swipeCard"
    val TAG = "SwipeCardMainFragment"

    private var fragmentSwipeCardMainBinding: FragmentSwipeCardMainBinding? = null
    /**
     * Holds the queue of cards: index 0 is the card on show and index 1 is the one preloaded.
     * switchToNext removes the head, and setData replaces or extends the list.
     */
    private var data: ArrayList<Girl>? = arrayListOf()
    /**
     * Set when a card starts in play(). switchToNext passes it to reportVideoDuration as the start
     * of the time spent on that card.
     */
    private var startTime: Long = 0
    /**
     * Counts like taps, loaded from SpUtils in initView. The stored value stops at
     * likeRemindShowCount, so once three likes are stored the remind text stays hidden across
     * launches.
     */
    private var likeClickCount: Int = 0
    /**
     * Counts timeline auto-advances in a row. Skip, report, like and the tip's confirm button
     * reset it; when it reaches 2, startTimer shows a tip instead of advancing.
     */
    internal var autoPlayCount = 0

    /**
     * Per-card timeline length, read once when the fragment is built. It is matchDuration() times
     * 1000, so a value of 15 becomes 15000, which is passed to bpLoading.start.
     */
    var timeLine = CommonConfig.getInstance().matchDuration() * 1000L
    private val likeRemindShowCount = 3//3个以内显示
    /**
     * Starts as the binding's player and is later the player that reached onPrepared. play(),
     * onPause and hiding the tab pause it and drop the reference.
     */
    var currentPlayer: NoLoadWithDoubleUrlVideo? = null

    /**
     * Author id of the card being played. It is "-1" until the first card starts, and the report
     * button ignores that value. play() and playImageList compare it with the card's id before
     * starting media.
     */
    var currentPlayAuthorId = "-1"
    override lateinit var presenter: MatchListener
    /**
     * These three flags start as null, meaning not yet set. Checks written as leavePage != false
     * treat null as being away, so nothing plays until onFragmentVisibleChange or onResume sets
     * leavePage to false. isResume follows onResume and onPause; isVisibleChangeStop records
     * whether the tab was hidden.
     */
    private var isResume: Boolean? = null
    private var isVisibleChangeStop: Boolean? = null
    private var leavePage: Boolean? = null
    /**
     * True only after the current video's onPrepared. If it is still false when the fallback timer
     * ends, the card is skipped.
     */
    var isPlayNormal = false

    /**
     * Fallback timer created by countDownForNext. switchToNext cancels it when it advances, and
     * onDestroyView cancels it when the view goes.
     */
    var nextTimer: CountDownTimer? = null

    private var followModule: FollowModule? = null

    companion object {
        /**
         * Set from outside through setMatchTabFragmentIsVisible and shared by all instances.
         * onFragmentVisibleChange starts playback only when this is true as well as the fragment's
         * own visibility.
         */
        private var matchTabFragmentIsVisible: Boolean? = null

        @JvmStatic
        fun newInstance(): SwipeCardMainFragment {
            return SwipeCardMainFragment().apply {
                arguments = Bundle()
            }
        }

        fun setMatchTabFragmentIsVisible(isVisible: Boolean?) {
            matchTabFragmentIsVisible = isVisible
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository is given the base fragment's compositeDisposable. The presenter must
        // exist before loadData, which may call onReady.
        presenter = HuntLikePresenter(GirlRepository.create(compositeDisposable), this)
        followModule = FollowModule(Page_Url, MatchModeKeys.getSwipeCard())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentSwipeCardMainBinding = FragmentSwipeCardMainBinding.inflate(inflater)
        return fragmentSwipeCardMainBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the binding and the listeners set up by initView exist
        // before loadData can reach play().
        activity?.let {
            StatusBarUtils.setLightStatusBarAndPadding(it, fragmentSwipeCardMainBinding?.clInfoLayout)
        }
        loadData()
    }

    private fun loadData() {
        // Uses the cached card list when it has cards. An empty cached list is adopted as the
        // queue, and in that case, as with null, the presenter is asked for cards, which arrive
        // through setData.
        if (!CommonConfig.getInstance().getGirls().isNullOrEmpty()) {
            setData(CommonConfig.getInstance().getGirls()!!, true)
        } else {
            if (CommonConfig.getInstance().getGirls() != null) {
                data = CommonConfig.getInstance().getGirls()
            }
            presenter.onReady()
        }
    }

    private fun checkLikeRemindVisibility() {
        val tvRemind = fragmentSwipeCardMainBinding?.tvRemind
        // The remind text stays visible for the first likeRemindShowCount likes: counts 0, 1 and 2
        // show it, and 3 or more hide it.
        if (likeClickCount < likeRemindShowCount) {
            tvRemind?.visibility = View.VISIBLE
        } else {
            tvRemind?.visibility = View.GONE
        }
    }

    private fun initView() {

        // Restores the persisted like count before deciding whether the remind text shows.
        likeClickCount = SpUtils.getInstance().getInt(ConfigKeys.likeClickCountKey(), 0)
        checkLikeRemindVisibility()

        fragmentSwipeCardMainBinding?.bpLoading?.setPorgressColor("#FF4444")

        currentPlayer = fragmentSwipeCardMainBinding?.authorPlayer
        fragmentSwipeCardMainBinding?.tvSkip?.let {
            ViewClickUtils.click(it) {
                // A manual skip counts as interaction, so the unattended-advance counter starts
                // again.
                autoPlayCount = 0
                bean?.let { item -> SensorsLogReporter.reportSkipClick(item, Page_Url) }
                switchToNext()
            }
        }

        fragmentSwipeCardMainBinding?.ivReport?.let {
            ViewClickUtils.click(it) { view ->
                val context = activity ?: return@click
                val authorId = currentPlayAuthorId
                // Reporting needs a real author id, and "-1" means no card has started yet. After
                // a report, the card is skipped and the counter is reset.
                if (authorId.isNotEmpty() && authorId != "-1") {
                    ReportPopup.show(
                        context,
                        listOf(authorId),
                        "0",
                        view,
                        "Match",
                        object : ReportPopup.ReportCallback {
                            override fun onReport() {
                                autoPlayCount = 0
                                switchToNext()
                            }
                        }
                    )
                }
            }
        }

        // Decodes the line animation once from assets; play() restarts it for each video card with
        // stepToFrame(0, true). If decoding fails, the animation view simply stays empty.
        val svgaParser = SVGAParser(context)
        svgaParser.decodeFromAssets(
            "swipe_like_line.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    fragmentSwipeCardMainBinding?.svgaIvLine?.setVideoItem(videoItem)
                    fragmentSwipeCardMainBinding?.svgaIvLine?.loops = 1
                }

                override fun onError() {
                }

            }
        )

        // Half of J3() minus the DensityUtils.dp2px(52f) result, with height at half the width. For
        // example, 1080 and 156 give a width of 384 and a height of 192.
        val lineWidth = CommonConfig.getInstance().screenWidth / 2 - DensityUtils.dp2px(52f)
        val lineHeight = lineWidth / 2
        fragmentSwipeCardMainBinding?.svgaIvLine?.layoutParams?.width = lineWidth
        fragmentSwipeCardMainBinding?.svgaIvLine?.layoutParams?.height = lineHeight
        fragmentSwipeCardMainBinding?.ivSwipeLike?.let {
            ViewClickUtils.click(it) { view ->
                likeClickCount++
                if (likeClickCount <= likeRemindShowCount) {
                    // Only counts up to likeRemindShowCount are written, so the stored value stays
                    // at 3 while the in-memory count keeps growing.
                    SpUtils.getInstance().putInt2(ConfigKeys.likeClickCountKey(), likeClickCount)
                }
                checkLikeRemindVisibility()
                // Marking the card liked stops switchToNext from sending a skip result for it; the
                // like result is sent here instead.
                bean?.setLiked(true)
                bean?.getAuthorId()?.let { id -> ApiManager.swipeResult(id, SwipeActions.getLike()) }
                bean?.let { item -> SensorsLogReporter.reportLikeClick(item, Page_Url) }
                autoPlayCount = 0

                //重置状态再播放
                view.clearAnimation()
                // Restoring scale and alpha makes a repeated tap run the animation from the normal
                // look rather than from where the last run stopped.
                view.scaleX = 1f
                view.scaleY = 1f
                view.alpha = 1.0f
                val animator = AnimationHelper.createAnimator(view, 1f)!!
                // When the animation ends, SwipeLikeAnimatorListener shows the match popup, whose
                // action calls toCall for this card.
                animator.addListener(SwipeLikeAnimatorListener(this@SwipeCardMainFragment))
                animator.start()
            }
        }

        //圆角
        fragmentSwipeCardMainBinding?.viewFinder?.setRadius(DensityUtils.dp2px(10f))
        fragmentSwipeCardMainBinding?.viewFinder?.applyRadius()
        //全屏点击
        fragmentSwipeCardMainBinding?.clInfoLayout?.let {
            // Taps on the info layout and on the cover both open the author detail for the card on
            // show. Nothing happens before a card is set.
            ViewClickUtils.click(it) {
                bean?.let { girl ->
                    toAuthor(girl)
                }
            }
        }
        fragmentSwipeCardMainBinding?.authorCoverClick?.let {
            ViewClickUtils.click(it) {
                bean?.let { girl ->
                    toAuthor(girl)
                }
            }
        }
    }

    //去详情
    private fun toAuthor(girl: Girl) {
        // Sets the reporter's page context (current, previous and trigger pages) before leaving
        // for the detail screen.
        SensorsLogReporter.setCurrentFunction(LogValues.matchFunction())
        SensorsLogReporter.setCurrentPage(LogValues.authorDetailPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.homePage())
        SensorsLogReporter.setPreviousPage(LogValues.matchFunction())
        SensorsLogReporter.setTriggerPage(LogValues.authorDetailPage())


        val intent = Intent(context, AuthorDetailActivity::class.java)
        val data = Bundle()

        data.putSerializable(AuthorFragment.ARG_DATA, girl)
        data.putString(AuthorFragment.ARG_AUTHOR_ID, girl.getAuthorId())
        data.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.getNickname())
        // The type extra is added only when the type is not blank.
        if (!girl.getType().isNullOrBlank()) {
            data.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.getType())
        }
        // The avatar extra is the first avatar-list entry's toString() when the list has entries,
        // otherwise getAvatar().
        data.putString(
            AuthorFragment.ARG_AUTHOR_AVATOR, if (girl.getAvatarList().isNullOrEmpty()) {
                girl.getAvatar()
            } else {
                girl.getAvatarList()?.get(0).toString()
            }
        )
        data.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.getUdid())
        data.putString(AuthorFragment.SOURCE_CHANNEL, ConfigPage.swipeCardPage())

        // The video id is the first resource's id for video cards and "-1" otherwise. An exception
        // here is ignored and leaves the extra unset.
        try {
            var id = "-1"
            if (!girl.getResourceList().isNullOrEmpty()) {
                val resource = girl.getResourceList()?.get(0)
                id = if (resource != null) resource.id.toString() else "-1"
            }

            data.putString(
                AuthorFragment.ARG_VIDEO_ID, if (girl.getVideo()) {
                    id

                } else {
                    "-1"
                }
            )
        } catch (e: Exception) {
        }

        intent.putExtras(data)
        startActivity(intent)
    }

    /**
     * Started when a video begins preparing. Any earlier fallback is cancelled first. After about
     * eight seconds, if onPrepared has not set isPlayNormal, the card is marked liked and skipped
     * 300 ms later. Ticks do nothing.
     */
    private fun countDownForNext(girl: Girl) {
        nextTimer?.cancel()
        nextTimer = object : CountDownTimer(8001L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (!isPlayNormal) {
                    //如果非正常播放 则直接下一个
                    loadFailRunnable = Runnable {
                        bean?.setTaskResult(TaskResultConst.liked())
                        switchToNext()
                        loadFailRunnable = null
                    }
                    ThreadUtils.postDelayed(loadFailRunnable, 300)
                }
            }
        }
        nextTimer?.start()

    }

    var loadFailRunnable: Runnable? = null
    /**
     * Shows data[0]: it preloads data[1], stops the old player, fills the text fields, then either
     * prepares the video or starts the image strip. It does nothing while leavePage is not false
     * or the queue is empty. The timeline is started from the player callbacks or from
     * playImageList, not here.
     */
    private fun play() {
        Logger.e(TAG, "play leavePage:$leavePage")
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
        if (leavePage != false) {
            return
        }
        val data = this.data ?: return
        if (data.size <= 0) {
            return
        }
        // A null head is handled by switchToNext. That call removes it and calls play() again if
        // more than one card is left; otherwise it shows the free-end view.
        bean = data[0]
        if (bean == null) {
            switchToNext()
            return
        }
        //预加载下一个
        if (data.size > 1) {
            // Warms up the next card: first its avatar cover, then either its first play URL or
            // the first cover of each image resource. Errors are ignored.
            val girl = data[1]
            val url = girl.getAvatarList()?.firstOrNull()?.getUrl()
            VideoCache.cacheCoverUrl(url)

            try {
                if (girl.getVideo()) {
                    //预加载
                    if (girl.getResourceList() != null && girl.getResourceList()!!.isNotEmpty()
                        && !girl.getResourceList()!![0].getPlayUrlList().isNullOrEmpty()
                    ) {
                        VideoCache.getInstance().cacheVideo(
                            ActivityTracker.getAppContext(), girl.getResourceList()!![0]
                                .getPlayUrlList()!![0], girl.getResourceList()!![0].getLink(), null
                        ) {
                            // The cache callback puts the cached URL at the front of the play
                            // list. If it finishes before this card becomes the head, setUrl picks
                            // it up through getPlayUrlList()[0].
                            girl.getResourceList()!![0].getPlayUrlList()
                                ?.add(0, it!!)
                        }
                    }
                } else {
                    if (girl.getResourceList() != null && girl.getResourceList()!!.isNotEmpty()) {
                        for (item in girl.getResourceList()!!) {
                            VideoCache.cacheCoverUrl(item.getCoverList()?.get(0))
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        //如果有之前在播放的视频，停掉
        if (currentPlayer != null) {
            currentPlayer?.onVideoPause()
            currentPlayer = null
        }
        // Watch time for reportVideoDuration is measured from here.
        startTime = System.currentTimeMillis()
        val thumbTransition = DrawableTransitionOptions.withCrossFade()

        fragmentSwipeCardMainBinding?.thumb?.let {
            IconUrlCache.getInstance().loadAvatars(bean?.getAvatarList()?.firstOrNull()?.getUrl(), bean?.getAuthorId(), bean?.getAvatarList(), it, RequestOptions(), thumbTransition)
        }
        fragmentSwipeCardMainBinding?.author?.text=bean?.getNickname()
        fragmentSwipeCardMainBinding?.tvLocation?.text = bean?.getLocale()
        fragmentSwipeCardMainBinding?.tvAge?.text=bean?.getAge().toString()
        fragmentSwipeCardMainBinding?.tvDesc?.text=bean?.getDescription()
        fragmentSwipeCardMainBinding?.tvPrice?.text=bean?.getCoinsPerMin().toString()
        // Without the cover view, the card's media is not set up at all, though the text fields
        // are already filled.
        val playerCoverView = fragmentSwipeCardMainBinding?.authorPlayerCover ?: return
        val imagesView = fragmentSwipeCardMainBinding?.authorImg
        val authorConnect = fragmentSwipeCardMainBinding?.connect
        val authorStatus = fragmentSwipeCardMainBinding?.authorStatus
        val player = fragmentSwipeCardMainBinding?.authorPlayer

        // Video card: the player and the connecting indicator show and the image strip hides. Only
        // the first resource's first play URL is used.
        if (bean?.getVideo() == true) {
            player?.visibility = View.VISIBLE
            authorConnect?.visibility = View.VISIBLE
            imagesView?.visibility = View.GONE
            if (bean?.getResourceList() != null && !bean?.getResourceList()
                    .isNullOrEmpty()
            ) {
                GSYVideoOptionBuilder()
                    .setIsTouchWiget(false)
                    .setUrl(bean?.getResourceList()?.get(0)?.getPlayUrlList()?.get(0))
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setPlayTag(bean?.getResourceList()?.get(0)?.getLink())
                    .setIsTouchWiget(false)
                    .setShowFullAnimation(false)
                    .setNeedShowWifiTip(false)
                    .setNeedLockFull(false)
                    .setLooping(true)
                    .setThumbPlay(false)
                    .setReleaseWhenLossAudio(true)
                    .setVideoAllCallBack(object : GSYSampleCallBack() {
                        // Preparing: the result is provisionally set to liked and the eight-second
                        // fallback starts, in case onPrepared never comes.
                        override fun onStartPrepared(url: String?, vararg objects: Any?) {
                            isPlayNormal = false
                            bean?.setTaskResult(TaskResultConst.liked())

                            authorStatus?.visibility = View.GONE
                            authorConnect?.visibility = View.VISIBLE
                            bean?.let { countDownForNext(it) }
                            super.onStartPrepared(url, *objects)
                        }

                        // The video is playing: the result becomes call, the cover and connecting
                        // indicator hide, the timeline starts, audio is muted, and this player
                        // becomes currentPlayer so that pausing and hiding can stop it.
                        override fun onPrepared(url: String?, vararg objects: Any?) {
                            isPlayNormal = true
                            bean?.setTaskResult(TaskResultConst.call())

                            authorStatus?.visibility = View.GONE
                            playerCoverView.visibility = View.GONE
                            authorConnect?.visibility = View.GONE

                            startTimer()

                            com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true)
                            currentPlayer = player
                            super.onPrepared(url, *objects)
                        }

                        // Failed video: the card shows "She has left", the result becomes chat,
                        // and the timeline still starts, so the card advances when the timeline
                        // runs out.
                        override fun onPlayError(url: String?, vararg objects: Any?) {
                            isPlayNormal = false
                            bean?.setTaskResult(TaskResultConst.chat())

                            authorStatus?.text = "She has left"
                            authorStatus?.visibility = View.VISIBLE
                            authorConnect?.visibility = View.GONE

                            startTimer()

                            super.onPlayError(url, *objects)
                        }

                    })
                    .build(player)
                // The player also receives the full cover and play lists, and the resource id,
                // which is 0 when missing.
                player?.coverUrlList = bean?.getResourceList()?.get(0)?.getCoverList() ?: ArrayList()
                player?.playUrlList = bean?.getResourceList()?.get(0)?.getPlayUrlList() ?: ArrayList()
                player?.videoId = bean?.getResourceList()?.get(0)?.id ?: 0L
                player?.loadCover(bean?.getResourceList()?.get(0)?.getCoverList()?.get(0) ?: "", R.drawable.black_corner, R.drawable.black_corner)

                bean?.getAuthorId()?.let { currentPlayAuthorId = it }

                // The id was just assigned, so this check fails only when the card has no author
                // id, and then the video is not started. Otherwise playback starts, the line
                // animation restarts from frame 0 and the like-button animator runs.
                if (currentPlayAuthorId == bean?.getAuthorId()) {
                    fragmentSwipeCardMainBinding?.authorPlayer?.startPlayLogic()
                    fragmentSwipeCardMainBinding?.svgaIvLine?.stepToFrame(0, true)
                    AnimationHelper.createAnimator(fragmentSwipeCardMainBinding?.ivSwipeLike ?: return, 1f)!!.start()
                }
            } else {
                // A video card with no resources shows offline and starts no timeline or fallback,
                // so nothing advances it automatically.
                authorStatus?.text = "offline"
                authorStatus?.visibility = View.VISIBLE
            }
        } else {
            // Image card: it needs a non-empty resource list. Each resource becomes one page of a
            // horizontal strip, and the result is set to imagesShown.
            if (bean?.getResourceList() != null) {
                if (!bean?.getResourceList().isNullOrEmpty()) {
                    player?.visibility = View.GONE
                    authorStatus?.visibility = View.GONE
                    authorConnect?.visibility = View.VISIBLE
                    if (bean?.getResourceList() != null && !bean?.getResourceList().isNullOrEmpty()) {
                        //加载展示
                        ToastUtils.postDebugToast("images scrolling")

                        imagesView?.adapter = AuthorImagesAdapter(bean?.getResourceList()!!)
                        imagesView?.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                        bean?.setTaskResult(TaskResultConst.imagesShown())
                    } else {
                        bean?.setTaskResult(TaskResultConst.noMedia())
                    }

                    bean?.getAuthorId()?.let { currentPlayAuthorId = it }

                    // playImageList starts the strip and the timeline only if the card has an
                    // author id.
                    playImageList(bean ?: return, authorConnect, playerCoverView, imagesView)
                } else {
                    //图集都没有 全部显示offline
                    authorStatus?.text = "offline"
                    authorStatus?.visibility = View.VISIBLE
                    // An image card without resources gets a disliked result and, like an offline
                    // video card, no timeline.
                    bean?.setTaskResult(TaskResultConst.disliked())
                }
            } else {
                //图集都没有 全部显示offline
                authorStatus?.text = "offline"
                authorStatus?.visibility = View.VISIBLE
                bean?.setTaskResult(TaskResultConst.disliked())
            }
        }
    }

    /**
     * authorType is the connecting indicator passed in by play().
     */
    private fun playImageList(
        girl: Girl,
        authorType: ImageView?,
        coverView: ImageView?,
        authorImg: AutoScrollRecyclerView?
    ) {
        // Uses the same author-id check as the video path. The indicator and cover hide, the strip
        // shows and auto-scrolls, and the timeline starts.
        if (currentPlayAuthorId == girl.getAuthorId()) {
            authorType?.visibility = View.GONE
            coverView?.visibility = View.GONE
            authorImg?.visibility = View.VISIBLE
            authorImg?.start()
            startTimer()
        }
    }

    /**
     * Preloads the first card of a new batch, so callers must pass a non-empty list. A video card
     * caches its first play URL and, when the cache returns a non-empty URL, puts it at the front
     * of the play list. An image card caches each resource's first cover. The avatar is cached in
     * both cases.
     */
    private fun preloadItem(girls: List<Girl>) {
        //预加载视频
        if (girls[0].getVideo()) {
            //预加载
            if (girls[0].getResourceList() != null && girls[0].getResourceList()!!.isNotEmpty()
                && !girls[0].getResourceList()!![0].getPlayUrlList().isNullOrEmpty()
            ) {
                VideoCache.getInstance().cacheVideo(
                    ActivityTracker.getAppContext(), girls[0].getResourceList()!![0]
                        .getPlayUrlList()!![0], girls[0].getResourceList()!![0].getLink(), null
                ) {
                    if (it.isNotEmpty()) {
                        girls.firstOrNull()?.getResourceList()?.firstOrNull()?.getPlayUrlList()?.add(0, it)
                    }
                }
            }
        } else {
            if (girls[0].getResourceList() != null && girls[0].getResourceList()!!.isNotEmpty()) {
                for (item in girls[0].getResourceList()!!) {
                    VideoCache.cacheCoverUrl(item.getCoverList()?.get(0))
                }
            }
        }
        VideoCache.cacheCoverUrl(girls[0].getAvatarList()?.firstOrNull()?.getUrl())

    }


    /**
     * Shows the user's own camera in viewFinder, filling it while keeping the aspect ratio. It is
     * called whenever the screen becomes both visible and resumed.
     */
    private fun previewUserCamera() {
        Logger.e(TAG, "previewUserCamera")
        val canvas = ZegoCanvas(fragmentSwipeCardMainBinding?.viewFinder)
        canvas.viewMode = ZegoViewMode.ASPECT_FILL
        ZegoEngineManager.startPreview(canvas)
    }

    /**
     * Stops the camera preview on pause or when the tab hides.
     */
    private fun stopCamera() {
        Logger.e(TAG, "stopCamera")
        ZegoEngineManager.stopPreviewAfterDelay(false)
    }


    /**
     * On a return after onPause while the tab is shown (isVisibleChangeStop false), the screen
     * moves on to the next card instead of resuming the old one. On the first resume
     * isVisibleChangeStop is still null, so nothing starts here.
     */
    override fun onResume() {
        if (isVisibleChangeStop == false) {
            leavePage = false
            // isResume is false only after an onPause, never on the first resume, when it is still
            // null.
            if (isResume == false) {
                switchToNext()
            }
        }
        isResume = true
        if (isVisibleChangeStop == false) {
            previewUserCamera()
        }
        super.onResume()
    }

    /**
     * Leaving the screen: the camera stops, the video pauses, and leavePage is set so that
     * timelines and switchToNext stop advancing cards.
     */
    override fun onPause() {
        super.onPause()
        stopCamera()
        isResume = false
        currentPlayer?.onVideoPause()
        currentPlayer = null
        leavePage = true

    }

    /**
     * Playback runs only when this fragment and the match tab are both visible and the fragment is
     * resumed. The first show plays the current head; a show after a hide skips to the next card.
     * Hiding works like onPause but records isVisibleChangeStop instead of isResume.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        if (isVisible && matchTabFragmentIsVisible == true) {
            if (isResume == true) {
                leavePage = false
                if (isVisibleChangeStop == true) {
                    switchToNext()
                } else {
                    play()
                }
                previewUserCamera()
                // Marks the tab as shown, so onResume may restart playback after a later pause.
                isVisibleChangeStop = false
            }

        } else {
            //在播放视频time line时切换到其他tab页不再播放下一个视频
            stopCamera()
            isVisibleChangeStop = true
            currentPlayer?.onVideoPause()
            currentPlayer = null
            leavePage = true
        }
    }

    /**
     * Starts the timeline for the card on show. When it ends, it advances to the next card, or
     * shows the confirm tip after two unattended advances. It is skipped when away from the screen
     * or when the queue is empty.
     */
    private fun startTimer() {
        if (leavePage != false) {
            return
        }
        if (data?.size == 0) {
            return
        }
        fragmentSwipeCardMainBinding?.bpLoading?.clear()
        fragmentSwipeCardMainBinding?.bpLoading?.visibility = View.VISIBLE
        // Runs for timeLine, and the finish listener is attached again each time a card starts.
        fragmentSwipeCardMainBinding?.bpLoading?.start(timeLine, 1, 1)
        fragmentSwipeCardMainBinding?.bpLoading?.setOnBothLineProgressFinishListener {
            //停留在页面上才自动下一个
            if (leavePage != false) {
                return@setOnBothLineProgressFinishListener
            }
            // Example: the first timeout sets the count to 1 and advances. A second timeout in a
            // row makes it 2, shows the tip and pauses the video. Only the tip's confirm button
            // then resets the count and advances.
            autoPlayCount++
            if (autoPlayCount >= 2) {
                val alertTitle = resources.getString(R.string.fragment_swipe_card_notice)
                val alertMsg = resources.getString(R.string.fragment_swipe_card_notice_content)
                val actionTitleStr = resources.getString(R.string.ok)
                context?.let {
                    val popup = PopupDialogs.createTipPopup(
                        it,
                        alertMsg,
                        {},
                        {
                            autoPlayCount = 0
                            switchToNext()
                        },
                        singleMode = true,
                        title = alertTitle,
                        positiveText = actionTitleStr
                    )
                    rootView?.let{itView->
                        popup.show(itView)
                        currentPlayer?.onVideoPause()
                    }
                }
            } else {
                switchToNext()
            }
        }
    }


    /**
     * Detaches the finish action before clearing, so a cleared timeline cannot advance cards. It
     * is used from onDestroyView.
     */
    private fun stopTimer() {
        fragmentSwipeCardMainBinding?.bpLoading?.setOnBothLineProgressFinishListener {}
        fragmentSwipeCardMainBinding?.bpLoading?.clear()
        fragmentSwipeCardMainBinding?.bpLoading?.visibility = View.GONE
    }


    /**
     * Advances to the next card. A card left without a like is reported as skipped, the timeline
     * is cleared, and the time spent is reported. With one card or fewer, the head stays and the
     * free-end view shows. Otherwise the head is removed, more cards are requested once three or
     * fewer remain, and play() shows the new head.
     */
    internal fun switchToNext() {
        if (leavePage != false) {
            return
        }
        nextTimer?.cancel()

        bean?.let {
            if (!it.getLiked()) {
                ApiManager.swipeResult(it.getAuthorId().orEmpty(), SwipeActions.getSkip())
            }
        }
        fragmentSwipeCardMainBinding?.bpLoading?.clear()
        fragmentSwipeCardMainBinding?.bpLoading?.visibility = View.GONE
        bean?.let { SensorsLogReporter.reportVideoDuration(it, Page_Url, startTime) }

        // Example: 5 cards become 4 with no request; 4 become 3 and onReady is called; with 1 card
        // left, the free-end view appears instead.
        if ((data?.size ?: 0) <= 1) {
            showFreeEnd()
        } else {
            if ((data?.size ?: 0) > 0) {
                data?.removeAt(0)

                if (data!!.size <= 3) {
                    presenter.onReady()
                }

                play()
            }
        }
    }


    /**
     * Views of the free-end layout, found once when the stub is inflated. tv_free_count_down is
     * internal so that FreeEndCountDownTimer can write to it.
     */
    private var vsEndView: View? = null
    private var cl_free_end_root: ConstraintLayout? = null
    private var tv_buy_vip: TextView? = null
    private var tv_desc: TextView? = null
    private var tv_free_reset: TextView? = null
    internal var tv_free_count_down: TextView? = null
    /**
     * Replaces the swipe card area with the free-end view: reset time, countdown, share text and a
     * VIP button. The stub is inflated on the first call only, and later calls reuse the found
     * views.
     */
    private fun showFreeEnd() {
        if (vsEndView == null) {
            vsEndView = fragmentSwipeCardMainBinding?.vsEnd?.viewStub?.inflate()
            cl_free_end_root = vsEndView?.findViewById(R.id.cl_free_end_root)
            tv_free_reset = vsEndView?.findViewById(R.id.tv_free_reset)
            tv_desc = vsEndView?.findViewById(R.id.tv_desc)
            tv_free_count_down = vsEndView?.findViewById(R.id.tv_free_count_down)
            tv_buy_vip = vsEndView?.findViewById(R.id.tv_buy_vip)
        }
        // A positive lastChatTime is shown in red as the reset time, and a countdown runs while
        // that time is still ahead. A non-positive value hides both lines, and a null value leaves
        // them as they were.
        CommonConfig.getInstance().lastChatTime?.let {
            if (it > 0) {
                tv_free_reset?.visibility = View.VISIBLE
                tv_free_reset?.text = Html.fromHtml(
                    resources.getString(
                        R.string.fragment_swipe_card_free_end_reset_desc,
                        "<font color='#FF4444'>${TimeFormatter.formatDateMinute(it)}</font>"
                    )
                )
                // Example: a lastChatTime 90000 ms ahead of now gives a diff of 90000 and starts a
                // countdown of that length.
                val diff = it - System.currentTimeMillis()
                if (diff > 0) {
                    tv_free_count_down?.visibility = View.VISIBLE
                    freeEndTimerStart(diff)
                } else {
                    tv_free_count_down?.visibility = View.INVISIBLE
                }
            } else {
                tv_free_reset?.visibility = View.INVISIBLE
                tv_free_count_down?.visibility = View.INVISIBLE
            }
        }

        if (VipSkuHelper.hasPrivilege(VipFeatureKeys.getUnlimitedMatch())) {//当前vip已经拥有无限Match了
            tv_buy_vip?.visibility = View.INVISIBLE
        } else {
            tv_buy_vip?.visibility = View.VISIBLE
        }

        CommonConfig.getInstance().shareText?.let {
            tv_desc?.text = it
        }


        cl_free_end_root?.visibility = View.VISIBLE
        tv_buy_vip?.let {
            ViewClickUtils.click(it) {
                // The buy button first offers the low-price VIP popup when updateLowPriceVipSku
                // returns a model. Its moreOk action, like the no-model case, opens the full
                // purchase page for unlimited match. The buy callbacks do nothing here.
                val model = VipSkuHelper.updateLowPriceVipSku()
                if (model != null) {
                    ViewUtils.createBuyPopup(
                        activity!!, model, PAGE, "-1",
                        buyCallback =  object : BillingRepository.BuyCallBack {
                            override fun buySuccess(module: Int) {

                            }

                            override fun buyFailed(msg: String) {

                            }
                        },
                        popType = PurchasePageTypes.getVip(),
                        functionType = MatchModeKeys.getSwipeCard(),
                        moreOk = {
                            showBuyVipAndCoins(
                                0, 0,
                                activity?.getString(R.string.fragment_swipe_card_become_vip) ?: "",
                                "", "", "Swipe Become Vip", "0", "", "", "", 0, true,
                                privilegeType = VipFeatureKeys.getUnlimitedMatch()
                            )
                        }
                    )?.showAtLocation(tv_buy_vip, Gravity.CENTER,0,0)
                } else {
                    showBuyVipAndCoins(
                        0, 0,
                        activity?.getString(R.string.fragment_swipe_card_become_vip) ?: "",
                        "", "", "Swipe Become Vip", "0", "", "", "", 0, true,
                        privilegeType = VipFeatureKeys.getUnlimitedMatch()
                    )
                }


            }
        }
        // Hiding clSwipeMain is what lets setData replay the head when new cards arrive.
        fragmentSwipeCardMainBinding?.clSwipeMain?.visibility = View.GONE

    }

    /**
     * Cancels any running countdown before starting a new one, so only the latest diff drives the
     * text.
     */
    private fun freeEndTimerStart(diff: Long) {
        freeEndTimer?.cancel()
        freeEndTimer = FreeEndCountDownTimer(diff, this)
        freeEndTimer?.start()
    }

    /**
     * Internal so that FreeEndCountDownTimer can clear it on finish. setData cancels it when new
     * cards arrive, and onDestroyView cancels it when the view goes.
     */
    internal var freeEndTimer: CountDownTimer? = null


    /**
     * An empty batch never replaces the queue; it only shows the free-end view when one card or
     * fewer is left. A non-empty batch stops the free-end countdown, preloads the first new card,
     * replaces (refresh) or extends the queue and plays the head unless it is already on show.
     */
    override fun setData(t: ArrayList<Girl>, isRefresh: Boolean) {
        if (t.isEmpty()) {
            if ((data?.size ?: 0) <= 1) {
                showFreeEnd()
            }
        } else {
            freeEndTimer?.cancel()
            // Computed before the queue changes. Example: with two cards left, the card area
            // visible and ten cards appended, headIdle is false, the queue grows to twelve, and
            // the current card keeps playing. After the free-end view, clSwipeMain is hidden, so
            // appended cards start playing.
            val headIdle = isRefresh || (data?.size ?: 0) == 0 || fragmentSwipeCardMainBinding?.clSwipeMain?.visibility != View.VISIBLE
            preloadItem(t)
            if (isRefresh) {
                this.data = t
            } else {
                if (this.data == null) {
                    this.data = ArrayList()
                }
                this.data?.addAll(t)
            }

            // play() still waits for leavePage to be false, so a batch that arrives before the
            // screen is shown only fills the queue.
            if (data!!.size != 0 && headIdle) {
                fragmentSwipeCardMainBinding?.clSwipeMain?.visibility = View.VISIBLE
                play()
            }
        }
    }


    /**
     * Opens the video call screen for a card, with auto-play and this page as the entrance. A
     * blank type becomes "mock", a blank author id falls back to the udid, and a blank udid falls
     * back to the author id. KEY_INDEX is set only for a position other than -1.
     */
    fun toCall(activity: Activity, girl: Girl, type: String, position: Int) {
        SensorsLogReporter.setCurrentFunction(LogValues.matchFunction())
        SensorsLogReporter.setCurrentPage(LogValues.videoCallPage())
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.previousPage)
        SensorsLogReporter.setPreviousPage(LogValues.matchFunction())
        SensorsLogReporter.setTriggerPage(LogValues.videoCallPage())
        val intent = Intent(activity, LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, girl)
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, Page_Url)
        intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        if (girl.getType().isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.getType())
        }
        if (girl.getAuthorId().isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.getUdid())
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.getAuthorId())
        }
        if (girl.getUdid().isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_UDID, girl.getAuthorId())
        } else {
            intent.putExtra(LiveActivity.KEY_UDID, girl.getUdid())
        }
        if (position != -1) {
            intent.putExtra(LiveActivity.KEY_INDEX, position)
        }
        intent.putExtra(LiveActivity.KEY_CHANNEL, ChannelConfig.getChannel())
        activity.startActivity(intent)
    }





    /**
     * Stops the fallback timer, the free-end countdown, the timeline and the player so nothing
     * advances or plays after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        nextTimer?.cancel()
        freeEndTimer?.cancel()
        stopTimer()
        currentPlayer?.onVideoPause()
        currentPlayer = null
    }

    /**
     * The remaining MatchView callbacks have no effect on this screen.
     */
    override fun showError() {

    }

    override fun initViewData(userId: Int?) {

    }

    override fun showloading() {

    }

    override fun hideloading() {

    }

    override fun showNoData() {

    }

    override fun showList(itemList: List<Girl>) {

    }

    override fun naviagteToAuthor(it: Girl) {

    }


    override fun showLoadDialog() {

    }

    override fun dismissDialog() {

    }

    override fun startReal(id: Long) {
    }

    override fun updateWhatsapp(whatsAppResponse: WhatsAppResponse) {
    }

    override fun showLikeResult(tip: String) {

    }


}
