/*
 * Shows a paged list of gift-wall entries from the API, with pull-to-refresh and load-more.
 * onViewCreated calls initView, which wires the back button, the refresh layout listeners and the
 * adapter, then loads offset 0. onRefresh reloads offset 0, while onLoadMore asks for the next
 * page of 20 starting at the current size of `list`. Results arrive on the main thread: offset 0
 * replaces both `list` and the adapter contents, and any other offset appends to both. An empty or
 * failed first page hides the list and shows the no-data tip.
 */
package com.example.config.giftwall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import com.example.config.StatusBarUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.model.GiftWall
import com.example.config.stats.ApiManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GiftWallFragment : BaseJavisFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Mirrors what the adapter shows, and its size is the offset for the next page, so every
     * adapter update in loadData must change it the same way.
     */
    private var list: ArrayList<GiftWall>? = ArrayList()
    private var adapter: GiftWallAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(): GiftWallFragment = GiftWallFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_gift_wall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { StatusBarUtils.setLightStatusBarAndPadding(it, requireView().findViewById<ConstraintLayout>(R.id.top_layout)) }
        initView()
    }

    private fun initView() {
        // The back button closes the whole host activity, not just this fragment.
        requireView().findViewById<ImageView>(R.id.back)?.let { ViewClickUtils.onSingleClick(it) { activity?.finish() } }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener(this)
        // The adapter starts from its own copy of the list; later updates go through
        // setList/addData as well as `list`.
        adapter = GiftWallAdapter(R.layout.item_gift_wall, list?.let { ArrayList(it) }, ProfileJumpListener())
        requireView().findViewById<RecyclerView>(R.id.list_rv)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.list_rv)?.adapter = adapter
        loadData(0)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(0)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The offset is the number of items loaded so far: after two full pages of 20, the next
        // request starts at 40.
        loadData(list?.size ?: 0)
    }

    private fun loadData(offset: Int) {
        // The subscription goes into the base class's compositeDisposable. The request runs on the
        // io scheduler, and the callbacks run on the main thread because they touch views.
        compositeDisposable?.add(ApiManager.api.getGiftWallList(offset, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Both spinners are stopped whichever gesture started this load, so neither keeps
                // spinning.
                finishRefresh()
                if (it?.itemList != null && it?.itemList?.isNotEmpty() == true) {
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.visibility = View.VISIBLE
                    // A first page replaces the old contents instead of appending, so a refresh
                    // never duplicates earlier pages.
                    if (offset == 0) {
                        list?.clear()
                        list?.addAll(it?.itemList!!)
                        adapter?.setList(it?.itemList)
                    } else {
                        list?.addAll(it?.itemList!!)
                        adapter?.addData(it?.itemList!!)
                    }
                } else if (offset == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.visibility = View.GONE
                }
            }, {
                // Errors follow the same rule as empty pages: only a failed first page shows the
                // tip, and a failed load-more keeps the current items.
                finishRefresh()
                if (offset == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.visibility = View.GONE
                }
            }))
    }

    private fun finishRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
    }
}
