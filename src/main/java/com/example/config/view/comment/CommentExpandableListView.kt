package com.example.config.view.comment

import android.content.Context
import android.util.AttributeSet
import android.widget.AbsListView
import android.widget.ExpandableListView

/**
 * The comment list of a moment: an ExpandableListView that asks its listener for the next page when
 * it is scrolled to the end, with a footer (LoadingMoreFootView) showing loading, end or error.
 */
class CommentExpandableListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.expandableListViewStyle
) : ExpandableListView(context, attrs, defStyleAttr) {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private val footView = LoadingMoreFootView(context)
    private var loadMoreListener: OnLoadMoreListener? = null
    private var loading = false
    private var ended = false

    init {
        addFooterView(footView, null, false)
        footView.hideView()
        setOnScrollListener(object : OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !loading && !ended &&
                    lastVisiblePosition >= count - 1
                ) {
                    loading = true
                    loadMoreListener?.onLoadMore()
                }
            }

            override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) {}
        })
    }

    fun setLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun showLoading() {
        loading = true
        footView.showLoadingLayout()
    }

    /** A page arrived: the footer hides and the next scroll to the end loads again. */
    fun loadMoreComplete() {
        loading = false
        footView.hideView()
    }

    /** The list was replaced: loading starts over. */
    fun resetLoadMore() {
        loading = false
        ended = false
        footView.hideView()
    }

    fun setFootText(text: String?) = footView.setViewText(text)

    /** No more pages: the footer shows its end text and no more loads are asked. */
    fun showLoadEnd() {
        loading = false
        ended = true
        footView.showEndLayout()
    }

    /** The page failed: the footer shows its text, and the next scroll to the end tries again. */
    fun showLoadError() {
        loading = false
        footView.showEndLayout()
    }
}
