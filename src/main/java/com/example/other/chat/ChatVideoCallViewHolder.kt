/*
 * Keeps the views of a video call row in a chat list, each looked up once by id when the holder is
 * built.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.other.R

class ChatVideoCallViewHolder(view: View) : RecyclerView.ViewHolder(view) {
     var phone_icon_layout: ConstraintLayout? =view.findViewById(R.id.phone_icon_layout)
     var video_msg: AppCompatTextView? =view.findViewById(R.id.video_msg)
     /**
      * icon is non-null, so the layout must contain this id. The layout and message views may be
      * absent.
      */
     var icon: ImageView =view.findViewById(R.id.icon)
}
