/*
 * Coin log screen that acts as the view half of a presenter pair. It builds a pull-to-refresh
 * list, hands pull and load-more gestures to the presenter, and shows the item lists the presenter
 * pushes back. onCreate creates the presenter, and onViewCreated wires the views before asking for
 * the first page, because replaceList and updateList ignore results while the RecyclerView has no
 * adapter. When the first page comes back empty, a no-data tip takes the list's place.
 */
package com.example.config.coin.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.config.ContextProvider
import com.example.config.R
import com.example.config.base.fragment.BasePayFragment
import com.example.config.clickWithDebounce
import com.example.config.model.CoinItem
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedLinearLayoutManger
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import io.reactivex.disposables.CompositeDisposable
import me.jessyan.autosize.utils.AutoSizeUtils

class WalletFragment : BasePayFragment(), WalletView {
    /**
     * Assigned in onCreate; as a lateinit property it throws if read before then.
     */
    override lateinit var presenter: LogPresenter
    var layoutManager: LinearLayoutManager? = null//Fragment 自己持有

    var lastFirstP: Int = 0//Fragment 自己持有
    var lastLastP: Int = 0//Fragment 自己持有

    companion object {
        fun newInstance() = WalletFragment()
    }

    init {
        PAGE = "CoinLog"
    }

    /**
     * 获取mCompositeDisposable
     * return compositeDisposable
     */
    override fun getmCompositeDisposable(): CompositeDisposable? = compositeDisposable

    override fun hideRefresh() {
        // Stops the refresh or load-more spinner; the presenter calls it after each reply, after
        // an error, and when no more pages remain.
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.setPullLoadMoreCompleted()
    }

    /**
     * 初始化view
     */
    fun initView() {
        // Pulling down restarts from the first page, and reaching the end of the list asks for the
        // next one.
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {
                presenter.refresh()
            }

            override fun onLoadMore() {
                presenter.loadNextPage()
            }
        })

        // The match button finishes the hosting activity rather than only leaving this fragment.
        view!!.findViewById<TextView>(R.id.match_btn)?.apply {
            clickWithDebounce {
                activity?.finish()
            }
        }

        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.run {
            recyclerView?.let { rv ->
                this@WalletFragment.layoutManager = SpeedLinearLayoutManger(this@WalletFragment.context, LinearLayoutManager.VERTICAL, false)
                rv.layoutManager = this@WalletFragment.layoutManager

                // Row clicks go to a listener that ignores them, so tapping a row has no effect.
                rv.adapter = WalletAdapter(NoOpItemClickListener())
                rv.addItemDecoration(SpaceItemDecoration(0,
                        AutoSizeUtils.dp2px(ContextProvider.getAppContext(), 1F)))
            }
        }

        view!!.findViewById<ImageView>(R.id.log_back)?.let {
            it.clickWithDebounce {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists so that onViewCreated can call refresh on it.
        presenter = WalletPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView attaches the adapter and listeners, showRefresh starts the
        // spinner, and refresh then requests the first page, whose result needs that adapter.
        initView()
        showRefresh()
        presenter.refresh()
    }

    override fun replaceList(data: List<CoinItem>) {
        // Shows a fresh first page. Non-empty data hides the no-data tip and shows the list, empty
        // data does the reverse through showError, and the adapter contents are replaced in both
        // cases.
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.let { pullLoadView ->
            pullLoadView.recyclerView?.let {
                // Results that arrive before initView has set the adapter are dropped.
                if (it.adapter != null) {
                    if (data.isNotEmpty()) {
                        view!!.findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.visibility = View.VISIBLE
                    } else {
                        showError()
                    }
                    (it.adapter as WalletAdapter).replace(data)
                }
            }
        }

    }

    /**
     * Shows the no-data tip in place of the list; replaceList calls this when the first page is
     * empty.
     */
    override fun showError(){
        view!!.findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.visibility = View.GONE
    }

    override fun showRefresh(){
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.setRefreshing(true)
    }

    /**
     * Appends a later page; an empty list leaves the current tip and list visibility unchanged.
     */
    override fun updateList(data: List<CoinItem>) {
        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.let { pullLoadMoreView ->
            pullLoadMoreView.recyclerView?.let {
                if (it.adapter != null) {
                    if (data.isNotEmpty()) {
                        view!!.findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                        view!!.findViewById<PullLoadMoreRecyclerView>(R.id.pull_load_more_rv)?.visibility = View.VISIBLE
                    }
                    (it.adapter as WalletAdapter).addData(data)
                }
            }
        }

    }

    private class NoOpItemClickListener : WalletAdapter.ItemClickListener {
        override fun onItemClick(coinItem: CoinItem, view: View) {
        }
    }
}
