/*
 * A video player view built on GSYVideoPlayer's standard player that shows a Glide-loaded cover
 * image until video frames arrive and hides the controls in its show-state callbacks. loadCover
 * stores the URL and resource ids, then loads the cover into mCoverImage, which init binds to the
 * thumbImage view and hands to the base class as its thumbnail. The setViewShowState override lets
 * the thumbnail layout be made visible but never hidden, so only onSurfaceUpdated hides it, by
 * setting its visibility directly. byStartedClick is reset in changeUiToNormal and decides whether
 * the playing state hides the bottom bar and start button. Fullscreen copies rebuild their cover
 * from the stored fields, so loadCover must run before startWindowFullscreen.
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
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class NoLoadVideo : StandardGSYVideoPlayer {
    /**
     * Bound in init and dereferenced with !! in loadCover, so loadCover must not run before init.
     */
    var mCoverImage: ImageView? = null
    /**
     * Null until loadCover runs; startWindowFullscreen dereferences it with !!, so a player that
     * never loaded a cover throws on entering fullscreen.
     */
    var mCoverOriginUrl: String? = null

    internal var mDefaultRes: Int = 0
    private var errorRes: Int = 0
    /**
     * Reset to false by changeUiToNormal; while it is false, changeUiToPlayingShow hides the
     * bottom container and start button.
     */
    protected var byStartedClick: Boolean = false

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * The placeholder and error resources are stored alongside the URL so a fullscreen copy can
     * repeat the same request.
     */
    fun loadCover(url: String, placeHolder: Int, error: Int) {
        this.mCoverOriginUrl = url
        this.mDefaultRes = placeHolder
        this.errorRes = error

        // Glide's frame option takes microseconds, so for a video URL the cover is the frame at
        // 1,000,000 µs, one second in.
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(url))
            .apply(
                RequestOptions()
                    .frame(1000000)
                    .centerInside()
                    .error(error)
                    .placeholder(placeHolder)
            )
            .transition(DrawableTransitionOptions.withCrossFade()).into(mCoverImage!!)
        // Runs after the load is started, so the controls are hidden and byStartedClick is cleared
        // each time a cover is set.
        changeUiToNormal()
    }

    override fun getLayoutId(): Int {
        return R.layout.no_load_video_layout_cover
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
    }

    /**
     * Does not call super, so the completed state shows no controls or top bar.
     */
    override fun changeUiToCompleteShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    /**
     * Like the completed state, the error state skips super and leaves every control hidden.
     */
    override fun changeUiToError() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    /**
     * The start button is first made INVISIBLE and then GONE, so it ends up GONE.
     */
    override fun changeUiToNormal() {
        Logger.log(logTag, "changeUiToNormal: ")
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
        Logger.log(logTag, "changeUiToNormal: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
    }

    /**
     * super runs first so its visibility changes can then be overridden here.
     */
    override fun changeUiToPlayingShow() {
        Logger.log(logTag, "changeUiToNormal: ")
        super.changeUiToPlayingShow()
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mBottomProgressBar, View.GONE)
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
    }

    override fun changeUiToPreparingShow() {
        Logger.log(logTag, "changeUiToNormal: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    /**
     * Added to the base hide so the thin bottom progress bar is also removed.
     */
    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    /**
     * The state -1 is treated like normal and error: in any of them, the cover is shown because
     * playback has not started.
     */
    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        // Giving the base class the same view makes its thumbnail handling act on this cover.
        mThumbImageView = mCoverImage
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            // Set on the property directly, without going through setViewShowState.
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }

    /**
     * A tap hides the controls instead of toggling them.
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    /**
     * The first surface update is the point at which video frames replace the cover. Setting the
     * property directly bypasses the setViewShowState guard, which would drop this INVISIBLE.
     */
    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    override fun onVideoPause() {
        Logger.log(logTag, "onVideoPause: ")
        super.onVideoPause()
    }

    override fun onVideoResume(seek: Boolean) {
        Logger.log(logTag, "onVideoResume: ")
        super.onVideoResume(seek)
    }

    fun setParameter(parameter: String) {
    }

    fun setPageName(pageName: String) {
    }

    override fun prepareVideo() {
        Logger.log("url", "" + mUrl)
        super.prepareVideo()
    }

    // Double tap is ignored.
    override fun touchDoubleUp(e: MotionEvent) {
    }

    // The thumbnail layout may only be shown here; hiding it is left to onSurfaceUpdated.
    override fun setViewShowState(view: View?, visibility: Int) {
        // For example, setViewShowState(mThumbImageViewLayout, View.GONE) returns here unchanged,
        // while View.VISIBLE passes through to super.
        if (view === mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    override fun showSmallVideo(size: Point, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The small floating window gets a copy of this player whose start button is made GONE.
        val player = super.showSmallVideo(size, actionBar, statusBar) as NoLoadVideo
        player.mStartButton.visibility = View.GONE
        player.mStartButton = null
        return player
    }

    override fun startAfterPrepared() {
        Logger.log(logTag, "changeUiToNormal: ")
        mPauseBeforePrepared = false
        super.startAfterPrepared()
        // Applied after super so any controls the base start logic shows end up hidden.
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The fullscreen player is a new instance, so the cover is loaded into it from this
        // player's stored URL and resources.
        val player = super.startWindowFullscreen(context, actionBar, statusBar) as NoLoadVideo
        player.loadCover(mCoverOriginUrl!!, mDefaultRes, errorRes)
        return player
    }

    companion object {
        /**
         * Tag passed to Logger by most of this class's log calls.
         */
        private const val logTag = "NOLoadVideo"
    }
}
