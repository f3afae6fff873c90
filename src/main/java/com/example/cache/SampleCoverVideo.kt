/*
 * Extends a GSY video player with a cover image that stays visible until the first frame renders,
 * and keeps the bottom bar, start button and bottom progress bar hidden unless the user taps. The
 * changeUiTo overrides hide widgets through setViewShowState, which refuses to hide the cover
 * layout, so only onSurfaceUpdated hides it. byStartedClick is set by a tap and cleared on return
 * to normal, deciding whether playing states keep the controls. With a URL, prepareVideo prepares
 * at once; without one, it fetches a detail by link, fills the URL, caches it, prepares, and
 * records the link in pages.
 */
package com.example.cache

import android.content.Context
import android.graphics.Point
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.model.DetailRequest
import com.example.config.model.VideoDetailModel
import com.example.config.stats.ApiManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class SampleCoverVideo : StandardGSYVideoPlayer {

    /**
     * Used to fetch a detail when no URL is set, and as the key into pages for isPageLoaded.
     */
    private var link: String? = null

    var mCoverImage: ImageView? = null

    var loading: ProgressBar? = null

    /**
     * Stored by loadCover, together with mDefaultRes and mFailedRes, so startWindowFullscreen can
     * load the same cover into the fullscreen copy.
     */
    var mCoverOriginUrl: String? = null

    internal var mDefaultRes = 0

    var pageName: String? = null

    var mFailedRes = 0

    constructor(context: Context) : super(context) {
        // Each constructor creates pages; markPageLoaded, isPageLoaded and the detail callbacks
        // dereference it with !!.
        pages = ArrayMap()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        pages = ArrayMap()
    }

    fun setLink(link: String?) {
        this.link = link
    }

    override fun getLayoutId(): Int {
        return R.layout.video_layout_cover
    }

    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        loading = findViewById<View>(R.id.loading) as ProgressBar
        // Pointing mThumbImageView at the cover view makes the inherited thumb fields refer to
        // this image.
        mThumbImageView = mCoverImage
        // 只在这些播放状态下显示封面
        if (mThumbImageViewLayout != null &&
            (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)
        ) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Set by a tap and cleared by changeUiToNormal; while false, the playing and buffering states
     * keep the bottom bar and start button hidden.
     */
    protected var byStartedClick = false

    override fun startAfterPrepared() {
        Logger.debug(TAG, "changeUiToNormal: ")
        // The base start runs first, then the bottom bar, start button and bottom progress bar are
        // hidden regardless of what it showed.
        mPauseBeforePrepared = false
        super.startAfterPrepared()
        setViewShowState(mBottomContainer, INVISIBLE)
        setViewShowState(mStartButton, INVISIBLE)
        setViewShowState(mBottomProgressBar, GONE)
    }

    override fun showSmallVideo(
        size: Point,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        // Only the small-window copy loses its start button: it is hidden and the field nulled on
        // that copy.
        val sampleCoverVideo = super.showSmallVideo(size, actionBar, statusBar) as SampleCoverVideo
        sampleCoverVideo.mStartButton.visibility = GONE
        sampleCoverVideo.mStartButton = null
        return sampleCoverVideo
    }

    override fun startWindowFullscreen(
        context: Context,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        val sampleCoverVideo = super.startWindowFullscreen(
            context,
            actionBar,
            statusBar
        ) as SampleCoverVideo
        // The fullscreen player is a separate instance, so the cover is loaded into it from the
        // stored values; loadCover must have run first or the !! throws.
        sampleCoverVideo.loadCover(mCoverOriginUrl!!, mDefaultRes, mFailedRes)
        return sampleCoverVideo
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(mBottomProgressBar, GONE)
    }

    override fun changeUiToNormal() {
        Logger.debug(TAG, "changeUiToNormal: ")
        super.changeUiToNormal()
        // Resetting the tap flag means the next playback starts with its controls hidden.
        byStartedClick = false
        setViewShowState(mThumbImageView, VISIBLE)
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mTopContainer, GONE)
        setViewShowState(mBottomProgressBar, GONE)
    }

    override fun changeUiToPreparingShow() {
        Logger.debug(TAG, "changeUiToNormal: ")
        super.changeUiToPreparingShow()
        setViewShowState(mBottomContainer, INVISIBLE)
        setViewShowState(mStartButton, INVISIBLE)
        setViewShowState(mBottomProgressBar, GONE)
        setViewShowState(mTopContainer, GONE)
    }

    override fun changeUiToPlayingShow() {
        Logger.debug(TAG, "changeUiToNormal: ")
        super.changeUiToPlayingShow()
        setViewShowState(mTopContainer, GONE)
        setViewShowState(mBottomProgressBar, GONE)
        // Without a prior tap the controls are hidden; after one, whatever the base call showed is
        // kept.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE)
            setViewShowState(mStartButton, INVISIBLE)
        }
    }

    override fun changeUiToPlayingBufferingShow() {
        Logger.debug(TAG, "changeUiToNormal: ")
        super.changeUiToPlayingBufferingShow()
        setViewShowState(mBottomProgressBar, GONE)
        setViewShowState(mTopContainer, GONE)
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE)
            setViewShowState(mStartButton, INVISIBLE)
        }
    }

    open fun loadCover(url: String, res: Int, failedRes: Int) {
        mCoverOriginUrl = url
        mDefaultRes = res
        mFailedRes = failedRes
        // Stores the arguments, then loads the cover with Glide RequestOptions: the frame at
        // 1,000,000 microseconds for video sources, centerInside scaling, res as placeholder,
        // failedRes on error, full disk caching and RGB_565 decoding; mCoverImage must already be
        // set by init.
        ImageLoader2.with(ActivityTracker.getContext())
            .load(ImageUrlModel(url))
            .apply(
                RequestOptions().frame(1000000).centerInside()
                    .error(failedRes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(res)
            )
            .skipMemoryCache(false)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(mCoverImage!!)
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // 封面布局在这里只会被显示，隐藏由 onSurfaceUpdated 处理
        if (view === mThumbImageViewLayout && visibility != VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    /** 画面被渲染。  */
    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        // The visibility check makes this a one-time hide; visibility is set directly because
        // setViewShowState would drop the hide request.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == VISIBLE) {
            mThumbImageViewLayout.visibility = INVISIBLE
        }
    }

    override fun onVideoPause() {
        Logger.debug(TAG, "onVideoPause: ")
        super.onVideoPause()
    }

    override fun onVideoResume(seek: Boolean) {
        Logger.debug(TAG, "onVideoResume: ")
        super.onVideoResume(seek)
    }


    override fun onClickUiToggle(e: MotionEvent?) {
        Logger.debug(TAG, "onClickUiToggle: ")
        // In fullscreen with the screen locked, a tap only shows the lock button and leaves
        // byStartedClick and the other controls alone.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE)
            return
        }
        byStartedClick = true
        super.onClickUiToggle(e)
        // Runs after the base toggle so the bottom progress bar stays gone whatever the toggle
        // showed.
        setViewShowState(mBottomProgressBar, GONE)
    }

    open fun showErrorState() {
        // Used when there is no link to look up, when the detail lookup fails or yields no video,
        // or when parsing the detail throws.
        super.onError(30, 30)
    }

    private var pages: ArrayMap<String, Boolean>? = null

    /**
     * A null link counts as loaded; otherwise a link absent from pages counts as not loaded.
     * Example: with pages {"a"=true}, link "a" gives true and link "b" gives false.
     */
    fun isPageLoaded(): Boolean {
        return if (link == null) {
            true
        } else pages!![link!!] ?: false
    }

    fun markPageLoaded(link: String?) {
        // Null links are ignored, so they never enter pages.
        if (link != null) {
            pages!![link] = true
        }
    }

    fun playUrl(url: String) {
        mUrl = url
        // Goes through the overridable preparePlayback, which by default runs prepareVideo and its
        // empty-URL lookup.
        preparePlayback()
    }

    open fun preparePlayback() {
        prepareVideo()
    }

    open fun prepareVideoNow() {
        // prepareVideoNow and prepareVideoBase skip the override below and start base preparation
        // directly.
        super.prepareVideo()
    }

    fun resumeOrPrepare() {
        // 5 为暂停状态
        if (mCurrentState == 5) {
            // A paused player resumes in place; any other state is prepared again through
            // preparePlayback.
            super.onVideoResume()
        } else {
            preparePlayback()
        }
    }

    fun prepareVideoBase() {
        super.prepareVideo()
    }

    override fun prepareVideo() {
        Logger.debug("url", "$mUrl")
        // An empty mUrl triggers the detail lookup when link is set; with neither, the error state
        // is shown.
        if (mUrl.isEmpty()) {
            ToastUtils.postDebugToast("no")
            if (link == null) {
                showErrorState()
            } else {
                // 没有播放地址时，先通过 link 请求详情拿到视频地址
                ApiManager.api.getInsDetail(link!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<DetailRequest> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(value: DetailRequest) {
                            try {
                                if (value.graphql.shortcode_media != null) {
                                    val model = value.graphql.shortcode_media as VideoDetailModel
                                    // A detail that is not a video leaves mUrl empty and shows
                                    // the error state, though the link is still recorded below.
                                    if (model.isIs_video()) {
                                        mUrl = model.video_url
                                        mOriginUrl = model.video_url
                                        // Both URL fields get the new address and caching is
                                        // requested for it before prepareVideoNow, which goes
                                        // straight to the base preparation instead of rerunning
                                        // this lookup.
                                        VideoCache.getInstance().cacheVideo(ActivityTracker.getContext(), mUrl, link, null, null)
                                        prepareVideoNow()
                                    } else {
                                        showErrorState()
                                    }
                                } else {
                                    showErrorState()
                                }
                            } catch (e: Exception) {
                                // A failed cast or a missing field lands here and shows the error
                                // state.
                                Logger.error(TAG, "onNext: ", e)
                                showErrorState()
                            }
                            // The link is recorded as loaded whether or not a URL was found.
                            pages!![link!!] = true
                        }

                        override fun onError(e: Throwable) {
                            // A failed request also records the link and shows the error state.
                            Logger.error(TAG, "onError: ", e)
                            showErrorState()
                            pages!![link!!] = true
                        }

                        override fun onComplete() {}
                    })
            }
        } else {
            ToastUtils.postDebugToast("Nice")
            Logger.debug("video_url", mUrl)
            // With a URL already set, preparation starts directly.
            prepareVideoNow()
        }
    }

    companion object {
        private val TAG = "SampleCoverVideo"
    }
}
