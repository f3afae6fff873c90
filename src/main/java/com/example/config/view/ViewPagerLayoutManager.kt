package com.example.config.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** The page listener's other name (the video list writes OnViewPagerListener). */
typealias OnViewPagerListener = StateListener

/**
 * A LinearLayoutManager that turns one full-size item per swipe, like a pager. Its listener hears
 * onFinished when the first page is laid out, onStateChanged(forward, position) when a page leaves
 * the screen, and onProgress(position, isLast) when scrolling settles on a page.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    companion object {
        const val VERTICAL = RecyclerView.VERTICAL
    }

    private val snapHelper = PagerSnapHelper()
    private var listener: StateListener? = null
    private var lastDelta = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (childCount == 1) listener?.onFinished()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            listener?.onStateChanged(lastDelta >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: StateListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(attachListener)
        snapHelper.attachToRecyclerView(null)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val page = snapHelper.findSnapView(this) ?: return
        val position = getPosition(page)
        listener?.onProgress(position, position == itemCount - 1)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        lastDelta = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        lastDelta = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
