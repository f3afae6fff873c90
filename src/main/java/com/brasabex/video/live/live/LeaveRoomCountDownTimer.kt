/*
 * Gives a call a fixed time to connect and ticks once per second. While it ticks, it cancels the
 * activity's startLeaveTimer as soon as hasConnected is true. If the time runs out with no
 * connection, it stops the video call and the stream, logs out of the room and reloads. It then
 * posts a failed CONNECT_STATUS event to the UI log handler.
 */
package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import org.json.JSONObject

class LeaveRoomCountDownTimer(millisInFuture: Long,private val activity: LiveActivity) : CountDownTimer(millisInFuture, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // Cancelling startLeaveTimer stops this timer only when this is the instance
                    // stored there, and then onFinish never runs.
                    if (activity.hasConnected) {
                        activity.startLeaveTimer?.cancel()
                    }
                }

                override fun onFinish() {
                    // hasConnected is checked again here because a connection can arrive after the
                    // last tick.
                    if (!activity.hasConnected) {
                        activity.stopVideoCall()
                        activity.pauseStream()
                        activity.logOutRoom(activity.currentData?.roomInfo?.roomId)
                        activity.initLoading()
                        val obj = JSONObject()
                        try {
                            obj.put("task_action", "CONNECT_STATUS")
                            obj.put("task_result", "fail")
                            obj.put(
                                "roomid",
                                activity.currentData?.roomInfo?.roomId ?: ""
                            )
                            obj.put("library", activity.currentPlayType)
                            obj.put("streamid", activity.currentData?.roomInfo?.streamId ?: "")
                            // if_charge is 0 for a free call and 1 otherwise.
                            obj.put("if_charge", if (activity.isFree) 0 else 1)
                            obj.put("streamid_other", activity.currentData?.roomInfo?.hisStreamId)
                            obj.put("author_id_str", activity.currentData?.girlId)
                            obj.put(
                                LogKeys.Instance.freeMatchKey(),
                                activity.currentData?.freeMatch ?: false
                            )
                            UiLogHandler.getInstance().postTask(
                                SensorsLogConst.Tasks.ZEGO,
                                obj
                            )
                        } catch (e: Exception) {
                            // A JSON error only drops the log event; the room has already been
                            // left and the screen reloaded.
                            e.printStackTrace()
                        }
                    }
                }
            }
