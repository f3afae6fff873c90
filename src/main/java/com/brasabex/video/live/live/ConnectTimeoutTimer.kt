/*
 * Watches a call connection attempt on the live activity for futureTime milliseconds. Each
 * one-second tick cancels the activity's leave timer once hasConnected is set. If the countdown
 * finishes without a connection, it stops the call and stream, leaves the room, restarts loading
 * and posts a failed CONNECT_STATUS log task. The teardown calls run before the log is built, so a
 * logging failure cannot skip them.
 */
package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import org.json.JSONObject

class ConnectTimeoutTimer(futureTime: Long, private val activity: LiveActivity) :
    CountDownTimer(futureTime, 1000) {
    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // This check runs on every tick, so the leave timer is cancelled within about a second of
        // connecting. The cancel repeats on later ticks, and a null startLeaveTimer is skipped.
        if (activity.hasConnected) {
            activity.startLeaveTimer?.cancel()
        }
    }

    override fun onFinish() {
        if (!activity.hasConnected){
            activity.stopVideoCall()
            activity.pauseStream()
            activity.logOutRoom(activity.currentData?.roomInfo?.roomId)
            activity.initLoading()
            val obj = JSONObject()
            // Any exception while building or posting the payload is printed and swallowed,
            // leaving the teardown above in effect.
            try {
                obj.put("task_action", "CONNECT_STATUS")
                obj.put("task_result", "fail")
                obj.put("roomid", activity.currentData?.roomInfo?.roomId ?: "")
                obj.put("library", activity.currentPlayType)
                obj.put(
                    "streamid",
                    activity.currentData?.roomInfo?.streamId ?: ""
                )
                //是否扣费 int 0,1
                obj.put("if_charge", if (activity.isFree) 0 else 1)  //是否扣费
                // This line uses !!, unlike the other fields, so a null currentData throws here.
                // The catch below handles it, and the remaining fields and the post are skipped.
                obj.put("streamid_other", activity.currentData!!.roomInfo?.hisStreamId)
                obj.put("author_id_str", activity.currentData?.girlId)
                obj.put(LogKeys.free_match, activity.currentData?.freeMatch ?: false)
                UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.ZEGO, obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
