/*
 * Action that reports a clear-message analytics event for the chat target, then clears the chat
 * messages through the fragment's presenter.
 */
package com.example.other.chat.detail

import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import org.json.JSONObject

// 上报清空消息埋点后清空聊天消息
internal class ClearMessageLogAction(
    private val targetId: String,
    private val chatFragment: ChatFragment
) : () -> Unit {

    override fun invoke() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.Instance.targetId(), targetId)
            // A null girl sends an empty country instead of omitting the key.
            jsonObject.put(LogKeys.Instance.girlCountry(), chatFragment.girl?.locale ?: "")
            jsonObject.put(LogKeys.Instance.pageName(), "Dialogue")
            UiLogHandler.Instance.get().postEvent(SensorsLogSender.Events.clear_message, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs outside the try, so messages are cleared even if the event fails.
        chatFragment.presenter?.clearMsgs()
    }
}
