/*
 * Keeps the one text view of a gap row. The name field reads the timeline id and is null if the
 * layout lacks it.
 */
package com.example.other.chat

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.example.other.R

class GapLineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var name: AppCompatTextView? =view.findViewById(R.id.timeline)


}
