/*
 * Rules for swiping a card stack with ItemTouchHelper, where only the card at position 0 may move,
 * and only left or right. While it is dragged, onChildDraw tilts it in proportion to the drag and
 * reports the same ratio to the listener. A completed swipe removes the item from the shared list
 * and refreshes the adapter before the listener hears which item left. clearView takes the tilt
 * off again.
 */
package com.example.config.view.swipecard

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe rules of a card stack: only the top card (position 0) moves, left or right; a swiped card
 * is removed from [data] and the listener is told which item left and which way.
 */
class ItemTouchHelperCallback<T>(
    private val adapter: RecyclerView.Adapter<*>,
    private val data: MutableList<T>
) : ItemTouchHelper.Callback() {

    private var listener: SlideListener<T>? = null

    fun setOnSlideListener(listener: SlideListener<T>?) {
        this.listener = listener
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags are always 0, and swipe flags go only to the top card, so lower cards cannot
        // be moved.
        val swipe = if (viewHolder.layoutPosition == 0) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
        return makeMovementFlags(0, swipe)
    }

    override fun onMove(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
    ): Boolean = false

    /** Swipes are started by SlideLayoutManager when the top card is touched. */
    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.layoutPosition
        // A holder whose position is no longer inside the list is ignored rather than removing the
        // wrong item.
        if (position !in data.indices) return
        val item = data.removeAt(position)
        // Every later card moves up one place, so the whole adapter is refreshed.
        adapter.notifyDataSetChanged()
        listener?.onSlideEnd(position, viewHolder, item, direction)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) return
        // With ItemTouchHelper's default threshold of 0.5, a card 1000 px wide has a threshold of
        // 500 px.
        val threshold = recyclerView.width * getSwipeThreshold(viewHolder)
        // Dragging 250 px right then gives a ratio of 0.5 and a tilt of 7.5 degrees. Drags past
        // the threshold stay at ±1, and a zero width yields 0 instead of dividing by zero.
        val ratio = if (threshold > 0) (dX / threshold).coerceIn(-1f, 1f) else 0f
        viewHolder.itemView.rotation = ratio * MAX_ROTATION
        val direction = when {
            ratio > 0 -> ItemTouchHelper.RIGHT
            ratio < 0 -> ItemTouchHelper.LEFT
            else -> 0
        }
        listener?.onSlide(viewHolder, ratio, direction)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Recycled item views keep their rotation, so it is reset here.
        viewHolder.itemView.rotation = 0f
        listener?.onSlideReset()
    }

    companion object {
        private const val MAX_ROTATION = 15f
    }
}
