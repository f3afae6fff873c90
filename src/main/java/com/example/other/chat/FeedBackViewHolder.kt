/*
 * Keeps a feedback row's title, icon and a nested RecyclerView for that row's items. All three are
 * non-null val, so each id must exist in the layout.
 */
package com.example.other.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.other.R

class FeedBackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val feedback_item: RecyclerView = view.findViewById(R.id.feedback_item)
    val feedback_title: TextView = view.findViewById(R.id.feedback_title)
    val icon: ImageView = view.findViewById(R.id.icon)
}
