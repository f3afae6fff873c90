package com.example.config.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves a gap of space dp around each item of a list or grid. */
class DividerItemDecoration(context: Context?, space: Int) : RecyclerView.ItemDecoration() {
    private val px = ((context?.resources?.displayMetrics?.density ?: 1f) * space).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(px, px, px, px)
    }
}
