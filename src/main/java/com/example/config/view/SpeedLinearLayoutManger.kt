package com.example.config.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** Smooth scrolls at a slower, even speed (MILLIS_PER_INCH per inch). */
private const val MILLIS_PER_INCH = 50f

private fun slowScroller(context: Context?, position: Int) = object : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = MILLIS_PER_INCH / displayMetrics.densityDpi
}.apply { targetPosition = position }

/** A linear layout manager whose smooth scroll runs at an even speed. */
class SpeedLinearLayoutManger(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        startSmoothScroll(slowScroller(recyclerView.context, position))
    }

    companion object {
        const val VERTICAL = RecyclerView.VERTICAL
        const val HORIZONTAL = RecyclerView.HORIZONTAL
    }
}

/** A grid layout manager whose smooth scroll runs at an even speed. */
class SpeedGridLayoutManger(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {
    private var listener: (() -> Unit)? = null

    /** Called when a smooth scroll has stopped. */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        startSmoothScroll(object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = MILLIS_PER_INCH / displayMetrics.densityDpi
            override fun onStop() {
                super.onStop()
                listener?.invoke()
            }
        }.apply { targetPosition = position })
    }
}

/** A linear layout manager that survives a data change racing a layout pass. */
class WrapContentLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
