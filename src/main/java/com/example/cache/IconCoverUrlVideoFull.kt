/*
 * A full-screen variant of DoubleUrlVideo that shares the video_layout_cover_full layout and hides
 * controls in the same way as DoubleUrlVideoFull. Cover loading does not use the parent's
 * index-based Glide retry. It hands authorId and the whole cover list to IconUrlCache, sized
 * relative to the screen. The preparing state also shows the cover layout, so the cover stays up
 * while a fallback URL prepares.
 */
package com.example.cache

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.config.CommonConfig

class IconCoverUrlVideoFull : DoubleUrlVideo {
    override fun getLayoutId(): Int {
        return R.layout.video_layout_cover_full
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 作者id
     */
    var authorId = ""


    override fun init(context: Context) {
        super.init(context)
        val loading = mLoadingProgressBar
        loading?.visibility = View.GONE
    }


    override fun loadCoverImage(url: String, default_resource: Int, error_resource: Int) {
        // coverUrlIndex is used here only as a guard; the load itself always starts from the
        // list's first entry.
        if (coverUrlList.isEmpty()) {
            return
        }
        if (coverUrlIndex >= coverUrlList.size) {
            return
        }
        setViewShowState(mThumbImageViewLayout, View.VISIBLE)
        // The image is sized from the screen: on a 1080×2340 screen, 1080 × 0.8 gives a width of
        // 864 and 2340 × 0.2 gives a height of 468. Both are truncated by toInt.
        IconUrlCache.getInstance()
            .loadUrls(
                coverUrlList[0],
                authorId,
                coverUrlList,
                mCoverImage!!,
                RequestOptions().override(
                    (CommonConfig.getInstance().screenWidth * 0.8)
                        .toInt(), (CommonConfig.getInstance().screenHeight * 0.2).toInt()
                ).diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions.withCrossFade()
            )

    }


    override fun changeUiToPlayingBufferingShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }


    override fun changeUiToNormal() {
        // Resetting byStartedClick means the next playing state does not treat the controls as
        // shown by the user.
        byStartedClick = false
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
    }
    override fun changeUiToPreparingShow() {
        // The cover stays visible while preparing, so a fallback switch shows the image instead of
        // a blank view.
        setViewShowState(mThumbImageViewLayout, View.VISIBLE)
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }


    fun hideLoading(resetIcon: Boolean) {
        if (resetIcon) {
            val loading = mLoadingProgressBar
            loading?.visibility = View.GONE
        } else {
            val loading = mLoadingProgressBar
            loading?.visibility = View.GONE
        }
    }

}
