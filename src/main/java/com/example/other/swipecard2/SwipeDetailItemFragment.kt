/*
 * Shows one swipe card and, for video models, plays its video in a single player kept in the
 * companion object. newInstance packs the model, position, detail flag and cover into the
 * arguments; onCreate reads them back; onViewCreated loads the still image and, for pictures,
 * hides the video controls. onResume/onPause and RxBus events then call videoToResume,
 * videoToPause or videoToPlay, and isResume, parentPosition and isDetail decide whether this card
 * may act. videoToResume reuses the player when it already holds this model's URL, and otherwise
 * videoToPlay rebuilds it and moves it into fl_player_layout. Player callbacks switch the connect
 * overlay and image, and set the girl's taskResult to loading, success or failure.
 */
package com.example.other.swipecard2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.cache.VideoExtendCallback
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.IntHolder
import com.example.config.Logger
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.TaskResultConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.SwipeDetialModel
import com.example.config.view.RoundImageView
import com.example.config.view.RoundOutlineProvider
import com.example.other.R
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import kotlin.jvm.internal.Ref

class SwipeDetailItemFragment : BaseJavisFragment() {
    val TAG = "SwipeDetailItemFragment"

    /**
     * Passed as the page argument to both SensorsLogReporter reports below.
     */
    val pageUrl = "swipe_new"

    /**
     * This card's position; compared with positions parsed from bus events and with
     * IntHolder.value.
     */
    private var parentPosition: Int = 0
    /**
     * When true, the card ignores visibility, appear and disappear events, skips the
     * IntHolder.value check, uses square image corners and turns off outline clipping on the
     * player.
     */
    private var isDetail:Boolean = false
    private var model: SwipeDetialModel? = null
    /**
     * Image URL used as the video placeholder and as the player's cover list.
     */
    private var cover: String? = null
    private var fl_player_layout: FrameLayout? = null


    /**
     * True only between onResume and onPause; most event handlers and videoToResume return early
     * while it is false.
     */
    var isResume: Boolean = false
    /**
     * Set when a replay event arrives while paused; it makes the next videoToResume rebuild
     * through videoToPlay even if the URL matches, and videoToPlay clears it.
     */
    var videoCallPopDismiss = false
    /**
     * Time of the last accepted video resume; calls within 1000 ms of it are dropped. It starts at
     * 0, so the first call always passes.
     */
    var videoResumeLastTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The keys here must match newInstance; a missing key leaves model null, the position
            // 0, the flag false and cover null.
            model = it.getSerializable("model") as SwipeDetialModel?
            parentPosition = it.getInt("parent_position")
            isDetail = it.getBoolean("is_detail")
            cover = it.getString("cover")
        }
    }

    companion object {
        // Single player instance shared by all cards
        private var currentPlayer: NoLoadWithDoubleUrlVideo? = null

        @JvmStatic
        fun newInstance(model: SwipeDetialModel, parentPosition: Int, isDetail:Boolean, cover: String?): SwipeDetailItemFragment {
            val fragment = SwipeDetailItemFragment()
            val bundle = Bundle()

            bundle.putSerializable("model", model)
            bundle.putInt("parent_position", parentPosition)
            bundle.putBoolean("is_detail", isDetail)
            bundle.putString("cover", cover)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.item_swipe_card_detail, container, false)

        // Kept for later because the player is added to it in posted blocks, not during inflation.
        fl_player_layout = view.findViewById<FrameLayout?>(R.id.fl_player)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(isDetail) {
            requireView().findViewById<RoundImageView?>(R.id.girl_img)?.apply {
                cornerRadius = 0
            }
        }

        model?.run {
            if (isVideo) {
                // The show type is set on GSYVideoType globally, so it affects every player, not
                // only this card.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                // Video cards show the cover argument at 125 dp, not the model's URL, until
                // playback hides the image.
                ImageLoader2.with(this@SwipeDetailItemFragment)
                    .load(ImageUrlModel(this@SwipeDetailItemFragment.cover))
                    .override(DensityUtils.dpToPx(125f))
                    .placeholder(R.drawable.swipe_video_cover)
                    .error(R.drawable.swipe_video_cover)
                    .into(requireView().findViewById<RoundImageView>(R.id.girl_img))


            } else {

                // Pictures have no loading phase, so the state is set at once.
                this.girl?.taskResult = TaskResultConst.picture()

                requireView().findViewById<ImageView?>(R.id.pause)?.run {
                    visibility = View.GONE
                }

                requireView().findViewById<ImageView?>(R.id.play)?.run {
                    visibility = View.GONE
                }

                requireView().findViewById<ProgressBar?>(R.id.progress_bar)?.run {
                    visibility = View.GONE
                }

                requireView().findViewById<ConstraintLayout?>(R.id.connect)?.run {
                    visibility = View.GONE
                }

                // Picture cards load the model's URL through the application context, not the
                // fragment.
                ImageLoader2.ofContext(ActivityTracker.getAppContext())
                    .load(ImageUrlModel(url))
                    .placeholder(R.drawable.swipe_video_cover)
                    .error(R.drawable.swipe_video_cover)
                    .into(requireView().findViewById<RoundImageView>(R.id.girl_img))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    override fun onDestroy() {
        // The shared player holds the context it was created with; drop it when that activity goes away.
        val act = activity
        // Releases the player only if it was built with this activity's context and that activity
        // is finishing or changing configuration. For example, on rotation the player is dropped,
        // and the next videoToPlay builds one with the new context.
        if (currentPlayer?.context === act && (act?.isFinishing == true || act?.isChangingConfigurations == true)) {
            (currentPlayer?.parent as? ViewGroup)?.removeView(currentPlayer)
            currentPlayer?.release()
            currentPlayer = null
        }
        super.onDestroy()
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [
            Tag("SWIPE_VIDEO_PLAY_CONTAINER_CLICK")
        ])
    /**
     * Toggles play and pause for the card whose position matches; a non-numeric string makes toInt
     * throw NumberFormatException.
     */
    fun videoContrl(position: String) {

        if(position.toInt() != parentPosition) return

        model?.run {
            if (isVideo) {

                val iv_play = requireView().findViewById<ImageView?>(R.id.play)

                // A visible play icon means the video is paused, so this branch resumes it and the
                // else branch pauses it.
                if (iv_play != null && iv_play.visibility == View.VISIBLE) {
                    currentPlayer?.onVideoResume()

                    requireView().findViewById<ImageView?>(R.id.play)?.run {
                        visibility = View.GONE
                    }
                } else {
                    currentPlayer?.onVideoPause()

                    requireView().findViewById<ImageView?>(R.id.play)?.run {
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [
            Tag("SWIPE_CARD_FRAGMENT_VISIABLE_CHANGE")
        ])
    /**
     * Only the exact string "true" resumes; any other value pauses the shared player.
     */
    fun visiableChange(isVisible: String) {

        if(isDetail || !isResume) return

        //当前页面可见
        if (isVisible == "true") {
            Logger.e(TAG, "visiableChange")
            videoToResume()
        } else {
            videoToPause()
        }
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [
            Tag("SWIPE_CARD2_REPLAY")
        ])
    /**
     * Plays at once if resumed; otherwise sets the flag, so the next videoToResume takes the
     * videoToPlay path.
     */
    fun VideoCallPopDismiss(arg: String) {
        if (isResume) {
            videoToPlay()
        } else {
            videoCallPopDismiss = true
        }
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [
            Tag("SWIPE_DISAPPEARD_POSITION")
        ])
    fun onDisappeard(position: String) {

        if(isDetail) return

        if(!isResume) return

        if(position.toInt() == parentPosition) {
            model?.run {
                if (isVideo) {
                    // Pauses the shared player wherever it sits, since one instance serves all
                    // cards.
                    currentPlayer?.onVideoPause()
                }
            }
        }

    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [
            Tag("SWIPE_APPEARD_POSITION")
        ])
    fun onShow(position: String) {
        if(isDetail) return

        if(!isResume) return

        if(position.toInt() == parentPosition) {
            model?.run {
                if (isVideo) {
                    Logger.e(TAG, "onShow")
                    videoToResume()
                }
            }
        }

        // Reports for image and video models alike, as long as girl is non-null.
        if(position.toInt() == parentPosition) {
            model?.run {
                girl?.run {
                    SensorsLogReporter.reportPlayerNew(this, pageUrl)
                }
            }
        }

    }

    override fun onPause() {
        // Cleared before super and the pause, so any handler that runs during pausing sees the
        // card as not resumed.
        isResume = false

        super.onPause()

        videoToPause()
    }

    override fun onResume() {
        // Set before videoToResume, which returns at once while isResume is false.
        isResume = true

        super.onResume()

        videoToResume()
    }

    /**
     * Passes four checks in order: resumed, position equal to IntHolder.value unless detail, video
     * model, and at least 1000 ms since the last accepted call. For example, onResume at t=5000
     * and then SWIPE_APPEARD_POSITION at t=5400 gives an interval of 400, so the second call
     * returns.
     */
    private fun videoToResume() {

        Logger.e(TAG, "videoToResume parentPosition:" + parentPosition)

        if (!isResume) return

        if(parentPosition != IntHolder.value && !isDetail) return

        model?.run {

            if (isVideo) {
                val interval = System.currentTimeMillis() - videoResumeLastTime
                Logger.e(TAG, "videoToResume interval:" + interval)
                if (interval < 1000) {
                    return
                }
                videoResumeLastTime = System.currentTimeMillis()

                // Hides the still image so the player shows beneath it.
                requireView().findViewById<RoundImageView?>(R.id.girl_img)?.run {
                    visibility = View.GONE
                }

                // Reuses the player only if it is already playing this model's URL and no replay
                // is pending; otherwise it rebuilds.
                if (currentPlayer?.currentPlayUrl != null && currentPlayer?.currentPlayUrl.equals(model?.url) && !videoCallPopDismiss) {

                    // Posted, so the move runs after this method returns; the resume and start
                    // calls below act before the player changes container.
                    fl_player_layout?.post {
                        val playParentViewGroup = currentPlayer?.parent as? ViewGroup
                        Logger.e(TAG, "videoToResume playParentViewGroup:" + playParentViewGroup?.hashCode() + " fl_player_layout:" + fl_player_layout?.hashCode() + " parentPosition:" + parentPosition)

                        // Move the shared player into this card only if it sits in another container
                        if (playParentViewGroup != null && playParentViewGroup.hashCode() != fl_player_layout?.hashCode()) {
                            playParentViewGroup.removeView(currentPlayer)
                            // -1, -1 are MATCH_PARENT width and height, so the player fills the
                            // card.
                            fl_player_layout?.addView(currentPlayer, -1, -1)
                            // Outline settings are applied again on each move, because the player
                            // may come from a card of the other kind.
                            if(!isDetail) {
                                currentPlayer?.run {
                                    outlineProvider = RoundOutlineProvider(DensityUtils.dpToPx(20f))
                                }
                                currentPlayer?.run {
                                    clipToOutline = true
                                }
                            } else {
                                currentPlayer?.run {
                                    clipToOutline = false
                                }
                            }
                        }
                    }

                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                    currentPlayer?.onVideoResume()
                    // Starts the manager directly if onVideoResume left it stopped.
                    if (!GSYVideoManager.instance().isPlaying) {
                        GSYVideoManager.instance().start()
                    }

                    requireView().findViewById<ImageView?>(R.id.play)?.run {
                        visibility = View.GONE
                    }
                } else {
                   videoToPlay()
                }
            }
        }
    }

    /**
     * No position or resume check: whichever card holds the shared player gets paused.
     */
    private fun videoToPause() {
        Logger.e(TAG, "videoToPause")
        currentPlayer?.onVideoPause()
    }

    /**
     * Unlike videoToResume, this does not check isResume; its callers do that before calling.
     */
    private fun videoToPlay() {
        Logger.e(TAG, "videoToPlay")


        if(parentPosition != IntHolder.value && !isDetail) return

        model?.run {

            if (isVideo) {
                videoCallPopDismiss = false

                // Builds the player lazily with this fragment's context; if the context is null,
                // the player stays null and the null-safe calls below do nothing.
                if (currentPlayer == null) {
                    context?.let { ctx ->
                        currentPlayer = NoLoadWithDoubleUrlVideo(ctx)

                        if(!isDetail) {
                            currentPlayer?.run {
                                outlineProvider = RoundOutlineProvider(DensityUtils.dpToPx(20f))
                            }
                            currentPlayer?.run {
                                clipToOutline = true
                            }
                        } else {
                            currentPlayer?.run {
                                clipToOutline = false
                            }
                        }
                    }
                }

                // Unlike the resume path, this always removes the player and adds it again, even
                // if it already sits in this container.
                fl_player_layout?.post {
                    val playParentViewGroup = currentPlayer?.parent as? ViewGroup
                    Logger.e(TAG, "videoToPlay playParentViewGroup:" + playParentViewGroup?.hashCode() + " fl_player_layout:" + fl_player_layout?.hashCode() + " parentPosition:" + parentPosition)

                    playParentViewGroup?.removeView(currentPlayer)
                    fl_player_layout?.addView(currentPlayer, -1, -1)
                }

                // A Ref box lets the extend callback read the start time, which is set only after
                // startPlayLogic.
                val startTime = Ref.LongRef()
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                // Builds a looping, muted-on-prepare, no-touch, no-auto-rotate player that caches
                // while playing, starts at position 0 and releases on audio loss, and applies it
                // to the shared player.
                GSYVideoOptionBuilder()
                    .setIsTouchWiget(false)
                    .setRotateViewAuto(false)
                    .setUrl(this.url)
                    .setCacheWithPlay(true)
                    .setLooping(true)
                    .setReleaseWhenLossAudio(true)
                    .setPlayPosition(0)
                    .setVideoAllCallBack(object : GSYSampleCallBack() {
                        // While preparing, shows the connect overlay over the still image and
                        // marks the model as loading.
                        override fun onStartPrepared(url: String?, vararg objects: Any?) {
                            super.onStartPrepared(url, *objects)
                            this@SwipeDetailItemFragment.view?.findViewById<ConstraintLayout?>(R.id.connect)
                                ?.run {
                                    visibility = View.VISIBLE
                                }

                            this@SwipeDetailItemFragment.view?.findViewById<ImageView?>(R.id.girl_img)?.run {
                                visibility = View.VISIBLE
                            }

                            model?.girl?.run {
                                taskResult = TaskResultConst.loading()
                            }
                        }

                        override fun onPrepared(url: String?, vararg objects: Any?) {
                            super.onPrepared(url, *objects)

                            this@SwipeDetailItemFragment.view?.findViewById<ConstraintLayout?>(R.id.connect)
                                ?.run {
                                    visibility = View.GONE
                                }

                            // Muting is set on the global manager, so it applies to whatever it
                            // plays.
                            GSYVideoManager.instance().setNeedMute(true)

                            model?.girl?.run {
                                taskResult = TaskResultConst.success()
                            }
                        }

                        // On error, hides the overlay, keeps the still image visible and marks
                        // failure.
                        override fun onPlayError(url: String?, vararg objects: Any?) {
                            super.onPlayError(url, *objects)
                            this@SwipeDetailItemFragment.view?.findViewById<ConstraintLayout?>(R.id.connect)
                                ?.run {
                                    visibility = View.GONE
                                }

                            this@SwipeDetailItemFragment.view?.findViewById<ImageView?>(R.id.girl_img)?.run {
                                visibility = View.VISIBLE
                            }

                            model?.girl?.run {
                                taskResult = TaskResultConst.failure()
                            }
                        }
                    })
                    .build(currentPlayer)

                currentPlayer?.videoExtendCallBack = object : VideoExtendCallback{
                    // Hides the image and reports the time since startPlayLogic returned. For
                    // example, a start at 10000 ms and this callback at 10750 ms report 750.
                    override fun onVideoExtend() {
                        this@SwipeDetailItemFragment.view?.findViewById<RoundImageView?>(R.id.girl_img)?.run {
                            visibility = View.GONE
                        }

                        val delay = System.currentTimeMillis() - startTime.element
                        model?.run {
                            girl?.run {
                                SensorsLogReporter.reportLoadSwipeVideo(this, pageUrl, delay)
                            }
                        }
                    }
                }

                // The cover list is only replaced when cover is non-null, and the play list only
                // when url is non-null.
                this@SwipeDetailItemFragment.cover?.run {
                    currentPlayer?.coverUrlList = arrayListOf(this)
                }

                model?.run {
                    url?.let {
                        currentPlayer?.playUrlList = arrayListOf(it)
                    }
                }

                currentPlayer?.videoId = 0

                // A null cover is passed as an empty string, with black_corner as both placeholder
                // and error image.
                currentPlayer?.loadCover(this@SwipeDetailItemFragment.cover?: "", R.drawable.black_corner, R.drawable.black_corner)


                currentPlayer?.startPlayLogic()
                // Recorded after startPlayLogic, so the reported delay leaves out the time spent
                // in that call.
                startTime.element = System.currentTimeMillis()
                requireView().findViewById<ImageView?>(R.id.play)?.run {
                    visibility = View.GONE
                }
            }
        }
    }
}
