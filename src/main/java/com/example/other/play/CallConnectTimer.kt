/*
 * Countdown that checks, when the time runs out, whether the call ever got a connected user. If no
 * user joined, it logs a failed connect event and tears down the call in LiveActivity. The
 * per-second ticks do nothing, so all the work happens in onFinish.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import org.json.JSONObject

// 通话接通计时器
class CallConnectTimer internal constructor(
    millisInFuture: Long,
    private val activity: LiveActivity
) : CountDownTimer(millisInFuture, 1000) {

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {}

    /**
     * Runs once after millisInFuture elapses. Calling cancel() before then skips it.
     */
    override fun onFinish() {
        // If hasUser is already true, the call connected in time and nothing happens.
        if (!activity.hasUser) {
            val eventParamsMap = JSONObject()
            try {
                eventParamsMap.put("task_action", "CONNECT_STATUS")
                eventParamsMap.put("task_result", "fail")
                eventParamsMap.put("library", activity.videoCallType)
                // if_charge is 0 for a free call and 1 for a paid one.
                eventParamsMap.put("if_charge", if (activity.checkIsFree()) 0 else 1)
                // A missing currentData or roomInfo gives a null id, and JSONObject.put with null
                // removes that key.
                eventParamsMap.put("roomid", activity.currentData?.roomInfo?.roomId)
                eventParamsMap.put("streamid", activity.currentData?.roomInfo?.streamId)
                eventParamsMap.put("streamid_other", activity.currentData?.roomInfo?.hisStreamId)
                eventParamsMap.put("source_channel", activity.sourceChannel)
                eventParamsMap.put("author_id_str", activity.udid)
                eventParamsMap.put(LogKeys.freeMatchKey(), activity.currentData?.freeMatch ?: false)
                UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.ZEGO, eventParamsMap)
            } catch (e: Exception) {
                // A logging failure only skips the event, and the teardown below still runs.
                e.printStackTrace()
            }

            // Teardown order is: stop the call, pause the stream, leave the room with reason
            // "exit", then close the screen.
            activity.stopVideoCall()
            activity.pauseStream()
            activity.logOutRoom("exit")
            activity.finish()
        }
    }
}
