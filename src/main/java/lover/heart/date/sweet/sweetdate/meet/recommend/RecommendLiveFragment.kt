/*
 * Shows recommended live streams in a two-column grid, driven by a LiveRecommendPresenter created
 * in onCreate that calls back through the LiveRecommendView methods here. updateList appends a
 * page, replaceList swaps in a fresh list after dropping blocked streamers, and showError or an
 * empty result switches to an empty-state view inflated once from a ViewStub. Loading starts on
 * first visibility, and refreshes come from later visibility, pull-to-refresh and RxBus-subscribed
 * handlers. A scroll listener toggles a back-to-top button and asks the presenter for more data
 * near the end. The adapter outlives the view and is detached in onDestroyView.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.AppConfig
import com.example.config.config.Config
import com.example.config.Logger
import com.example.config.clickWithDelay
import com.example.config.SpUtils
import com.example.config.model.liveroom.LiveRecommendItem
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedGridLayoutManger
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import io.reactivex.disposables.CompositeDisposable
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.share.Navigator
import me.jessyan.autosize.utils.AutoSizeUtils

class RecommendLiveFragment : BasePayFragment(), LiveRecommendView {
    /**
     * Kept across view recreation, so initView reattaches it with its loaded items instead of
     * building a new adapter.
     */
    var recommendAdapter: RecommendLiveAdapter? = null
    var recLayoutManager: SpeedGridLayoutManger? = null
    /**
     * Latest vertical delta from onScrolled; a positive value means the last movement was downward
     * and gates paging.
     */
    var mScrollDy: Int = 0
    /**
     * This and lastLastP are written at each scroll-state change, and hold -1 when the layout
     * manager is absent.
     */
    var lastFirstP: Int = 0
    var lastLastP: Int = 0
    override lateinit var presenter: LiveRecommendPresenter

    /**
     * These view getters search the current view on every access and yield null before the view
     * exists or after it is gone.
     */
    private val recommendRv: RecyclerView?
        get() = view?.findViewById(R.id.recommend_rv)

    private val recommendRefresh: SwipeRefreshLayout?
        get() = view?.findViewById(R.id.recommend_refresh)

    private val backTop: ImageView?
        get() = view?.findViewById(R.id.back_top)

    private val emptyTip: LinearLayout?
        get() = view?.findViewById(R.id.empty_tip)

    private val recommendVs: ViewStub?
        get() = view?.findViewById(R.id.recommend_vs)

    private val noDataTip: TextView?
        get() = view?.findViewById(R.id.no_data_tip)

    private val refreshBtn: TextView?
        get() = view?.findViewById(R.id.refresh_btn)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = LiveRecommendPresenterImpl(this)
    }

    @Subscribe(tags = [Tag("LEAVE_LIVE_ROOM")], thread = EventThread.MAIN_THREAD)
    fun refreshLiveList(list: String) {
        presenter.refresh()
    }

    @Subscribe(tags = [Tag("BLOCK_LIST")], thread = EventThread.MAIN_THREAD)
    fun refreshBlockList(list: String) {
        // Re-runs the block-list filter over the adapter's current items by passing them back
        // through replaceList.
        replaceList(recommendAdapter?.data!!)
    }

    @Subscribe(tags = [Tag("REPORT_AUTHOR")], thread = EventThread.MAIN_THREAD)
    fun reportAuthor(reportUserId: String?) {
        // A null id is ignored and leaves the list unchanged.
        if (reportUserId == null) {
            return
        }
        recommendAdapter?.removeById(reportUserId)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        presenter.loadData()
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // Refreshes only once initView has attached an adapter; the initial load comes from
        // onFragmentFirstVisible.
        if (isVisible && recommendRv != null
            && recommendRv!!.adapter != null
        ) {
            presenter.refresh()
        }
    }

    /**
     * createView should inflate layout view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        recommendRv?.clearOnChildAttachStateChangeListeners()
        recommendRv?.clearOnScrollListeners()
    }

    override fun onDestroyView() {
        // Detaches the retained adapter and the listeners from the view being destroyed.
        recommendRv?.apply {
            clearOnChildAttachStateChangeListeners()
            clearOnScrollListeners()
            adapter = null
        }
        super.onDestroyView()
    }

    fun initView() {
        recommendRv?.let {
            // The listener block passed to setListener is empty, so it reacts to nothing.
            recLayoutManager = SpeedGridLayoutManger(context, 2, LinearLayoutManager.VERTICAL, false).apply {
                setListener {
                }
            }
            Logger.log("---", "recycler init ")
            // Every position takes one span, so each row holds two items.
            recLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            it.layoutManager = recLayoutManager
            it.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                }
            })
            if (recommendAdapter == null) {
                recommendAdapter = RecommendLiveAdapter(object : RecommendLiveAdapter.OnItemClickListener {
                    override fun onItemClick(item: LiveRecommendItem, view: View, position: Int) {
                        // The click opens the room only while the fragment still has a context.
                        context?.let { ct ->
                            Navigator.openLiveRoom(item, ct, AppConfig.instance.getFrom())
                        }
                    }

                    // The adapter's no-data callback leads to the same empty state as a load
                    // error.
                    override fun showNoData() {
                        showError()
                    }
                })
                it.adapter = recommendAdapter
            } else {
                it.adapter = recommendAdapter
            }

            // Spacing comes from 3 dp and 0 dp converted to pixels through AutoSizeUtils.
            it.addItemDecoration(
                SpaceItemDecoration(
                    AutoSizeUtils.dp2px(App.instance, 3f),
                    AutoSizeUtils.dp2px(App.instance, 0f)
                )
            )

            //press back top
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val firstP = recLayoutManager?.findFirstCompletelyVisibleItemPosition()

                    Logger.log("---state---", newState.toString())

                    firstP?.let { p ->
                        if (p > 2) {
                            backTop?.let { b ->
                                b.visibility = View.VISIBLE
                                b.clickWithDelay {
                                    recLayoutManager?.smoothScrollToPosition(recyclerView, null, 0)
                                }
                            }
                        } else {
                            backTop?.let { b ->
                                b.visibility = View.GONE
                            }
                        }
                    }

                    if (firstP == null || firstP != lastFirstP) {
                        lastFirstP = firstP ?: -1
                    }

                    val currentItem = recLayoutManager?.findLastCompletelyVisibleItemPosition()
                    if (currentItem == null || currentItem != lastLastP) {
                        lastLastP = currentItem ?: -1
                    }

                    recLayoutManager?.findLastVisibleItemPosition()
                    // load the next page when close to the end while scrolling down
                    if (currentItem?.plus(5)!! >= presenter.page && presenter.page > 4 && mScrollDy > 0) {
                        presenter.loadData()
                    }

                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // Only the most recent delta is stored, so a final upward nudge blocks paging.
                    mScrollDy = dy
                    Logger.log("---dy---", dy.toString())
                }
            })
        }

        // Pull-to-refresh goes straight to the presenter, which is expected to call hideRefresh
        // when done.
        recommendRefresh?.setOnRefreshListener { presenter.refresh() }
    }

    /**
     * to clear Recommend List data
     */
    override fun clearData() {
        recommendRv?.let { rv ->
            (rv.adapter as RecommendLiveAdapter).let {
                // An already empty adapter is left alone and not notified.
                if (it.itemCount > 0) {
                    it.data?.clear()
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Drops, in place, every item whose streamer udid appears in list, then redraws the whole
     * grid; items lacking a udid stay.
     */
    fun fiterBlockData(list: List<String>) {
        recommendAdapter?.let { adapter ->
            adapter.data?.let { data ->
                data.removeAll {
                    it?.streamerInfo?.udid in list
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun hideRefresh() {
        recommendRefresh?.isRefreshing = false
    }

    override fun showRefresh() {
        recommendRefresh?.isRefreshing = true
    }

    /**
     * Appends the page; an empty page leaves the current empty-state or list visibility untouched.
     */
    override fun updateList(data: List<LiveRecommendItem>) {
        (recommendRv?.adapter as RecommendLiveAdapter?)?.let {
                if(!data.isNullOrEmpty()){
                    emptyTip?.visibility = View.GONE
                    recommendRv?.visibility = View.VISIBLE
                }

                it.addData(data)
            Logger.log("---", "adapter count" + it.itemCount)
        }
    }

    //refresh list data
    override fun replaceList(data: List<LiveRecommendItem>) {
        // The blocked udids are read from SpUtils under the configured block-list key on every
        // call.
        val idList =
            SpUtils.getInstances().getList(Config.ConfigKeys.instance.getBlockList(), String::class.java)
        val unblocked = data.filter {
            // Filters out blocked streamers; for example udids a and b with b blocked leaves only
            // a.
            !(idList?.contains(it?.streamerInfo?.udid))!!
        }

        (recommendRv?.adapter as RecommendLiveAdapter?)?.let {
            if (unblocked.isNotEmpty()) {
                emptyTip?.visibility = View.GONE
                recommendRv?.visibility = View.VISIBLE
            } else {
                // When the activity is finishing, the method returns before replace, so the
                // adapter keeps its old items.
                if(activity!!.isFinishing || activity!!.isDestroyed) {
                    return
                }

                // An inflated ViewStub removes itself from its parent, so this check inflates it
                // only once; later calls use the inflated views found by id.
                if (this.recommendVs?.parent != null) {
                    this.recommendVs?.inflate()
                }

                recommendRv?.visibility = View.GONE
                emptyTip?.visibility = View.VISIBLE
            }
            it.replace(unblocked)
        }
    }

    override fun showError() {
        // Skips the empty-state switch while the activity is finishing or destroyed.
        if(activity?.isFinishing!! || activity?.isDestroyed!!){
            return
        }

        if (this.recommendVs?.parent != null) {
            this.recommendVs?.inflate()
        }
        emptyTip?.visibility = View.VISIBLE
        noDataTip?.text = resources.getString(R.string.recommend_live_no_data)
        recommendRv?.visibility = View.GONE
        // The listener is replaced on each call; a tap posts the message-list event through
        // RefreshMsgListAction.
        refreshBtn?.clickWithDelay { RefreshMsgListAction(it) }
    }

    override fun checkError() {
        val rv = view?.findViewById<RecyclerView>(R.id.recommend_rv)
        // Shows the empty state when the list has no adapter or zero items; does nothing once the
        // view is gone.
        rv?.let {
            if (it.adapter == null) {
                showError()
            } else if (it.adapter!!.itemCount == 0) {
                showError()
            }
        }
    }

    override fun getmCompositeDisposable(): CompositeDisposable? {
        return compositeDisposable
    }

    companion object {
        private val TAG: String = RecommendLiveFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): RecommendLiveFragment {
            val fragment = RecommendLiveFragment()
            // An empty Bundle is attached; no arguments are read here.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
