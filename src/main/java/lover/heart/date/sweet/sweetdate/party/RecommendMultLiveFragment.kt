/*
 * Shows a vertical list of recommended live rooms. The list is driven by a LiveRecommendPresenter,
 * which calls back into the fragment through the LiveRecommendView methods. The first page loads
 * when the fragment first becomes visible, and later visibility or pull-to-refresh triggers a
 * refresh. Results arrive through replaceList, which drops streamers found in a stored list, or
 * through updateList, which appends. The adapter lives in a field so it outlives view recreation.
 * When nothing can be shown, a lazily inflated stub shows a no-data tip whose button posts an
 * RxBus event.
 */
package lover.heart.date.sweet.sweetdate.party

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.clickWithTrigger
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.AppConfig
import com.example.config.config.ConfigKeys
import com.example.config.config.MessageListConfig
import com.example.config.model.liveroom.LiveRecommendItem
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedLinearLayoutManger
import com.hwangjr.rxbus.RxBus
import io.reactivex.disposables.CompositeDisposable
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.meet.recommend.LiveRecommendView
import lover.heart.date.sweet.sweetdate.share.Navigator
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Des:推荐fragment 多房直播
 */
class RecommendMultLiveFragment : BasePayFragment(), LiveRecommendView {
    companion object {
        private val TAG = RecommendMultLiveFragment::class.java.simpleName
        /**
         * Argument key for the alone flag; isAloneArgKey exposes the same string to callers.
         */
        private val IsAloneARG = "IsAloneARG"
        val isAloneArgKey: String
            get() = IsAloneARG

        /**
         * Stores the flag in a fresh arguments bundle; onCreate reads it back, and when it is true
         * initView strips the root layout's padding.
         */
        @JvmStatic
        fun newInstance(isAlone: Boolean): RecommendMultLiveFragment {
            val fragment = RecommendMultLiveFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putBoolean(isAloneArgKey, isAlone)
            return fragment
        }
    }

    /**
     * Read from the arguments in onCreate; stays false when no arguments or no value are present.
     */
    var isAlone = false
    /**
     * Created only once, so loaded items survive view recreation; initView reattaches it to each
     * new RecyclerView.
     */
    var recommendAdapter: RecommendMultLiveAdapter? = null
    override lateinit var presenter: lover.heart.date.sweet.sweetdate.meet.recommend.LiveRecommendPresenter
    /**
     * Recreated on every initView; the scroll listener reads visible positions from it and the
     * back-to-top button scrolls with it.
     */
    var recLayoutManager: SpeedLinearLayoutManger? = null

    override fun getmCompositeDisposable(): CompositeDisposable? = compositeDisposable

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        presenter.loadData()
    }

    /**
     * Refreshes only on becoming visible, and only once a view exists whose RecyclerView already
     * has an adapter attached.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        view?.let {
            if (isVisible) {
                val recycle = it.findViewById<RecyclerView>(R.id.recommend_rv)
                recycle?.apply {
                    if (adapter != null)
                        presenter.refresh()
                }
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAlone = arguments?.getBoolean(IsAloneARG) ?: false
        // Built in onCreate so it exists before any visibility callback calls loadData or refresh.
        presenter = LiveRecommendPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_live_recommend, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<RecyclerView>(R.id.recommend_rv)?.clearOnChildAttachStateChangeListeners()
        view?.findViewById<RecyclerView>(R.id.recommend_rv)?.clearOnScrollListeners()
    }

    override fun onDestroyView() {
        // Detaches the retained adapter and the listeners from the view being destroyed.
        view?.findViewById<RecyclerView>(R.id.recommend_rv)?.apply {
            clearOnChildAttachStateChangeListeners()
            clearOnScrollListeners()
            adapter = null
        }
        // Listeners and the adapter are cleared before super so that the fragment's view is still
        // reachable through view.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * The cast expects the adapter that initView attached; clearing only when items exist avoids a
     * needless full rebind.
     */
    override fun clearData() {
        view?.let {
            val rv = it.findViewById<RecyclerView?>(R.id.recommend_rv)
            rv?.let {
                val adapter = it.adapter as RecommendMultLiveAdapter
                if (adapter.itemCount > 0) {
                    adapter.getAllData().clear()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun initView() {
        if (isAlone) {
            val constraintLayout = view?.findViewById<ConstraintLayout>(R.id.root_view_cl)
            constraintLayout?.setPadding(0, 0, 0, 0)
        }
        view?.let { view ->
            val rv = view.findViewById<RecyclerView?>(R.id.recommend_rv)
            rv?.let {
                // A fresh layout manager is made per view, because one layout manager cannot serve
                // two RecyclerViews.
                recLayoutManager = SpeedLinearLayoutManger(context, RecyclerView.VERTICAL, false)
                Logger.log("---", "recycler init ")
                rv.layoutManager = recLayoutManager

                rv.addOnChildAttachStateChangeListener(object :
                    RecyclerView.OnChildAttachStateChangeListener {
                    override fun onChildViewDetachedFromWindow(view: View) {

                    }

                    override fun onChildViewAttachedToWindow(view: View) {
                    }

                })
                // The listener captures this fragment: showNoData routes to showError, and a click
                // opens the live room with AppConfig.from, only while a context is attached.
                if (recommendAdapter == null) {
                    val listener = object : RecommendMultLiveAdapter.OnItemClickListener {
                        override fun showNoData() {
                            showError()
                        }

                        override fun onItemClick(
                            liveRecommendItem: LiveRecommendItem,
                            view: View,
                            position: Int
                        ) {
                            context?.let {
                                Navigator.openLiveRoom(
                                    liveRecommendItem,
                                    it,
                                    AppConfig.from
                                )
                            }
                        }
                    }
                    recommendAdapter = RecommendMultLiveAdapter(listener)
                    rv.adapter = recommendAdapter
                } else {
                    rv.adapter = recommendAdapter
                }
                // Adds 3dp and 0dp spacing, converted to pixels through AutoSizeUtils, on every
                // new RecyclerView that initView sets up.
                rv.addItemDecoration(
                    SpaceItemDecoration(
                        AutoSizeUtils.dp2px(App.instance, 3f),
                        AutoSizeUtils.dp2px(App.instance, 0f)
                    )
                )
                rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                        // Read on each scroll state change, not on every scrolled pixel.
                        var firstPostion =
                            recLayoutManager?.findFirstCompletelyVisibleItemPosition()
                        Logger.log("---state---", "$newState")
                        firstPostion?.let {
                            // The back-to-top button appears once the first fully visible row is
                            // past index 2 (for example index 3), and clicking it smooth-scrolls
                            // to position 0. At index 2 or below it is hidden.
                            if (it > 2) {
                                view?.findViewById<ImageView?>(R.id.back_top)?.apply {
                                    visibility = View.VISIBLE
                                    clickWithTrigger {
                                        recLayoutManager?.smoothScrollToPosition(
                                            view?.findViewById<RecyclerView?>(R.id.recommend_rv) ?: return@clickWithTrigger,
                                            null,
                                            0
                                        )
                                    }
                                }
                            } else {
                                view?.findViewById<ImageView?>(R.id.back_top)?.apply {
                                    visibility = View.GONE
                                }
                            }
                        }

                        // A null position from a missing layout manager is stored as -1.
                        if (firstPostion != lastFirstP)
                            lastFirstP = firstPostion ?: -1

                        var lastPosition = recLayoutManager?.findLastCompletelyVisibleItemPosition()
                        if (lastPosition != lastLastP)
                            lastLastP = lastPosition ?: -1
                        val findLastVisibleItemPosition = recLayoutManager?.findLastVisibleItemPosition()
                        // Asks for more data only when the last scroll delta was downward and
                        // presenter.page exceeds 4. With page 5, a last fully visible position of
                        // 0 already meets 0 + 5 >= 5.
                        if (lastPosition?.plus(5)!! >= presenter.page && presenter.page > 4
                            && mScrollDy > 0
                        ) {
                            presenter.loadData()

                        }

                        super.onScrollStateChanged(recyclerView, newState)
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Keeps only the latest delta; a positive value means the list moved
                        // downward, and the state handler above uses it as the load-more gate.
                        mScrollDy = dy
                        Logger.log("---dy---", "$dy")

                    }

                })

            }
        }
        // Pull-to-refresh asks the presenter to refresh; the spinner itself is driven by
        // showRefresh and hideRefresh.
        view?.findViewById<SwipeRefreshLayout>(R.id.recommend_refresh)
            ?.setOnRefreshListener {
                presenter.refresh()
            }
    }

    /**
     * Last first fully visible position seen by the scroll listener, or -1 when none was
     * available.
     */
    var lastFirstP = 0

    /**
     * Last last fully visible position seen by the scroll listener, or -1 when none was available.
     */
    var lastLastP = 0

    var mScrollDy = 0

    /**
     * Shows the empty state when the list has no adapter or no items; does nothing if the view or
     * RecyclerView is missing.
     */
    override fun checkError() {
        this@RecommendMultLiveFragment.view?.let {
            val rv = it.findViewById<RecyclerView?>(R.id.recommend_rv)
            if (rv != null) {
                val adapter = rv.adapter
                if (adapter == null) {
                    showError()
                } else {
                    if (adapter.itemCount == 0) {
                        showError()
                    }
                }
            }
        }
    }

    /**
     * Skips all UI work while the host activity is missing, finishing or destroyed.
     */
    override fun showError() {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        if (activity != null && activity!!.isDestroyed) {
            return
        }
        // A ViewStub only has a parent before its first inflate, because inflating replaces it in
        // the hierarchy, so this inflates the empty layout exactly once.
        if (view?.findViewById<ViewStub>(R.id.recommend_vs)?.parent != null) {
            view?.findViewById<ViewStub>(R.id.recommend_vs)?.inflate()
        }
        view?.findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.no_data_tip)?.apply {
            text = this@RecommendMultLiveFragment.resources.getString(R.string.recommend_no_data_tip)
        }
        // The list is hidden while the tip shows; updateList and replaceList make it visible again
        // when data arrives.
        view?.findViewById<RecyclerView>(R.id.recommend_rv)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.refresh_btn)?.apply {
            // The refresh button reloads nothing itself; it posts the "SHOW_MSG_LIST" event with
            // MessageListConfig.showMsgListEvent on RxBus.
            clickWithTrigger {
                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.showMsgListEvent)
            }
        }
    }


    override fun showRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.recommend_refresh)?.isRefreshing = true
    }

    override fun hideRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.recommend_refresh)?.isRefreshing = false
    }

    /**
     * Removes items whose streamer udid is in the given list, editing the adapter's backing list
     * in place, then rebinds everything. Items with a null udid are kept.
     */
    fun fiterBlockData(list: List<String>) {
        val data = recommendAdapter?.getAllData()
        data?.let {
            it.removeAll {
                list.contains(it?.streamerInfo?.udid)

            }
            recommendAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Appends a page to the adapter. Non-empty data shows the list and hides the tip, while empty
     * data leaves the current visibility unchanged.
     */
    override fun updateList(data: List<LiveRecommendItem>) {
        view?.let {
            val rv = it.findViewById<RecyclerView?>(R.id.recommend_rv)
            rv?.let {
                val adapter = rv.adapter
                adapter?.apply {
                    if (data.isNotEmpty()) {
                        view!!.findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.visibility = View.VISIBLE
                    }
                    // The cast expects the adapter that initView attached.
                    val recommendMultLiveAdapter = this as RecommendMultLiveAdapter
                    recommendMultLiveAdapter.addData(data)
                    Logger.log("---", "adapter count${itemCount}")

                }
            }
        }
    }

    /**
     * Filters before display against the string list stored under ConfigKeys.SpKeys.loadId. For
     * example, udids a, b and c with a stored list of [b] leave a and c.
     */
    override fun replaceList(data: List<LiveRecommendItem>) {
        val blackList = SpUtils
            .getInstances()
            .getList<String>(ConfigKeys.SpKeys.loadId, String::class.java)
        val resultList = mutableListOf<LiveRecommendItem>()
        data.forEach { item ->
            if (!blackList?.contains(item?.streamerInfo?.udid)!!) {
                resultList.add(item)
            }
        }
        view?.let {
            val rv = it.findViewById<RecyclerView?>(R.id.recommend_rv)
            rv?.let {
                val adapter = rv.adapter
                adapter?.apply {
                    if (resultList.isNotEmpty()) {
                        view!!.findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.visibility = View.VISIBLE

                    } else {
                        // This return leaves replaceList entirely, so with an empty result and a
                        // finishing or destroyed activity the adapter keeps its old items.
                        if (activity == null || activity!!.isFinishing) {
                            return
                        }
                        if (activity != null && activity!!.isDestroyed) {
                            return
                        }
                        // Same one-time stub inflation as in showError.
                        if (view!!.findViewById<ViewStub>(R.id.recommend_vs)?.parent != null) {
                            view!!.findViewById<ViewStub>(R.id.recommend_vs)?.inflate()
                        }
                        view!!.findViewById<RecyclerView>(R.id.recommend_rv)?.visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.empty_tip)?.visibility = View.VISIBLE

                    }
                    val recommendMultLiveAdapter = this as RecommendMultLiveAdapter

                    // Replaces the adapter's contents even when the filtered list is empty, which
                    // clears the adapter.
                    recommendMultLiveAdapter.replace(resultList)
                }
            }
        }

    }
}
