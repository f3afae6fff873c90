/*
 * Drives the live screen from the events of the GSY player that plays the mock stream. When the
 * player is prepared, it sets the mute state by user type and reveals the live layout and the
 * video view. When playback completes, it logs the call end, shows the end-of-call popups for the
 * call type, restores the blur and saves the random match call history. BlurTimeoutAction also
 * calls onAutoComplete directly to end the stream early.
 */
package com.brasabex.video.live.live

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.CommonConfig
import com.example.config.LogUtil
import com.example.config.log.umeng.log.CallEndReasons
import com.brasabex.video.live.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

internal class MockStreamPlayCallback(private val activity: LiveActivity) : GSYSampleCallBack() {
    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        super.onAutoComplete(url, *objects)
        LogUtil.e(LiveActivity.TAG, "onAutoComplete")
        activity.logVideoCallEnd(CallEndReasons.autoComplete)
        // freeVideo shows the ranking, finish-tip and special popups; payVideo and any other type
        // show the rating dialog.
        if (activity.videoCallType == "freeVideo") {
            activity.showFreeMatchRankingPop(false)
            activity.showFreeFinishTipPop()
            activity.showSpecialPop()
        } else if (activity.videoCallType == "payVideo") {
            activity.showRateGirlDialog(false)
        } else {
            activity.showRateGirlDialog(false)
        }
        // Full alpha makes the blur image cover the video again.
        activity.findViewById<ImageView>(R.id.live_blur)?.alpha = 1f
        activity.saveRandomMatchCallHistory()
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        LogUtil.e(LiveActivity.TAG, "onPrepared")
        super.onPrepared(url, *objects)
        CommonConfig.getInstance().setPopupShown(true)
        // Only chatGirl users play with sound; any other or null user type is muted.
        if ("chatGirl" == activity.currentData?.userType) {
            GSYVideoManager.instance().setNeedMute(false)
        } else {
            GSYVideoManager.instance().setNeedMute(true)
        }
        activity.findViewById<ConstraintLayout>(R.id.live_layout)?.visibility = View.VISIBLE
        activity.findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.visibility = View.VISIBLE
    }
}
