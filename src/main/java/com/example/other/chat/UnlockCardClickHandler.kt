/*
 * When the card content is locked, a tap asks the adapter listener to resend the message. It also
 * logs an UNLOCK click event for the dialogue page, tagged with the adapter's author id.
 */
package com.example.other.chat

import android.view.View
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class UnlockCardClickHandler(
        private val content: Ref.ObjectRef<ChatContentModel?>,
        private val adapter: ChatAdapter,
        private val item: ChatItem
) {
    fun handleUnlockClick(view: View) {
        if(content.element!!.isLocked == true) {
            adapter.listener?.onMsgResend(item)
            
            // Any exception thrown while building or posting the log is caught and printed, so it
            // does not end the tap; the resend has already been requested by then.
            JSONObject().apply {
                try {
                    put(LogKeys.Instance.keyType(),"CARD")
                    put(LogKeys.Instance.keyChannel(),"whatspp")
                    put(LogKeys.Instance.keyAction(),"UNLOCK")
                    put("page_url","Dialogue")
                    put("page_url_parameter","author_id="+adapter.authorId)
                    
                    UiLogHandler.instance.postClick(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
