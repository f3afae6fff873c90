/*
 * Extends the GSY standard video player so that it can fall back through a list of play URLs and a
 * list of cover URLs. prepareVideo picks playUrlList[playUrlIndex] and starts the library's
 * prepare. In parallel, requestUrlCheck checks the same URL through ApiManager, and a failed check
 * comes back as error -199/-199. onError sorts errors into explicit -192 failures, failed checks
 * and player errors for the URL last checked. The hasError and has199 flags keep one failure from
 * advancing the index twice, and retryWithNextUrl reports the URL, moves on, and hands the error
 * to the library only after the last URL.
 */
package com.example.cache

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.ActivityTracker
import com.example.config.AppLogger
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.MainThreads
import com.example.config.ToastUtils
import com.example.config.stats.ApiManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class NoLoadWithDoubleUrlVideo : StandardGSYVideoPlayer {
    fun setPageName(pageName:String){
    }

    fun setParameter(parameter:String){
    }

    companion object {
        private const val TAG = "NOLoadVideo"
    }

    /**
     * Bound to the thumbImage view in init; loadCover dereferences it with !!, so init must run
     * before any cover load.
     */
    var mCoverImage: ImageView? = null//封面

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    var mCoverOriginUrl: String? = null

    /**
     * Kept so that the delayed cover retry and the fullscreen copy reuse the same error drawable.
     */
    private var errorRes: Int = 0

    internal var mDefaultRes: Int = 0

    /**
     * Reset to false in changeUiToNormal; while it is false, changeUiToPlayingShow hides the
     * bottom container and the start button.
     */
    protected var byStartedClick = false


    var videoExtendCallBack: VideoExtendCallback? = null

    /**
     * Sent with every resource error report; cover failures are reported only when it is greater
     * than zero.
     */
    var videoId = 0L

    /**
     * The assigned list must hold at least one entry because value[0] is read; assigning resets
     * the index and points mUrl and mOriginUrl at the first URL.
     */
    var playUrlList:ArrayList<String> = ArrayList()
        set(value) {
            field = value
            playUrlIndex = 0
            mUrl = value[0]
            mOriginUrl = value[0]
        }

    var coverUrlList:ArrayList<String> = ArrayList()
        set(value) {
            // Resetting the index makes a newly assigned list start at its first cover, including
            // the copy handed to the fullscreen player.
            coverUrlIndex = 0
            field = value
        }

    var playUrlIndex = 0

    var coverUrlIndex = 0


    /**
     * Set by requestUrlCheck; onError handles plain player errors only while it equals mUrl.
     */
    var httpUrl: String = ""

    /**
     * Set after a failed check has already moved playback to the next URL; the next player error
     * for the current URL then clears it instead of retrying.
     */
    var has199: Boolean = false

    /**
     * While set, the -199 and plain-error paths do not retry; retryWithNextUrl and prepareVideo
     * clear it for each new URL.
     */
    var hasError:Boolean = false

    val currentPlayUrl: String
        get() = mUrl

    private fun retryWithNextUrl(what: Int, extra: Int) {
        AppLogger.log("onError${121}:","$what")
        // The last URL is not reported here. With two URLs, a failure at index 0 reports URL 0 and
        // prepares index 1, while a failure at index 1 reports nothing, resets the index to 0 and
        // passes the error to the library.
        if (playUrlIndex<playUrlList.size&&playUrlIndex!=playUrlList.size-1){
            reportResourceError(playUrlList[playUrlIndex], what)
        }

        if (playUrlIndex < playUrlList.size-1) {
            playUrlIndex += 1
            mUrl = playUrlList[playUrlIndex]
            // Both flags are cleared before preparing, so errors for the new URL are judged
            // afresh.
            has199 = false
            hasError = false
            prepareVideoNow()
        } else {
            // Back to the first URL so that a later prepare starts the list over.
            playUrlIndex = 0
            super.onError(what, extra)
        }
    }

    /**
     * Runs alongside the player's own prepare. httpUrl records the URL last checked, and a result
     * that arrives after playback has moved to another URL is ignored.
     */
    private fun requestUrlCheck(){
        httpUrl = mUrl
        // httpUrl is overwritten by every later check, so the callback keeps its own copy of the
        // URL it checked.
        val checkedUrl = mUrl

        val api = ApiManager.api

        api.requestUrl(mUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    // A successful check only logs and shows a debug toast; no state changes.
                    AppLogger.log("onError${12}:","${t.contentLength()}")
                    ToastUtils.postDebugToast("check:Success"+t.contentLength())
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    AppLogger.log("onError${12}:","${e.localizedMessage}")
                    ToastUtils.postDebugToast("check:"+e.localizedMessage)
                    //检查期间播放地址未变时才报错
                    if(checkedUrl==mUrl){
                        triggerError(-199, -199)
                    }
                }
            })
    }

    private fun reportResourceError(s: String, i: Int) {
        ApiManager.reportErrorWithId("resource", videoId,DeviceId.getDeviceId(),"$s","$i")
    }



    override fun changeUiToClear() {
        super.changeUiToClear()

    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
    }

    /**
     * Like the error, pause, buffering and preparing hooks below, this keeps the bottom bar,
     * progress bar, start button and top bar hidden instead of showing the library's controls.
     */
    override fun changeUiToCompleteShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)

        setViewShowState(mBottomProgressBar, GONE)
        setViewShowState(mTopContainer, GONE)

    }

    override fun changeUiToError() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)

        setViewShowState(mBottomProgressBar, GONE)
        setViewShowState(mTopContainer, GONE)
    }

    override fun changeUiToNormal() {
        AppLogger.log(TAG, "changeUiToNormal: ")

        // Cleared here so that the next playing state hides the controls again.
        byStartedClick = false

        setViewShowState(mThumbImageView, View.VISIBLE)
        setViewShowState(mThumbImageViewLayout, VISIBLE)

        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)

        setViewShowState(mTopContainer, GONE)
        // The start button is set twice; GONE, the later call, is what stays in effect.
        setViewShowState(mStartButton, GONE)
    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
    }

    override fun changeUiToPauseShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)

        setViewShowState(mBottomProgressBar, GONE)
        setViewShowState(mTopContainer, GONE)

        setViewShowState(mStartButton, GONE)

    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()

    }

    override fun changeUiToPlayingBufferingShow() {
        AppLogger.log(TAG, "changeUiToPlayingBufferingShow: ")

        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)

        setViewShowState(mBottomProgressBar, GONE)
        setViewShowState(mTopContainer, GONE)
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
    }

    override fun changeUiToPlayingShow() {
        AppLogger.log(TAG, "changeUiToPlayingShow: ")
        super.changeUiToPlayingShow()

        setViewShowState(mTopContainer, GONE)
        setViewShowState(mBottomProgressBar, GONE)

        // The library's playing UI is shown first, and its bottom bar and start button are then
        // hidden unless the flag is set.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()

    }

    override fun changeUiToPreparingShow() {
        AppLogger.log(TAG, "changeUiToPreparingShow: ")

        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)

        setViewShowState(mBottomProgressBar, GONE)
        setViewShowState(mTopContainer, GONE)
    }

    /**
     * The layout must contain the thumbImage view that init looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.no_load_video_layout_cover
    }

    override fun hideAllWidget() {
        super.hideAllWidget()

        setViewShowState(mBottomProgressBar, View.GONE)
    }

    /**
     * A tap does not toggle the controls; it only hides them.
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)

        setViewShowState(mStartButton, View.INVISIBLE)


        setViewShowState(mTopContainer, GONE)
        setViewShowState(mStartButton, GONE)
    }

    /**
     * Calls the library's onError directly, so this class's retry logic does not run and the list
     * is not advanced.
     */
    fun onNoPlayUrl(){
        //TODO 处理无法获得播放地址的情况
        super.onError(32, 32)
    }

    /**
     * Goes through the overridden onError, so the retry rules apply, unlike onNoPlayUrl.
     */
    fun triggerError(what: Int, extra: Int){
        onError(what, extra)
    }

    override fun onError(what: Int, extra: Int) {
        AppLogger.log("onError${12}:","$what")
        // A -192 pair always retries, even if an earlier error for this URL already did.
        if (what == -192&&extra ==-192) {
            hasError = true
            retryWithNextUrl(what,extra)

        } else if (what==-199&&extra ==-199) {
            if (!hasError){
                retryWithNextUrl(-194,-194)
                has199 = true
            }
        }else if (httpUrl==mUrl){//只处理当前播放地址的错误
            // The first such error after a failed check is consumed; later ones retry with -193 at
            // most once per URL.
            if (has199) {
                has199 = false
            } else {
                if (!hasError) {
                    hasError = true
                    retryWithNextUrl(-193,-193)
                }

            }
        }


    }


    fun loadCover(url: String ,defaultRes: Int ,errorRes: Int){
        var coverUrl = ""
        // With an empty list or an index past its end, the request is made with an empty URL.
        if (coverUrlList.isNotEmpty() && coverUrlIndex < coverUrlList.size)
            coverUrl = coverUrlList[coverUrlIndex]
        this.mDefaultRes = defaultRes
        this.errorRes = errorRes

        val loadCover = ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(coverUrl))
                .apply(
                                RequestOptions().frame(1000000).centerInside().error(errorRes).placeholder(defaultRes))
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // The index may already be past the end, and then no report or retry
                        // happens.
                        if (coverUrlList.isNotEmpty() && coverUrlIndex < coverUrlList.size) {

                            if (videoId > 0){
                                ApiManager.reportErrorWithId("resource", videoId,DeviceId.getDeviceId(),"${coverUrlList[coverUrlIndex]}",e?.localizedMessage ?: "")
                            }

                            // The index is advanced inside the delayed task, and the chain stops
                            // once it passes the last cover.
                            MainThreads.postDelayed(Runnable {
                                coverUrlIndex += 1
                                if (coverUrlList.isNotEmpty() && coverUrlIndex < coverUrlList.size) {
                                    loadCover(coverUrlList[coverUrlIndex], mDefaultRes, this@NoLoadWithDoubleUrlVideo.errorRes)
                                }
                            }, 100)
                        }
                        // Returning false lets Glide still apply the error drawable for this
                        // attempt.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                        return false
                    }
                })
        loadCover.into(mCoverImage!!)

    }

    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        mThumbImageView = mCoverImage
        // The cover layout is made visible only in the listed player states.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }
    fun clickStart() {
        clickStartIcon()
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // The value 0 is View.VISIBLE, so requests through this method to hide the cover layout
        // are dropped, while requests to show it pass. Only the direct assignment in
        // onSurfaceUpdated hides it.
        if(view==mThumbImageViewLayout&&visibility!=0){
            return
        }
        super.setViewShowState(view, visibility)
    }

    override fun showSmallVideo(size: Point, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The cast requires the library to build the small-window player as this same class.
        val nolaodVideoView = super.showSmallVideo(size, actionBar, statusBar)  as NoLoadWithDoubleUrlVideo
        nolaodVideoView.mStartButton.visibility = GONE
        // The small window is left without a start button field, so later visibility calls get a
        // null view for it.
        nolaodVideoView.mStartButton = null
        return nolaodVideoView
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val player = super.startWindowFullscreen(context, actionBar, statusBar)
        val fullVideoView = player as NoLoadWithDoubleUrlVideo
        // The setter resets the copy's cover index to 0. mCoverOriginUrl must be set before going
        // fullscreen because of the !!.
        fullVideoView.coverUrlList = coverUrlList
        fullVideoView.loadCover(mCoverOriginUrl!!, mDefaultRes, errorRes)
        return player
    }


    override fun onVideoPause() {
        AppLogger.log(TAG, "onVideoPause: ")
        super.onVideoPause()
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        // The cover is hidden once the surface updates. The visibility check makes onVideoExtend
        // fire only once until the cover is shown again.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
            videoExtendCallBack?.onVideoExtend()
        }
    }

    override fun startAfterPrepared() {
        AppLogger.log(TAG, "startAfterPrepared: ")
        // The flag is cleared before the library's start step runs.
        mPauseBeforePrepared = false
        super.startAfterPrepared()

        setViewShowState(mBottomContainer, View.INVISIBLE)

        setViewShowState(mStartButton, View.INVISIBLE)


        setViewShowState(mBottomProgressBar, GONE)
    }

    /**
     * An empty body turns off the library's double-tap handling.
     */
    override fun touchDoubleUp(e: MotionEvent) {

    }



    /**
     * Runs the overridden prepareVideo, with URL selection and the parallel check;
     * prepareVideoBase skips both and calls the library directly.
     */
    fun prepareVideoNow(){
        prepareVideo()
    }

    fun prepareVideoBase(){
        super.prepareVideo()
    }
    override fun prepareVideo() {
        AppLogger.log("url","$mUrl")
        // With no URLs, nothing is prepared and the library shows its error path.
        if(playUrlList.isEmpty()){
            ToastUtils.postDebugToast("no" )
            onNoPlayUrl()
            return
        }else if(playUrlList.size>playUrlIndex){
            mUrl = playUrlList[playUrlIndex]
            hasError = false
            ToastUtils.postDebugToast("Nice" + playUrlIndex)
            AppLogger.log("video_url",mUrl)
            // The library prepare starts before requestUrlCheck updates httpUrl, so the check
            // always targets the URL being prepared.
            prepareVideoBase()
            requestUrlCheck()
        }else{
            onNoPlayUrl()
        }
    }
}
