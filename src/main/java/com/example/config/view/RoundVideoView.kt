/*
 * Wraps the library's standard video player in a view whose drawing is clipped to a rounded
 * rectangle, and routes its playback manager, back-from-full-screen handling and release through
 * VideoPlayerHolder.Helper under a per-view key. The corner radius is read from the
 * video_corner_radius attribute at construction and can be changed later through setRadius, which
 * rebuilds the outline. getKey joins the tag, mPlayPosition and mPlayTag, so both should be set
 * before the manager is fetched, the view leaves full screen or its videos are released. Views
 * left with equal position and tag produce the same key.
 */
package com.example.config.view

import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import com.example.config.R
import com.example.config.video.VideoPlayerHolder
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

/**
 * 圆角视频播放器
 */
class RoundVideoView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    private val tag = "RoundVideoView"

    /**
     * Corner radius in pixels; 0 when the attribute is absent, which gives square corners.
     */
    private var radius: Int = 0

    /**
     * 获取视频播放的key
     */
    fun getKey(): String {
        // Both checks only log; the key is built and returned either way, e.g. position 3 and tag
        // "feed" give "RoundVideoView3feed".
        if (mPlayPosition == -22) {
            Debuger.printfError("${RoundVideoView::class.java.simpleName} used getKey() ******* PlayPosition never set. ********")
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError("${RoundVideoView::class.java.simpleName} used getKey() ******* PlayTag never set. ********")
        }
        return tag + mPlayPosition + mPlayTag
    }

    init {
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.RoundVideoView, 0, 0)
        radius = ta?.getDimensionPixelSize(R.styleable.RoundVideoView_video_corner_radius, 0)!!
        ta.recycle()

        // The outline is computed from the measured size each time it is rebuilt, and
        // clipToOutline makes that rounded shape clip the video surface and the controls.
        outlineProvider = object : ViewOutlineProvider(){
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(Rect(0, 0, view.measuredWidth, view.measuredHeight),
                        radius.toFloat()
                )
            }
        }
        clipToOutline = true
    }

    override fun getLayoutId(): Int {
        return R.layout.empty_control_video
    }

    override fun init(context: Context?) {
        super.init(context)
        // Setting it after super.init leaves the listener null whatever the base init assigned.
        onAudioFocusChangeListener = null
    }

    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The cast throws ClassCastException if the full-screen copy built by the base class is
        // not a RoundVideoView.
        return super.startWindowFullscreen(context, actionBar, statusBar) as RoundVideoView
    }

    /**
     * 适配 Gsy FullScreen 轉場 UI
     */
    override fun getFullId(): Int {
        return VideoPlayerHolder.getFullViewId()
    }

    /**
     * 适配 Gsy SmallScreen 轉場 UI
     */
    override fun getSmallId(): Int {
        return VideoPlayerHolder.getSmallViewId()
    }

    override fun backFromFull(context: Context?): Boolean {
        // Back handling, release and the manager all look up the helper by getKey(), so the key
        // must stay the same from starting playback to these calls, or a different player entry is
        // used.
        return VideoPlayerHolder.Helper.handleBackPressed(context, getKey())
    }

    override fun releaseVideos() {
        VideoPlayerHolder.Helper.releasePlayer(getKey())
    }

    override fun getGSYVideoManager(): GSYVideoViewBridge {
        // Both calls pass the same key; initContext receives the application context rather than
        // the view's own context.
        VideoPlayerHolder.Helper.getOrCreate(getKey()).initContext(context.applicationContext)
        return VideoPlayerHolder.Helper.getOrCreate(getKey())
    }

    override fun showSmallVideo(vp: Point?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val video = super.showSmallVideo(vp, actionBar, statusBar) as RoundVideoView
        // Hides the start button of the small-window copy and drops that copy's reference to it.
        video.mStartButton.visibility = GONE
        video.mStartButton = null
        return video
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        // Clearing the three flags after the base logic runs means a drag on the surface in full
        // screen ends up adjusting none of playback position, volume or brightness.
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }

    fun setRadius(radius: Int) {
        this.radius = radius
        // invalidateOutline makes getOutline run again with the new radius; without it the old
        // corners stay until the outline is next rebuilt.
        invalidateOutline()
    }

    fun getRadius(): Int {
        return radius
    }

}
