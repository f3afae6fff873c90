/*
 * Shows a live room's viewers in a pull-to-refresh list. The factory puts the show type, room id,
 * entry snapshot and room type into the arguments bundle, and onCreate copies them into fields.
 * Once the view exists, initView fills the shared adapter from the EnterLive snapshot. A later
 * swipe calls getData, which fetches a fresh list on an IO thread and passes it to refreshResult
 * on the main thread.
 */
package com.brasabex.video.live.audience

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.config.CommonConfig
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.RoomKeys
import com.example.config.model.liveroom.EnterLive
import com.example.config.model.liveroom.LiveUserList
import com.example.config.model.liveroom.UserInfo
import com.example.config.stats.ApiManager
import com.example.other.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AudienceListFragment : BaseJavisFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Show type from ARG_PARAM. The value "buy" makes initView use the buyer list, and the value
     * is passed to liveUserList as its last argument.
     */
    private var type: String? = null
    var item: EnterLive? = null
    private var roomId: String? = null
    /**
     * getData compares this with RoomKeys.multRoom to choose the multi-room request, which does
     * not use roomId.
     */
    var roomType: String? = null

    companion object {
        const val ARG_PARAM = "SHOW_TYPE"
        const val ROOM_ID = "ROOM_ID"
        const val ARG_DATA = "ARG_DATA"
        const val ARG_ROOM_TYPE = "ARG_ROOM_TYPE"

        @JvmStatic
        fun newInstance(live: EnterLive, param: String, roomId: String, roomType: String): AudienceListFragment {
            return createFragment(live, param, roomId, roomType)
        }

        /**
         * 创建观众列表fragment
         */
        fun createFragment(item: EnterLive, param: String, roomId: String, roomType: String): AudienceListFragment {
            val fragment = AudienceListFragment()
            // These keys must match the ones onCreate reads back, since the fields are rebuilt
            // only from this bundle.
            val bundle = Bundle()
            bundle.putString(ARG_PARAM, param)
            bundle.putString(ROOM_ID, roomId)
            bundle.putSerializable(ARG_DATA, item)
            bundle.putString(ARG_ROOM_TYPE, roomType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * One adapter is shared by initView and refreshResult. Each load clears its data before adding
     * rows, so a new list replaces the old one instead of being appended.
     */
    var audienceAdapter = AudienceListAdapter(
        R.layout.item_audience_list_layout,
        null
    )

    /**
     * 刷新观众列表
     */
    private fun refreshResult(list: LiveUserList?) {

        // The swipe spinner is stopped first, so it ends whether the result is full, empty or
        // null.
        view!!.findViewById<SwipeRefreshLayout>(R.id.common_refresh)?.apply {
            isRefreshing = false
        }
        list?.liveUserList?.apply {
            if (isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.common_empty_tip)?.apply {
                    visibility = View.GONE
                }
                // Clearing and then adding replaces the old rows with the new list.
                audienceAdapter.data.clear()
                audienceAdapter.addData(this)
            } else {
                // This branch and the null branch below both clear the rows, redraw and show the
                // empty tip, so an empty list and a missing list look the same.
                audienceAdapter.data.clear()
                audienceAdapter.notifyDataSetChanged()
                view!!.findViewById<TextView>(R.id.common_empty_tip)?.apply {
                    visibility = View.VISIBLE
                }
            }

        } ?: let {
            audienceAdapter.data.clear()
            audienceAdapter.notifyDataSetChanged()
            view!!.findViewById<TextView>(R.id.common_empty_tip)?.apply {
                visibility = View.VISIBLE
            }
        }


    }

    /**
     * 获取数据
     */
    @SuppressLint("CheckResult")
    fun getData() {
        if (roomType == RoomKeys.multRoom) {
            // For multi-room rooms the request is keyed by CommonConfig.instance.isLive, with
            // fixed arguments 0 and 50. Each subscription is added to the base class's
            // compositeDisposable when that is not null.
            ApiManager.api.multLiveUserList(CommonConfig.instance.isLive, 0, 50).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    refreshResult(list)
                }, { throwable ->
                    view!!.findViewById<SwipeRefreshLayout>(R.id.common_refresh)?.apply {
                        // On failure only the spinner is stopped, and the rows already shown stay
                        // in place.
                        isRefreshing = false
                    }
                    throwable.printStackTrace()

                }, {

                }) { disposable -> compositeDisposable?.add(disposable) }
        }else{
            // If there is no room id, no request is sent.
            roomId?.let { roomId ->
                ApiManager.api.liveUserList(roomId, 0, 50, type).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        refreshResult(list)
                    }, { throwable ->
                        view!!.findViewById<SwipeRefreshLayout>(R.id.common_refresh)?.apply {
                            isRefreshing = false
                        }
                        throwable.printStackTrace()

                    }, {

                    }) { disposable -> compositeDisposable?.add(disposable) }
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so view is already set when initView reads it.
        initView()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This reads back the values that createFragment stored, using the same keys.
        arguments?.apply {
            type = getString(ARG_PARAM)
            roomId = getString(ROOM_ID)
            item = getSerializable(ARG_DATA) as EnterLive
            roomType = getString(ARG_ROOM_TYPE)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_audience_list, container, false)

    }

    /**
     * The swipe gesture starts here. Within this class, this is the only call to getData.
     */
    override fun onRefresh() {
        getData()
    }

    fun initView() {

        this.view!!.let { view ->
            view.findViewById<SwipeRefreshLayout>(R.id.common_refresh)?.apply {
                // Registering the fragment itself sends pull-to-refresh gestures to onRefresh.
                setOnRefreshListener(this@AudienceListFragment)
            }


            view.findViewById<RecyclerView>(R.id.common_list)?.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = audienceAdapter
                // The first rows come from the EnterLive snapshot and not from the network, so the
                // loading indicator is hidden at once.
                view.findViewById<ProgressBar>(R.id.common_loading_progress).apply {
                    visibility = View.GONE
                }
                // For example, type "buy" with three buyers shows those three rows, and any other
                // type shows liveUserList. If item is null, neither branch runs and nothing is
                // added.
                if (type == "buy") {
                    item?.let {
                        if (!it.liveBuyUserList.isNullOrEmpty()) {
                            audienceAdapter.data.clear()
                            // The list is cast to MutableList because addData takes one.
                            audienceAdapter.addData(it.liveBuyUserList as MutableList<UserInfo>)
                        } else {
                            view.findViewById<TextView>(R.id.common_empty_tip)?.apply {
                                visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    item?.let {
                        if (!it.liveUserList.isNullOrEmpty()) {
                            audienceAdapter.data.clear()
                            audienceAdapter.addData(it.liveUserList as MutableList<UserInfo>)
                        } else {
                            view.findViewById<TextView>(R.id.common_empty_tip)?.apply {
                                visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }

    }
}
