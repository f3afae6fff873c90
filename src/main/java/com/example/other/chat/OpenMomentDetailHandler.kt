/*
 * Opens a moment's detail page from a chat message by posting a minimal moment model on RxBus
 * under JUMP_MOMENT_DETAIL; nothing is posted when the message has no moment id. Only the id, the
 * adapter's author id, the girl's locale (or an empty string) and the channel carry data.
 */
package com.example.other.chat

import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.config.ChannelConfig
import com.example.config.model.ChatContentModel
import com.example.config.model.MomentsModelList
import com.example.config.model.MomentsUser
import com.hwangjr.rxbus.RxBus
import kotlin.jvm.internal.Ref

class OpenMomentDetailHandler(
        private val ref: Ref.ObjectRef<ChatContentModel>,
        private val adapter: ChatAdapter
) {
    fun openMomentDetail(layout: ConstraintLayout) {
        if(ref.element?.momentId.isNullOrEmpty()) return
        val user = MomentsUser( adapter.authorId,  adapter?.girl?.locale?:"","","","","","","",false,"")
        val momentMode = MomentsModelList(  ref.element?.momentId?:"",user,
                "","","", arrayListOf(),0,"",false,0,"",false,0,null,ChannelConfig.channel)
        RxBus.get().post("JUMP_MOMENT_DETAIL",momentMode)
    }
}
