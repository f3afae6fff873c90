/*
 * A full-screen variant of DoubleUrlVideo that uses the video_layout_cover_full layout and keeps
 * the playback controls hidden. Most state-change overrides set the bottom container, progress bar
 * and start button to INVISIBLE, and the top container and bottom progress bar to GONE. Only the
 * video and the cover layout stay visible. Playing-show is the exception: it runs the parent's
 * version first and leaves the bottom controls visible only when byStartedClick is true. Overrides
 * that only call super keep the parent's behaviour unchanged.
 */
package com.example.cache

import android.content.Context
import android.util.AttributeSet
import android.view.View

class DoubleUrlVideoFull : DoubleUrlVideo {
    override fun getLayoutId(): Int {
        return R.layout.video_layout_cover_full
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        // Runs after the parent's init so the loading view stays hidden. mLoadingProgressBar may be
        // null.
        super.init(context)
        val loading = mLoadingProgressBar
        loading?.visibility = View.GONE
    }

    /**
     * Lets callers bring the cover back without going through a state change.
     */
    fun showThumbImage() {
        setViewShowState(mThumbImageViewLayout, View.VISIBLE)
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
    }

    /**
     * Resetting byStartedClick here means the next changeUiToPlayingShow hides the bottom
     * container and start button again.
     */
    override fun changeUiToNormal() {
        byStartedClick = false
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    override fun changeUiToPlayingShow() {
        // The hiding runs after super so it overrides whatever the parent made visible for this
        // state.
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

    override fun changeUiToClear() {
        super.changeUiToClear()
    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
    }

    override fun changeUiToPauseShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    /**
     * DoubleUrlVideo calls this after switching to a fallback URL, so controls stay hidden while
     * the next URL prepares.
     */
    override fun changeUiToPreparingShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    override fun changeUiToPlayingBufferingShow() {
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

    override fun changeUiToCompleteShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    /**
     * mPauseBeforePrepared is cleared before the parent runs. The controls are hidden afterwards
     * so the parent's start does not leave them visible.
     */
    override fun startAfterPrepared() {
        mPauseBeforePrepared = false
        super.startAfterPrepared()
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)

    }


    override fun loadCoverImage(url: String, default_resource: Int, error_resource: Int) {
        super.loadCoverImage(url, default_resource, error_resource)
        // The cover layout is made visible after the load is requested, including when the parent
        // returned early because no cover URL was left.
        setViewShowState(mThumbImageViewLayout, View.VISIBLE)
    }
}
