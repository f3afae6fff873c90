/*
 * Holds the views of a chat row for a moment message: the icon, the message layout and text, the
 * moment image, and the "more" text and image. Every field is nullable, so a layout that lacks one
 * of the ids leaves that field null.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.other.R

class ChatMomentViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    var icon: ImageView? = view.findViewById(R.id.icon)
    var msg_layout: ConstraintLayout? = view.findViewById(R.id.msg_layout)
    var msg: AppCompatTextView? = view.findViewById(R.id.msg)
    var iv_moment: ImageView? = view.findViewById(R.id.iv_moment)
    var tv_more:TextView? = view.findViewById<TextView>(R.id.tv_more)
    var iv_more:ImageView? = view.findViewById<ImageView>(R.id.iv_more)
}
