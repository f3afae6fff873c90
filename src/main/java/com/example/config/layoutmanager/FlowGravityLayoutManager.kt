/*
 * Lays out items in wrapped rows in one pass of onLayoutChildren. All attached views are scrapped
 * first. Each item is then fetched, measured and added to the current row until the next item
 * would not fit, and that row is placed before the next one begins. centerRows is the only state.
 * setHorizontalCenter only stores it, so the new value shows at the next layout pass.
 */
package com.example.config.layoutmanager

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out in rows, left to right, starting a new row when one is full; with
 * setHorizontalCenter(true) each row is centred. The list does not scroll.
 */
class FlowGravityLayoutManager : RecyclerView.LayoutManager() {
    private var centerRows = false

    fun setHorizontalCenter(center: Boolean) {
        centerRows = center
    }

    /**
     * Items whose adapter views carry no layout params get wrap-content width and height, so their
     * measured size drives the row breaks.
     */
    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    /**
     * Lets RecyclerView size itself by running this layout, so a wrap_content list takes the
     * height of its rows.
     */
    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        // Width inside the padding. For example, a 300px wide list with 10px padding on each side
        // gives 280px per row.
        val available = width - paddingLeft - paddingRight
        var top = paddingTop
        var index = 0
        while (index < state.itemCount) {
            // Measure one row, then place it.
            val row = ArrayList<android.view.View>()
            var rowWidth = 0
            var rowHeight = 0
            while (index < state.itemCount) {
                val child = recycler.getViewForPosition(index)
                addView(child)
                measureChildWithMargins(child, 0, 0)
                val lp = child.layoutParams as RecyclerView.LayoutParams
                val w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
                // The first item of a row is always kept, even when wider than available, so the
                // loop always advances. With 280px available, items of 100, 100 and 100 wrap after
                // the second item, since 300 > 280.
                if (row.isNotEmpty() && rowWidth + w > available) {
                    // The item that did not fit is recycled without advancing index, so the next
                    // row starts by fetching it again.
                    removeAndRecycleView(child, recycler)
                    break
                }
                row.add(child)
                rowWidth += w
                rowHeight = maxOf(rowHeight, getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin)
                index++
            }
            // The centring offset splits the leftover width evenly. A 200px row in 280px starts
            // 40px after paddingLeft.
            var left = paddingLeft + if (centerRows) (available - rowWidth) / 2 else 0
            for (child in row) {
                val lp = child.layoutParams as RecyclerView.LayoutParams
                val w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin
                // Every item is top-aligned at the row's top edge, so shorter items in a row are
                // not vertically centred.
                layoutDecoratedWithMargins(child, left, top, left + w, top + getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin)
                left += w
            }
            // The next row starts below the tallest item of this one, margins included.
            top += rowHeight
        }
    }
}
