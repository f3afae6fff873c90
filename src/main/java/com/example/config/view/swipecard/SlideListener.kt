package com.example.config.view.swipecard

import androidx.recyclerview.widget.RecyclerView

/** Told while the top card of a swipe stack moves, when it has been swiped away, and when it springs back. */
interface SlideListener<T> {
    /** [ratio] runs from -1 (fully left) to 1 (fully right); [direction] is ItemTouchHelper.LEFT, RIGHT or 0. */
    fun onSlide(holder: RecyclerView.ViewHolder?, ratio: Float, direction: Int)

    /** The card at [position] holding [item] left the stack in [direction] (ItemTouchHelper.LEFT or RIGHT). */
    fun onSlideEnd(position: Int, holder: RecyclerView.ViewHolder, item: T, direction: Int)

    fun onSlideReset()
}
