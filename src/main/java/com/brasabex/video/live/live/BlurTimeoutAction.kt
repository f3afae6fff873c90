/*
 * Handles the end of the blur period. It sets the gift tip, shows the blur, and then ends the mock
 * stream either at once or after the activity's blurSec seconds. Ending pauses the
 * mock_stream_camera view and stops the shared GSY player. It then calls the given callback's
 * onAutoComplete with the first play URL, so the end-of-call flow runs as if playback had
 * finished.
 */
package com.brasabex.video.live.live

import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.HandlerUtil
import com.example.config.LogUtil
import com.example.config.model.VideoCallBean
import com.brasabex.video.live.R
import com.shuyu.gsyvideoplayer.GSYVideoManager

internal class BlurTimeoutAction(
    private val activity: LiveActivity,
    private val gsySampleCallBack: MockStreamPlayCallback,
    private val videoBean: VideoCallBean.VideoBean?
) : Function0<Unit> {
    override fun invoke() {
        activity.setBlueTip("giftTip")
        activity.showBlur()
        // A null currentData or blurSec counts as 0, which ends the stream at once; a negative
        // value ends nothing.
        val gsyVideoSecond = activity.currentData?.blurSec ?: 0
        if (gsyVideoSecond > 0) {
            // Stop the mock stream once the blur period has elapsed
            activity.stopPlayRunnable = Runnable {
                LogUtil.e(LiveActivity.TAG, "mock_stream_camera.release()")
                activity.findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
                GSYVideoManager.instance().stop()
                gsySampleCallBack.onAutoComplete(
                    videoBean?.playUrlList?.get(0),
                    null
                )
                // Clearing the field after the runnable runs shows that no delayed stop is
                // pending.
                activity.stopPlayRunnable = null
            }
            // The delay is in milliseconds, so blurSec 5 gives 5000 ms.
            HandlerUtil.postDelayed(activity.stopPlayRunnable, gsyVideoSecond * 1000L)
        } else if (gsyVideoSecond == 0) {
            activity.findViewById<NoLoadWithDoubleUrlVideo>(R.id.mock_stream_camera)?.onVideoPause()
            GSYVideoManager.instance().stop()
            gsySampleCallBack.onAutoComplete(
                videoBean?.playUrlList?.get(0),
                null
            )
        }
    }
}
