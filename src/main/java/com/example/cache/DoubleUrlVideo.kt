/*
 * A video player view that plays from an ordered list of URLs and falls back to the next one when
 * playback fails, with a matching fallback list for the cover image. prepareVideo copies
 * playUrlList[playUrlIndex] into mUrl and starts it through startPlayInternal. onError sorts
 * errors by their what/extra pair and calls switchToNextPlayUrl, which reports the failed URL,
 * advances the index and restarts; only when the list is exhausted does the error go to the
 * parent. The flags hasError and has199 persist between onError calls so one failure is not
 * handled twice. A failed cover load advances coverUrlIndex and retries with the next URL 100 ms
 * later on the main thread.
 */
package com.example.cache

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.ActivityTracker
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.ToastUtils
import com.example.config.stats.ApiManager
import com.shuyu.gsyvideoplayer.GSYVideoManager

open class DoubleUrlVideo : SampleCoverVideo {
   
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 视频url列表
     */
    var playUrlList: ArrayList<String> = arrayListOf()
        /**
         * 初始化播放列表
         */
        set(value) {
            field = value
            // Assigning a new list does not reset playUrlIndex, so call resetPlayUrlIndex when a
            // previous list has already advanced it.
            if (value.isNotEmpty()) {
                mUrl = value[0] ?: ""
                mOriginUrl = value[0] ?: ""
            } else {
                mUrl = ""
                mOriginUrl = ""
            }
        }

    /**
     * 封面url列表
     */
    var coverUrlList: ArrayList<String> = arrayListOf()

    /**
     * 封面当前url下标
     */
    var coverUrlIndex = 0

    /**
     * 视频当前url下标
     */
    var playUrlIndex = 0

    // 最外层的播放url，onError中与mUrl比对
    var httpUrl: String = ""

    /**
     * 是否有错误-199
     */
    var has199 = false


    /**
     * 是否有resource错误
     */
    var hasError = false

    /**
     * 播放成功地址下标
     */
    var successIndex = -1


    /**
     * 切换下一个播放地址
     */
    private fun switchToNextPlayUrl(what: Int, extra: Int) {
        Logger.log("onError111:", what.toString())
        // The current URL is reported only while it is not the last entry, so an exhausted list
        // goes straight to the parent's error handling.
        if (playUrlIndex < playUrlList.size && playUrlIndex != playUrlList.size - 1) {
            val playUrl = playUrlList[playUrlIndex]
            reportResourceError(playUrl, what)
        }
        // With three URLs and playUrlIndex 0, a failure moves to index 1, clears both flags and
        // restarts. A failure at index 2 resets the index to 0 and calls super.onError with the
        // original codes.
        if (playUrlIndex < playUrlList.size - 1) {
            mUrl = playUrlList[++playUrlIndex]
            has199 = false
            hasError = false
            restartPlay()
            changeUiToPreparingShow()
        } else {
            playUrlIndex = 0
            super.onError(what, extra)
        }

    }

    fun resetPlayUrlIndex(){
        playUrlIndex = 0
    }

    /**
     * 致命错误
     */
    open fun handleFatalError() {
        super.onError(101, 101)
    }

    /**
     * 开始播放
     */
    override fun startPlayLogic() {
        // Starting goes through prepareVideo so the URL at playUrlIndex is chosen before playback
        // begins.
        prepareVideo()

    }

    private fun reportResourceError(playUrl: String, what: Int) {
        if (videoId <= 0) {
            return
        }
        ApiManager.reportErrorWithId("resource", videoId, DeviceId.getDeviceId(), "$playUrl", "$what")
    }

    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        mThumbImageView = mCoverImage

        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
        // The cast throws ClassCastException if getGSYVideoManager returns any other manager type.
        val videoManager = getGSYVideoManager() as GSYVideoManager
        videoManager.setTimeOut(8000, true)
    }

    /**
     * Called by switchToNextPlayUrl after the index has advanced; prepareVideo reads the new index
     * back into mUrl.
     */
    open fun restartPlay() {
        prepareVideo()
    }

    var videoId = 0L

    /**
     * Open hook for the final start step; prepareVideo has already set mUrl and cleared hasError
     * by the time it runs.
     */
    open fun startPlayInternal() {
        prepareVideoBase()
    }

    private fun setSuccessUrl(url: String) {
        this.successIndex = playUrlList.indexOf(url)
    }

    /**
     * There are three paths. The -192 pair always falls back. The -199 pair falls back unless an
     * error is already being handled. Any other code falls back only for the top-level URL, and
     * only once.
     */
    override fun onError(what: Int, extra: Int) {
        Logger.log("onError11:", what.toString())
        if (what == -192 && extra == -192) {
            hasError = true
            switchToNextPlayUrl(what, extra)
            return
        } else {
            if (what == -199 && extra == -199) {
                if (hasError) {
                    return
                }
                // has199 is set after the switch because switchToNextPlayUrl clears it. It then
                // stays true and absorbs the next other-code error on the new URL.
                switchToNextPlayUrl(-194, -194)
                has199 = true
            } else {
                // Other-code errors are handled only while mUrl equals httpUrl. Once a fallback
                // has moved mUrl away, they are dropped.
                if (httpUrl != mUrl) {
                    return
                }
                if (has199) {
                    has199 = false
                    return
                }
                if (hasError) {
                    return
                }
                // Setting hasError first blocks repeat handling. If the switch advances, it clears
                // the flag again; if the list is exhausted, the flag stays set.
                hasError = true
                switchToNextPlayUrl(-193, -193)
            }
        }

    }

    override fun onVideoPause() {
        super.onVideoPause()
    }

    override fun prepareVideo() {
        Logger.log("onError11", "$mUrl")
        // An empty list cannot be played and goes straight to the fatal error path.
        if (playUrlList.isEmpty()) {
            ToastUtils.postDebugToast("no")
            handleFatalError()
            return
        }
        // An index past the end, for example after the list was replaced with a shorter one, is
        // treated as fatal rather than wrapped around.
        if (playUrlList.size > playUrlIndex) {
            mUrl = playUrlList[playUrlIndex]
            // Clearing hasError lets the first error on this URL be handled again.
            hasError = false
            ToastUtils.postDebugToast("Nice$playUrlIndex")
            Logger.log("video_url", mUrl)
            startPlayInternal()
        } else {
            handleFatalError()
        }
    }


    open fun loadCoverImage(url: String, default_resource: Int, error_resource: Int) {
        if (coverUrlList.isEmpty()) {
            return
        }
        if (coverUrlIndex >= coverUrlList.size) {
            return
        }
        // The URL is taken from coverUrlIndex, so each retry continues from where the last failure
        // left off.
        val mCoverUrl = coverUrlList[coverUrlIndex]
        mDefaultRes = default_resource
        mFailedRes = error_resource
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(mCoverUrl))
            .apply(
                RequestOptions()
                    .centerInside()
                    .error(error_resource)
                    .placeholder(default_resource)
            )
            .skipMemoryCache(false)
            .transition(
                DrawableTransitionOptions.withCrossFade()
            ).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failure is reported only when videoId is positive.
                    if (videoId > 0 && coverUrlIndex < coverUrlList.size) {
                        ApiManager.reportErrorWithId(
                            "resource",
                            videoId, DeviceId.getDeviceId(),
                            "${coverUrlList[coverUrlIndex]}", e?.localizedMessage ?: ""
                        )
                    }
                    coverUrlIndex++
                    // 加载失败后延迟尝试下一个封面地址
                    if (coverUrlList.isNotEmpty() && coverUrlIndex < coverUrlList.size) {
                        val coverUrl = coverUrlList[coverUrlIndex]
                        MainThreads.postDelayed(
                            {
                                loadCoverImage(coverUrl, mDefaultRes, mFailedRes)
                            }, 100
                        )
                    }
                    // Returning false lets Glide still apply the error drawable to the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            }
            ).into(
                mCoverImage!!
            )
    }

}
