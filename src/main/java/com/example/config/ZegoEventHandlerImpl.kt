/*
 * Handles callbacks from the live-room SDK by updating and reading shared CommonConfig state.
 * Debug errors and room disconnections can trigger a logout retry, a network warning popup or a
 * failure report. Room connections update vipChannel, langCode and isAutoPlay. Custom IM commands
 * are shown as a debug toast and forwarded to handleCustomCommand. The warning popup appears at
 * most once every three minutes, using a timestamp shared by all handler instances.
 */
package com.example.config

import app.popup.PopupDialogs
import com.example.config.log.umeng.log.ResultStatuses
import com.example.config.log.umeng.log.SensorsLogReporter
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoRoomState
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONObject

class ZegoEventHandlerImpl : IZegoEventHandler() {
    override fun onDebugError(errorCode: Int, funcName: String?, info: String?) {
        super.onDebugError(errorCode, funcName, info)
        val msg = "onDebugError: $errorCode funcName:$funcName info:$info"
        Logger.log("live_log3", msg)
        // These three checks are independent, so one error code can trigger a logout retry, the
        // warning popup and a failure report together. Codes in giftIdListThird show the popup,
        // and codes in giftIdList are reported against logoutRoomId.
        if (1002062 == errorCode) {
            CommonConfig.instance.retryLogoutRoom()
        }
        if (CommonConfig.instance.giftIdListThird.contains(errorCode)) {
            showNetworkWarning()
        }
        if (CommonConfig.instance.giftIdList.contains(errorCode)){
            SensorsLogReporter.reportRoomFailure(CommonConfig.instance.logoutRoomId, ResultStatuses.failed, msg)
        }
    }

    override fun onRoomStateUpdate(
        roomID: String?,
        state: ZegoRoomState?,
        errorCode: Int,
        extendedData: JSONObject?
    ) {
        super.onRoomStateUpdate(roomID, state, errorCode, extendedData)
        Logger.log("live_log3", "onRoomStateUpdate: roomID = $roomID, state = ${state}, errorCode = ${errorCode},errorMsg:" + CommonConfig.instance.errorMessages[errorCode])
        when (state) {
            ZegoRoomState.CONNECTED -> {
                // A connection to logoutRoomId enables auto play, and any other room id is stored
                // as langCode. vipChannel takes every connected id, or an empty string when the id
                // is null.
                if (CommonConfig.instance.logoutRoomId == roomID) {
                    CommonConfig.instance.isAutoPlay = true
                }
                CommonConfig.instance.vipChannel = roomID ?: ""
                if (CommonConfig.instance.logoutRoomId != roomID) {
                    CommonConfig.instance.langCode = roomID ?: ""

                }
                // Every CONNECTED state is reported as a success; a null roomID is reported as the
                // string "null".
                SensorsLogReporter.reportRoomFailure(roomID.toString(), ResultStatuses.success, "")
            }

            ZegoRoomState.DISCONNECTED ->{
                // Elvis binds tighter than ==, so roomID is compared with logoutRoomId, or with
                // the device id when logoutRoomId is null.
                if (roomID == CommonConfig.instance.logoutRoomId?:DeviceId.deviceId) {
                    CommonConfig.instance.isAutoPlay = false
                    if (CommonConfig.instance.giftIdListThird.contains(errorCode)) {
                        showNetworkWarning()
                    }
                }
                // Leaving the room whose id equals blockedWords clears langCode.
                if (CommonConfig.instance.blockedWords == roomID) {
                    CommonConfig.instance.langCode = ""

                }
                if (CommonConfig.instance.giftIdList.contains(errorCode)) {
                    val msg = "DISCONNECTED errorCode:$errorCode"
                    SensorsLogReporter.reportRoomFailure(roomID.toString(), ResultStatuses.failed, msg)
                }
            }

            else -> {}
        }
    }

    override fun onIMRecvCustomCommand(
        roomID: String?,
        fromUser: ZegoUser?,
        command: String?
    ) {
        super.onIMRecvCustomCommand(roomID, fromUser, command)
        Logger.log("live_log3", "onIMRecvCustomCommand: roomID = $roomID,fromUser:$fromUser,command:$command")
        // A null command is toasted as an empty string but passed to handleCustomCommand as null.
        ToastUtils.postDebugToast(command?:"")
        CommonConfig.instance.handleCustomCommand(command)
    }
    /**
     * Both quality callbacks only delegate to the base class.
     */
    override fun onPublisherQualityUpdate(streamId: String?, quality: ZegoPublishStreamQuality?) {
        super.onPublisherQualityUpdate(streamId, quality)
    }
    override fun onPlayerQualityUpdate(streamID: String?, quality: ZegoPlayStreamQuality?) {
        super.onPlayerQualityUpdate(streamID, quality)
    }

    fun showNetworkWarning() {
        val currentTime = System.currentTimeMillis()
        // lastNetworkWarningTime starts at 0, so the first call shows the popup. A call 100 s
        // after that is skipped, while one 181 s after it shows again. The timestamp is updated
        // even when no current activity exists to show the popup.
        if (currentTime - lastNetworkWarningTime > 180000) { // 3分钟 = 180000毫秒
            lastNetworkWarningTime = currentTime
            val activity = ActivityTracker.getCurrentActivity()
            activity?.let {
               val popup = PopupDialogs.createTipPopup(
                   it,
                   "We detected that your network seems not stable. In order to experience better, please make sure your network is normal or restart app. Thank you~",
                   NoOpCallback,
                   RestartPromptCallback
               )
               // The popup is anchored to the activity's decor view; it is skipped when there is
               // no window, and any exception from show is caught and printed.
               it.window?.decorView?.let { view ->
                   try {
                       popup.show(view)
                   } catch (e: Exception) {
                       e.printStackTrace()
                   }
               }
            }
        }
    }

    companion object {
        /**
         * Being in the companion object, this timestamp is shared by every handler instance, so
         * the throttle applies across all of them.
         */
        private var lastNetworkWarningTime: Long = 0
    }
}
