package com.example.other.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import kotlin.jvm.internal.Ref

class TranslateToggleHandler(
        private val item: ChatItem,
        private val holder: RecyclerView.ViewHolder,
        private val adapter: ChatAdapter,
        private val ref: Ref.ObjectRef<ChatContentModel>
) {
    fun onTranslateClick(view: View) {
        // The translation shows from now on (kept with the message). With no stored translation,
        // shows the spinner and requests one; otherwise shows the stored text directly.
        item.switchStatus = true
        if (item.translateStr.isNullOrEmpty()) {
            (holder as ChatViewHolder).translate_progress?.visibility = View.VISIBLE
            holder.translate_icon?.visibility = View.GONE

            adapter.translateMsgMainLanuch(item, holder, ref.element)
        } else {
            (holder as ChatViewHolder).translate_icon?.visibility = View.GONE
            holder.translate_progress?.visibility = View.GONE
            holder.translate_switch?.text = item.translateStr
        }
    }
}
