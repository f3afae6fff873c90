/*
 * Blurs LiveActivity and then stops video playback, either at once or after currentData.blurSec
 * seconds. Completion is reported through the PlayerEventListener held in the shared ref.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.other.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlin.jvm.internal.Ref

// 显示模糊，blurSec 秒后停止播放（为 0 时立即停止）
internal class StopPlayOrBlurAction(
    private val activity: LiveActivity,
    private val gsySampleCallBack: Ref.ObjectRef<PlayerEventListener>
) : () -> Unit {
    override fun invoke() {
        activity.showBlur()
        // A missing currentData counts as 0, which means stop now. A negative value matches
        // neither branch, so nothing is stopped.
        val blurSec = activity.currentData?.blurSec ?: 0
        if (blurSec > 0) {
            // The runnable is stored on the activity and set back to null after it runs.
            activity.stopPlayRunnable = Runnable {
                Logger.e(LiveActivity.TAG, "mock_stream_camera.release()")
                activity.findViewById<NoLoadWithDoubleUrlVideo>(R.id.player)?.onVideoPause()
                GSYVideoManager.instance().stop()
                // Passes the first play URL, or null if currentData, video or playUrlList is null.
                gsySampleCallBack.element.onAutoComplete(activity.currentData?.video?.playUrlList?.get(0), null)
                activity.stopPlayRunnable = null
            }
            // For example, a blurSec of 3 delays the stop by 3000 ms.
            ThreadUtils.postDelayed(activity.stopPlayRunnable, blurSec * 1000L)
        } else if (blurSec == 0) {
            activity.findViewById<NoLoadWithDoubleUrlVideo>(R.id.player)?.onVideoPause()
            GSYVideoManager.instance().stop()
            // Runs the same stop sequence as the delayed branch, but immediately.
            gsySampleCallBack.element.onAutoComplete(activity.currentData?.video?.playUrlList?.get(0), null)
        }
    }

}
