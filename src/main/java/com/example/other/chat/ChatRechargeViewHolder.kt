/*
 * Keeps the views of one recharge row in a chat list, each looked up once by id when the holder is
 * built so that binding code can reuse them.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.other.R

class ChatRechargeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
     var icon_layout: ConstraintLayout? =view.findViewById(R.id.icon_layout)
     var item_msg: AppCompatTextView? =view.findViewById(R.id.item_msg)
     var item_name: TextView? =view.findViewById(R.id.item_name)
     /**
      * icon and iconImage are non-null, so the layout must contain both ids. The nullable fields
      * above can handle a layout that lacks them.
      */
     var icon: ImageView =view.findViewById(R.id.icon)
     var iconImage:ImageView =view.findViewById(R.id.icon_img)
}
