/*
 * Holds the views of one video row: action icon, mask, thumbnail, container and lock. Each is
 * looked up once per holder, so binding code can reuse them.
 */
package com.example.other.author

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.other.R

class AuthorVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var icon = view.findViewById<ImageView>(R.id.action)
    var mask = view.findViewById<View>(R.id.mask)
    var thumb = view.findViewById<ImageView>(R.id.thumb)
    var layout = view.findViewById<ConstraintLayout>(R.id.layout)
    var lock = view.findViewById<ImageView>(R.id.lock)
}
