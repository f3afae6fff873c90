/*
 * Displays the lucky-gift winning records as a load-more list. The presenter is created in
 * onCreate. Once the view exists, initView wires the list and asks for the first page.
 * RecordPresenterImpl then calls back updateList with each page and hideLoadData to end the
 * loading state.
 */
package com.example.config.luckygift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.config.R
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.luckygift.adapter.LuckyWinningRecordAdapter
import com.example.config.model.LuckyGiftHistory
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView

class LuckyWinningRecordFragment :BaseJavisFragment(),LuckyWinningRecordView{
    companion object {
        @JvmStatic
        fun newInstance() = LuckyWinningRecordFragment()
    }

    override lateinit var presenter: RecordPresenter

    private var luckyWinningRecordAdapter:LuckyWinningRecordAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before onViewCreated so initView's first loadRecords call has a presenter to
        // use.
        presenter = RecordPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_lucky_winning_record,container,false)

    private fun initView(){
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.lamp_rv)?.setLinearLayout()
        // Starts with no data; each page is appended through addData.
        luckyWinningRecordAdapter= LuckyWinningRecordAdapter(R.layout.adapter_lucky_winning_record, null)
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.lamp_rv)?.adapter=luckyWinningRecordAdapter
        // Pull-to-refresh is off, which is why onRefresh does nothing and only load-more triggers
        // requests.
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.lamp_rv)?.setPullRefreshEnable(false)
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.lamp_rv)?.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onRefresh() {

            }

            override fun onLoadMore() {
                presenter.loadRecords()
            }
        })
        // Requests the first page as soon as the list is set up.
        presenter.loadRecords()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun updateList(list: List<LuckyGiftHistory>) {
        // An empty page adds nothing; the presenter records the end of data itself.
        if (list.isNotEmpty()){
            luckyWinningRecordAdapter?.addData(list)
        }
    }

    override fun hideLoadData() {
        // Uses view? rather than requireView() because a response can arrive after the view is
        // gone, where requireView would throw.
        view?.findViewById<PullLoadMoreRecyclerView>(R.id.lamp_rv)?.setPullLoadMoreCompleted()
    }
}
