/*
 * Holds the text and content container of a system line in a chat list; both stay null if the
 * layout lacks them.
 */
package com.example.other.chat

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.other.R

class SystemLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var name: AppCompatTextView? = view.findViewById(R.id.msg_tv)
    var ll_content: LinearLayout? = view.findViewById(R.id.ll_content)
}
