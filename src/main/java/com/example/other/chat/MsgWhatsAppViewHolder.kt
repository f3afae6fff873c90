/*
 * Caches the views of one row that shows a WhatsApp contact card in a chat list: icon, name,
 * account, an unlock label, a divider and a lock tip.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.other.R

class MsgWhatsAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val content: ConstraintLayout = view.findViewById(R.id.content)
    val whatsappIcon: ImageView = view.findViewById(R.id.whatsapp_icon)
    val whatsappName: AppCompatTextView = view.findViewById(R.id.whatsapp_name)
    val whatappAccount: AppCompatTextView = view.findViewById(R.id.whatapp_account)
    /**
     * The unlock label is looked up by the id save.
     */
    val unlock: TextView = view.findViewById(R.id.save)
    val line: View = view.findViewById(R.id.line)
    val whatsappAppIcon = view.findViewById(R.id.whatsapp_app_icon) as ImageView
    /**
     * Nullable, so a layout without locked_tip still builds the holder.
     */
    var lockedTip: AppCompatTextView? = view.findViewById(R.id.locked_tip)
    val icon: ImageView = view.findViewById(R.id.icon)
}
