/*
 * A swipe-to-refresh layout that wraps one full-size RecyclerView and reports two gestures to one
 * listener. A pull-down calls onRefresh. A downward scroll that reaches the last row calls
 * onLoadMore once. Further loads stay blocked until setPullLoadMoreCompleted, or its alias
 * finishRefresh, clears the flag and hides the refresh spinner.
 */
package com.example.config.view.pullloadmorerecyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A list with pull-to-refresh and load-more: pulling down asks the listener to refresh, scrolling
 * to the last row asks it for the next page. setPullLoadMoreCompleted ends either.
 */
class PullLoadMoreRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    interface PullLoadMoreListener {
        fun onRefresh()
        fun onLoadMore()
    }

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getRecyclerView()
     * below.
     */
    @get:JvmName("recyclerViewValue")
    val recyclerView: RecyclerView = RecyclerView(context)
    private var listener: PullLoadMoreListener? = null
    /**
     * Set when a load is requested and cleared only by setPullLoadMoreCompleted, so reaching the
     * end again asks once, not on every scroll event.
     */
    private var loadingMore = false

    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) { recyclerView.adapter = value }

    init {
        addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        recyclerView.layoutManager = LinearLayoutManager(context)
        setOnRefreshListener { listener?.onRefresh() }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls and zero-distance calls are ignored, and no page is asked for
                // while a refresh runs.
                if (dy <= 0 || loadingMore || isRefreshing) return
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                // With 20 rows, the load fires once row 19 is visible.
                if (lm.findLastVisibleItemPosition() >= lm.itemCount - 1) {
                    loadingMore = true
                    listener?.onLoadMore()
                }
            }
        })
    }

    fun getRecyclerView(): RecyclerView = recyclerView

    fun setOnPullLoadMoreListener(listener: PullLoadMoreListener?) {
        this.listener = listener
    }

    fun setLinearLayout() {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun setPullRefreshEnable(enable: Boolean) {
        // Turning the layout off disables the pull gesture only; load-more still fires from
        // scrolling.
        isEnabled = enable
    }

    fun setPullLoadMoreCompleted() {
        loadingMore = false
        isRefreshing = false
    }

    fun finishRefresh() = setPullLoadMoreCompleted()
}
