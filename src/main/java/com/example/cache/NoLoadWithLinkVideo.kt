/*
 * A video player view built on the GSY standard player that keeps its controls hidden in nearly
 * every UI state and can start from either a direct URL or a link. prepareVideo picks the path. If
 * mUrl is set, it prepares at once. If only mLink is set, it fetches the media detail on an io
 * thread, handles the result on the main thread, fills mUrl and mOriginUrl, asks VideoCache to
 * cache the video, and then prepares. With neither set, it reports an error. The cover fields are
 * filled by loadCoverImage so that the fullscreen copy can load the same cover again.
 */
package com.example.cache

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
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

class NoLoadWithLinkVideo : StandardGSYVideoPlayer {

    /**
     * Set in init and shared as the base mThumbImageView. loadCoverImage dereferences it with !!,
     * so init must have run first.
     */
    var mCoverImage: ImageView? = null
    /**
     * startWindowFullscreen reads this with !!, so loadCoverImage must be called before going
     * fullscreen.
     */
    var mCoverOriginUrl: String? = null
    internal var mDefaultRes: Int = 0
    private var mErrorRes: Int = 0
    /**
     * changeUiToNormal resets this to false. While it is false, changeUiToPlayingShow hides the
     * bottom container and the start button.
     */
    protected var byStartedClick: Boolean = false
    /**
     * Used by prepareVideo only when mUrl is null, to look up the real video URL.
     */
    var mLink: String? = null

    fun setPageName(pageName: String) {
    }

    fun setParameter(parameter: String) {}

    /**
     * The empty body replaces the base class double-tap handling with nothing.
     */
    override fun touchDoubleUp(e: MotionEvent) {

    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun changeUiToClear() {
        Logger.debug(TAG, "changeUiToClear")
        super.changeUiToClear()
    }

    override fun changeUiToCompleteClear() {
        Logger.debug(TAG, "changeUitoCompleteClear")
        super.changeUiToCompleteClear()
    }

    /**
     * Does not call super, so the completed state keeps every control hidden instead of showing
     * them.
     */
    override fun changeUiToCompleteShow() {
        Logger.debug(TAG, "changeUiToCompleteShow")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    override fun changeUiToError() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)

    }

    /**
     * mStartButton is set INVISIBLE and then GONE; the later call wins, so it ends up GONE.
     */
    override fun changeUiToNormal() {
        Logger.debug(TAG, "changeUiToNormal: ")
        byStartedClick = false
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)

    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
    }

    override fun changeUiToPauseShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
    }

    override fun changeUiToPlayingBufferingShow() {
        Logger.debug(TAG, "changeUiToNormal: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    override fun changeUiToPlayingClear() {
        Logger.debug(TAG, "changeUiToPlayingClear")
        super.changeUiToPlayingClear()
    }

    /**
     * super runs first because it shows widgets; the calls after it then hide the top bar and the
     * bottom progress bar again.
     */
    override fun changeUiToPlayingShow() {
        Logger.debug(TAG, "changeUiToPlayingShow: ")
        super.changeUiToPlayingShow()
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mBottomProgressBar, View.GONE)
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }
    }

    override fun changeUiToPrepareingClear() {
        Logger.debug(TAG, "changeUiToPrepareingClear")
        super.changeUiToPrepareingClear()
    }

    override fun changeUiToPreparingShow() {
        Logger.debug(TAG, "changeUiToNormal: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    /**
     * Routes through the base onError so the player handles a lookup failure like a playback
     * error.
     */
    fun reportLoadError() {
        super.onError(30, 30)
    }


    /**
     * The frame option asks Glide for the frame at 1,000,000 microseconds, which is one second,
     * when the URL decodes as a video.
     */
    fun loadCoverImage(url: String, defaultRes: Int, errorRes: Int) {
        mCoverOriginUrl = url
        mDefaultRes = defaultRes
        mErrorRes = errorRes
        ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(url))
                .apply(RequestOptions()
                        .frame(1000000)
                        .centerInside()
                        .error(errorRes)
                        .placeholder(defaultRes))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mCoverImage!!)
    }

    /**
     * Calls the base prepareVideo directly. Calling prepareVideo here would re-enter the override
     * below instead of preparing.
     */
    fun preparePlayback() {
        super.prepareVideo()
    }

    override fun getLayoutId(): Int {
        return R.layout.no_load_video_layout_cover
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(mBottomProgressBar, View.GONE)
    }


    /**
     * super.init inflates getLayoutId's layout, so findViewById only works after it.
     */
    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        mThumbImageView = mCoverImage

        // The thumbnail layout is made visible only for the three listed state values.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }

    /**
     * A tap never reveals the controls. The start button is hidden and then set GONE.
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    /**
     * Once the surface shows frames, the cover is hidden. Visibility is set directly because
     * setViewShowState ignores non-VISIBLE requests for this view.
     */
    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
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

    companion object {
        private val TAG = "NOLoadVideo"
    }

    /**
     * Example: mUrl null and mLink null sets mUrl to an empty string and reports an error. A later
     * call then takes the else branch and prepares with that empty URL.
     */
    override fun prepareVideo() {
        Logger.debug("url", "" + mUrl)
        if (mUrl == null) {
            ToastUtils.postDebugToast("no")
            if (mLink == null) {
                mUrl = ""
                reportLoadError()
                return
            } else {
                // No direct URL yet: resolve the video URL from the link first
                ApiManager.api.getInsDetail(mLink!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<DetailRequest> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                reportLoadError()
                            }

                            // The cast to VideoDetailModel can throw if the media is another type;
                            // the catch below turns that into a load error.
                            override fun onNext(detailRequest: DetailRequest) {
                                try {
                                    if (detailRequest.graphql.shortcode_media != null) {
                                        val detailModel = detailRequest.graphql.shortcode_media
                                        val videoDetailModel = detailModel as VideoDetailModel
                                        // If the media is not a video, a load error is
                                        // reported.
                                        if (videoDetailModel.isIs_video) {
                                            // mUrl is set before preparePlayback, so any later
                                            // prepareVideo call takes the direct-URL branch and
                                            // skips the lookup.
                                            mUrl = videoDetailModel.video_url
                                            mOriginUrl = videoDetailModel.getVideo_url()
                                            // The resolved URL is passed together with the link it
                                            // came from.
                                            VideoCache.getInstance()
                                                    .cacheVideo(ActivityTracker.getAppContext(), mUrl, mLink, null, null)
                                            preparePlayback()
                                        } else {
                                            reportLoadError()
                                        }
                                    } else {
                                        reportLoadError()
                                    }
                                } catch (ex: Exception) {
                                    // Any exception in the block, including a failed cast or a
                                    // null graphql, ends here and is reported as a load error.
                                    Logger.error("videoError:", "onNext: ", ex)
                                    reportLoadError()
                                }

                            }
                        })
            }
        } else {
            ToastUtils.postDebugToast("Nice")
            Logger.debug("video_url", mUrl)
            preparePlayback()
        }
    }

    // The thumbnail layout is only ever shown through here, never hidden
    override fun setViewShowState(view: View?, visibility: Int) {
        // If mThumbImageViewLayout is null, a null view also matches here and is skipped.
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    /**
     * The small-window copy gets its start button hidden and then dropped, so later
     * setViewShowState calls on it pass null.
     */
    override fun showSmallVideo(size: Point, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val nol = super.showSmallVideo(size, actionBar, statusBar) as NoLoadWithLinkVideo
        nol.mStartButton.visibility = View.GONE
        nol.mStartButton = null
        return nol
    }

    /**
     * The base flag is cleared before super.startAfterPrepared. The controls the base call may
     * show are then hidden again.
     */
    override fun startAfterPrepared() {
        Logger.debug(TAG, "changeUiToNormal: ")
        mPauseBeforePrepared = false
        super.startAfterPrepared()
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    /**
     * The fullscreen copy is a new player instance, so the cover is loaded into it again from the
     * saved URL and resources.
     */
    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val nol = super.startWindowFullscreen(context, actionBar, statusBar) as NoLoadWithLinkVideo
        nol.loadCoverImage(mCoverOriginUrl!!, mDefaultRes, mErrorRes)
        return nol
    }
}
