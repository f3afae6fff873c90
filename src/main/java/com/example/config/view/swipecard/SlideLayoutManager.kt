package com.example.config.view.swipecard

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the first few items out as a stack of cards, position 0 on top and each lower card a little
 * smaller and lower. Touching the top card starts its swipe in [itemTouchHelper]. When the last
 * card has gone, the empty listener is told (to load more).
 */
class SlideLayoutManager(
    private val recyclerView: RecyclerView,
    private val itemTouchHelper: ItemTouchHelper
) : RecyclerView.LayoutManager() {

    private var emptyListener: (() -> Unit)? = null
    private var hadCards = false

    /** Called when the stack runs out of cards. */
    fun setListener(listener: (() -> Unit)?) {
        emptyListener = listener
    }

    /** The top card's view, or null when the stack is empty. */
    fun getCurrentView(): View? = if (childCount > 0) getChildAt(childCount - 1) else null

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

    @SuppressLint("ClickableViewAccessibility")
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            if (hadCards && !state.isPreLayout) {
                hadCards = false
                emptyListener?.invoke()
            }
            return
        }
        hadCards = true
        val shown = minOf(itemCount, MAX_SHOWN)
        for (position in shown - 1 downTo 0) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val left = (width - getDecoratedMeasuredWidth(view)) / 2
            val top = (height - getDecoratedMeasuredHeight(view)) / 2
            layoutDecoratedWithMargins(
                view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view)
            )
            val level = position.coerceAtMost(MAX_SHOWN - 1)
            view.scaleX = 1f - SCALE_GAP * level
            view.scaleY = 1f - SCALE_GAP * level
            view.translationY = TRANSLATE_GAP * view.resources.displayMetrics.density * level
            if (position == 0) {
                view.setOnTouchListener { v, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        recyclerView.getChildViewHolder(v)?.let { itemTouchHelper.startSwipe(it) }
                    }
                    false
                }
            } else {
                view.setOnTouchListener(null)
            }
        }
    }

    companion object {
        private const val MAX_SHOWN = 3
        private const val SCALE_GAP = 0.05f
        private const val TRANSLATE_GAP = 12f
    }
}
