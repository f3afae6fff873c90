/*
 * Video player callback that drives the live screen through playback. On prepare it may load chat
 * history once, updates shared CommonConfig flags, sets muting and unlock type, and shows the play
 * layout; on natural completion it clears the chat flag and picks the next step by call type:
 * free-video popups, the next paid clip or a rating dialog, or closing the activity. Playback
 * errors only pause sound.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.clickWithDebounce
import com.example.config.log.umeng.log.StatusCodes
import com.example.config.view.CannotInputEditText
import com.example.other.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

/**
 * 播放器事件监听（GSYVideo 视频播放回调）
 */
class PlayerEventListener(
    private val activity: LiveActivity,
) : GSYSampleCallBack() {

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        AppLogger.e(LiveActivity.TAG, "onPrepared")
        // Authors in this list load the chat history once
        if (CommonConfig.getInstance().blockedList != null &&
            CommonConfig.getInstance().blockedList!!.contains(activity.authorType ?: "")
        ) {
            // hasLoadHistory is set after the first load, so later prepares in the same activity
            // skip it.
            if (!activity.hasLoadHistory) {
                activity.findViewById<CannotInputEditText>(R.id.edit_fake)?.clickWithDebounce(HideKeyboardOnInput3(activity))
                activity.presenter?.loadHistory(activity.authorType)
                activity.hasLoadHistory = true
            }
        }
        CommonConfig.getInstance().udid = activity.udid
        activity.soundPause()
        CommonConfig.getInstance().chatEnabled2 = true
        CommonConfig.getInstance().popupShown = true
        // Sound is on only for the chatGirl author type; every other type, including null, plays
        // muted.
        GSYVideoManager.instance().setNeedMute("chatGirl" != activity.authorType)
        CommonConfig.getInstance().updateUnlockType(
            activity.girl?.authorId.toString(),
            activity.videoCallType,
        )
        activity.findViewById<ConstraintLayout>(R.id.play_layout)?.visibility = View.VISIBLE
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        AppLogger.e(LiveActivity.TAG, "onAutoComplete")
        CommonConfig.getInstance().chatEnabled2 = false
        when (activity.videoCallType) {
            "freeVideo" -> {
                activity.showFreeMatchRankingPop(false)
                activity.showFreeFinishTipPop()
                activity.showSpecialPop()
            }

            "payVideo" -> {
                val payVideoList = activity.currentData?.payVideoList
                // Ends paid playback when there is no list or the current index is the last, e.g.
                // index 2 of a 3-item list; otherwise blurs and plays the next node.
                if (payVideoList.isNullOrEmpty() ||
                    activity.payVideoListItemIndex + 1 == (activity.currentData?.payVideoList?.size ?: 0)
                ) {
                    activity.showRateGirlDialog(false)
                } else {
                    activity.nodeShowBlur()
                    activity.nodePlay()
                }
            }

            else -> activity.finish()
        }
        // Logged for every completion branch, including the one that finishes the activity.
        activity.logVideoCallEnd(StatusCodes.CODE_ONE)
        activity.findViewById<ImageView>(R.id.live_blur)?.alpha = 1.0f
        super.onAutoComplete(url, *objects)
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
        super.onPlayError(url, *objects)
        activity.soundPause()
    }
}
