/*
 * Reacts to player events for the live activity. On completion it logs a call-end task and picks a
 * follow-up popup from the call type and consume count. It then makes the blur image opaque and
 * saves the random match call history. On prepare it marks the popup as shown, mutes the player
 * unless the user type is chatGirl, and reveals the live layout and the mock camera view.
 */
package com.brasabex.video.live.live

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.StatusCodes
import com.brasabex.video.live.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

class VideoPlayListener(private val activity: LiveActivity) : GSYSampleCallBack() {
    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        Logger.e(LiveActivity.TAG, "onAutoComplete")
        // A consumeCount above zero logs the chat call-end task, while zero or a negative count
        // logs the match call-end task.
        if (activity.consumeCount > 0) {
            activity.logVideoCallEnd(StatusCodes.codeOne, SensorsLogConst.Tasks.VIDEO_CHAT_CALL_END)
        } else {
            activity.logVideoCallEnd(StatusCodes.codeOne, SensorsLogConst.Tasks.VIDEO_MATCHX_CALL_END)
        }
        // freeVideo always shows the ranking pop. payVideo shows the rating dialog only when
        // consumeCount is above zero, so a count of 0 falls back to the ranking pop. Any other
        // type, including null, shows the rating dialog.
        when (activity.videoCallType) {
            "freeVideo" -> {
                activity.showFreeMatchRankingPop(true)
            }
            "payVideo" -> {
                if (activity.consumeCount > 0) {
                    activity.showRateGirlDialog(false)
                } else {
                    activity.showFreeMatchRankingPop(true)
                }
            }
            else -> {
                activity.showRateGirlDialog(false)
            }
        }
        activity.findViewById<ImageView>(R.id.live_blur)?.alpha = 1f //view 可能为null
        activity.saveRandomMatchCallHistory()
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        Logger.e(LiveActivity.TAG, "onPrepared")
        super.onPrepared(url, *objects)
        CommonConfig.instance.setPopupShown(true)
        // The literal is compared first, so a null currentData or userType takes the muted branch.
        if ("chatGirl" == activity.currentData?.userType) {
            GSYVideoManager.instance().setNeedMute(false)
        } else {
            GSYVideoManager.instance().setNeedMute(true)
        }
        activity.findViewById<ConstraintLayout?>(R.id.live_layout)?.visibility = View.VISIBLE
        activity.findViewById<NoLoadWithDoubleUrlVideo?>(R.id.mock_stream_camera)?.visibility = View.VISIBLE
    }
}
