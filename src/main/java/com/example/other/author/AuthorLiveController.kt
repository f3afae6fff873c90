/*
 * Plays one room's stream into a rounded TextureView for a limited time, with blur and connect
 * overlays and a call button on top. bindViews must run first: it registers for RxBus events,
 * looks up the overlay views in the container and builds hideTask. startPlayback starts the stream
 * only when playSec is above zero and shows the overlays. The first-frame event hides the overlays
 * and schedules hideTask, which stops the stream and restores the overlays once the time is up. A
 * NO_PLAY state update or release cancels the pending task, and release also stops the stream and
 * unregisters.
 */
package com.example.other.author

import android.app.Activity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ZegoEngineManager
import com.example.config.model.liveroom.ChatGirlRoomInfo
import com.example.config.model.zego.ZegoPlayerStateUpdate
import com.example.config.singleClick
import com.example.config.view.RoundOutlineProvider
import com.example.other.R
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas

class AuthorLiveController {

    private val tag = "AuthorLiveController"
    /**
     * Built in bindViews and posted once the first frame renders; it is set to null after it runs
     * or is cancelled, so later cancels skip the removal.
     */
    private var hideTask: Runnable? = null
    private var container: ViewGroup? = null
    private var textureView: TextureView? = null
    private var blurView: ImageView? = null
    private var connectView: ImageView? = null
    private var callView: ImageView? = null
    private var callTextView: AppCompatTextView? = null
    private var roomInfo: ChatGirlRoomInfo? = null

    fun bindViews(
        originView: TextureView?,
        container: ViewGroup?,
        ownerActivity: Activity?,
        info: ChatGirlRoomInfo?,
        onCallClick: () -> Unit
    ) {
        // Registering lets the @Subscribe methods below receive player events; release unregisters
        // this controller.
        RxBus.get().register(this)
        this.container = container
        this.textureView = originView
        this.roomInfo = info
        // One radius, 10dp converted to pixels, is used for both the video and the blur view so
        // that their corners clip the same way.
        val radiusDp = DensityUtils.dp2px(10f)
        textureView?.outlineProvider = RoundOutlineProvider(radiusDp)
        textureView?.clipToOutline = true
        blurView = container?.findViewById(R.id.blur_iv)
        blurView?.outlineProvider = RoundOutlineProvider(radiusDp)
        blurView?.clipToOutline = true
        blurView?.invalidate()
        connectView = container?.findViewById(R.id.connect)
        callView = container?.findViewById(R.id.call_iv)
        callTextView = container?.findViewById(R.id.call_tv)
        callView?.singleClick {
            Logger.e(tag, "call_iv?.singleClick")
            onCallClick.invoke()
        }
        // The runnable captures the info passed here, not the roomInfo field at the time it runs.
        hideTask = Runnable { stopStreamAndHide(info, this) }
    }

    private fun stopStreamAndHide(info: ChatGirlRoomInfo?, controller: AuthorLiveController) {
        // Stops the stream and restores the overlays, then clears hideTask because the runnable
        // has already run.
        info?.let { ZegoEngineManager.stopPlaying(it.streamId) }
        controller.resetOverlays()
        controller.hideTask = null
    }

    fun startPlayback() {
        val canvas = ZegoCanvas(textureView)
        // ASPECT_FILL fills the whole view and crops any part of the video that does not fit.
        canvas.viewMode = ZegoViewMode.ASPECT_FILL
        roomInfo?.let { info ->
            if (info.playSec > 0) {
                ZegoEngineManager.startPlaying(info.streamId, canvas, CommonConfig.instance.logoutRoomId)
                ZegoEngineManager.setVideoEnabled(true)
                ZegoEngineManager.setAudioEnabled(true)
            }
        }
        container?.visibility = View.VISIBLE
        blurView?.visibility = View.VISIBLE
        connectView?.visibility = View.VISIBLE
    }

    fun release() {
        roomInfo?.let { ZegoEngineManager.stopPlaying(it.streamId) }
        cancelScheduledHide()
        // Any exception from unregister is ignored, so release always finishes.
        try { RxBus.get().unregister(this) } catch (_: Exception) {}
    }

    fun cancelScheduledHide() {
        // The runnable is removed from the ThreadUtils queue before the field is cleared; the
        // overlays are reset either way.
        hideTask?.let { ThreadUtils.removeCallbacks(it); hideTask = null }
        resetOverlays()
    }

    /**
     * Resting state: blur shown with the show_blur background, connect hidden, call icon and label
     * shown.
     */
    private fun resetOverlays() {
        blurView?.visibility = View.VISIBLE
        blurView?.setBackgroundResource(R.drawable.show_blur)
        connectView?.visibility = View.GONE
        callView?.visibility = View.VISIBLE
        callTextView?.visibility = View.VISIBLE
    }

    @Subscribe(tags = [Tag("PlayerRenderVideoFirstFrame")], thread = EventThread.MAIN_THREAD)
    fun onPlayerRenderVideoFirstFrame(streamID: String) {
        Logger.e(tag, "onPlayerRenderVideoFirstFrame: streamID:" + streamID)
        val info = roomInfo ?: return
        // Frames from other streams are ignored.
        if (streamID == info.streamId && info.playSec > 0) {
            blurView?.visibility = View.GONE
            connectView?.visibility = View.GONE
            // Converts seconds to milliseconds; for example, playSec 30 schedules hideTask 30000
            // ms after the first frame.
            ThreadUtils.postDelayed(hideTask, info.playSec * 1000L)
        }
    }

    @Subscribe(tags = [Tag("PlayerStateUpdate")], thread = EventThread.MAIN_THREAD)
    fun onPlayerStateUpdate(update: ZegoPlayerStateUpdate) {
        Logger.e(
            tag,
            "onPlayerStateUpdate: streamID = " + update.streamID
                + ", state = " + update.state
                + ", errCode = " + update.errorCode
                + ",errorMsg:" + CommonConfig.instance.errorMessages[update.errorCode].toString()
        )
        val info = roomInfo ?: return
        // When this room's stream stops playing, the timer is cancelled and the overlays return to
        // their resting state.
        if (update.streamID == info.streamId && update.state == ZegoPlayerState.NO_PLAY) {
            cancelScheduledHide()
        }
    }
}
