/*
 * Shows call history in a RecyclerView inside a SmartRefreshLayout and drives its paging through a
 * CallHistoryMatchPresenter. The presenter is built in onCreate, and onViewCreated then runs
 * initView, which installs the adapter and requests offset 0. Pull-to-refresh and the notification
 * handler restart at 0, while load-more passes the adapter's current item count as the offset. The
 * presenter calls back into replaceList, updateList, finishLoad and checkError, which switch
 * between the list and the no-data tip. Row taps open the author detail screen or the chat screen,
 * with extras built from the tapped item.
 */
package com.example.other.chat.callHistory

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.MessageListConfig
import com.example.config.onMatchClick
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.Girl
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Acts as its own refresh and load-more listener, so both gestures arrive in onRefresh and
 * onLoadMore below.
 */
class CallHistoryMatchxFragment : BasePayFragment(), CallHistoryMatchView,
    OnRefreshListener, OnLoadMoreListener {
    var callHistoryLayoutManager: LinearLayoutManager? = null
    /**
     * Offset last passed to loadPage: 0 for a first load or refresh, otherwise the number of rows
     * already in the adapter.
     */
    var start = 0
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: CallHistoryMatchPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_call_history_pages, container, false)
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"
        private val ARG_PARAM3 = "param3"
        private val ARG_PARAM4 = "from"
        @JvmStatic
        fun newInstance(bundle: Bundle?): CallHistoryMatchxFragment {
            val fragment = CallHistoryMatchxFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        // Sets the PAGE value inherited from the base class at construction, before any lifecycle
        // callback runs.
        PAGE = "callHistory"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after the layout exists, because initView and everything it calls look views
        // up through view!!, which throws when there is no view.
        initView()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must happen before onViewCreated, because initView immediately calls
        // presenter.loadPage(0).
        presenter = CallHistoryMatchPresenterImpl(this)
    }

    /**
     * Shows the no-data tip only when the list has no adapter or zero rows, so a failed load-more
     * with rows already on screen leaves the list visible.
     */
    override fun checkError() {
        val listView = view!!.findViewById<RecyclerView>(R.id.list)
        listView?.let {
            val adapter = listView.adapter
            if (adapter == null) {
                showError()
            } else {
                val count = adapter.itemCount
                if (count == 0) {
                    showError()
                }
            }
        }
    }

    /**
     * Stops both the refresh and the load-more animations, because the presenter does not report
     * which gesture started the request.
     */
    override fun finishLoad() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
    }


    /**
     * Enables both gestures, installs a fresh adapter whose callbacks route taps to toMsg or
     * toAuthor, and starts a first load at offset 0. Calling it again replaces the adapter along
     * with its rows.
     */
    private fun initList() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnRefreshListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnLoadMoreListener(this)
        (view!!.findViewById<RecyclerView>(R.id.list))?.let {
            callHistoryLayoutManager = LinearLayoutManager(it.context)
            it.layoutManager = callHistoryLayoutManager
            it.adapter = CallHistoryMatchxAdapter(object : CallHistoryMatchxAdapter.OnItemActionListener {
                override fun onMessageClick(girl: Girl) {
                    toMsg(girl)
                }

                override fun onItemClick(girl: Girl) {
                    toAuthor(girl)
                }

                // Video-call taps also open the author detail screen rather than starting anything
                // here.
                override fun onVideoCallClick(girl: Girl) {
                    toAuthor(girl)
                }

                override fun showNoData() {
                    showError()
                }

            })
        }
        start = 0
        presenter.loadPage(start)

    }

    /**
     * The author id falls back to udid when authorId is null or blank, the avatar is the first
     * avatar URL or null, and a null or blank type becomes "mock".
     */
    private fun toAuthor(girl: Girl) {
        val bundle = Bundle()
        if (girl.authorId.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
        }
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        bundle.putString(
            AuthorFragment.ARG_AUTHOR_AVATOR,
            girl.avatarList?.getOrNull(0)?.url
        )
        bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)

        if (girl.type.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        }
        // Records call history as the source and author detail as the destination for the
        // analytics reporter before the screen opens.
        SensorsLogReporter.setCurrentFunction(
            LogValues.Instance.callHistory()
        )
        SensorsLogReporter.setCurrentPage(
            LogValues.Instance.authorDetail()
        )
        SensorsLogReporter.setPreviousPageAlt(
            LogValues.Instance.callHistory()
        )

        SensorsLogReporter.setPreviousPage(
            LogValues.Instance.callHistory()
        )
        SensorsLogReporter.setTriggerPage(
            LogValues.Instance.authorDetail()
        )
        val intentMsgItem = Intent(context, AuthorDetailActivity::class.java)
        intentMsgItem.putExtras(bundle)
        this.startActivity(intentMsgItem)
    }

    /**
     * Opens the chat screen with the item's ids, name, type, gender and avatar, plus the whole
     * item.
     */
    private fun toMsg(girl: Girl) {
        SensorsLogReporter.setCurrentFunction(
            LogValues.Instance.message()
        )
        SensorsLogReporter.setCurrentPage(
            LogValues.Instance.chatDetail()
        )
        SensorsLogReporter.setPreviousPageAlt(
            LogValues.Instance.callHistory()
        )

        SensorsLogReporter.setPreviousPage(
            LogValues.Instance.message()
        )
        SensorsLogReporter.setTriggerPage(
            LogValues.Instance.chatDetail()
        )
        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(
            ChatDetailActivity.argParam1,
            girl.authorId
        )
        bundle.putString(
            ChatDetailActivity.argParam2,
            girl.nickname
        )
        bundle.putString(
            ChatDetailActivity.argParam11,
            girl.type
        )
        // A null gender defaults to "female".
        bundle.putString(ChatDetailActivity.argParam12, girl.gender ?: "female")
        // Overwrites the argParam1 value set above: items of type "chatGirl" keep authorId, and
        // every other type uses udid instead.
        if ("chatGirl" == girl.type) {
            bundle.putString(
                ChatDetailActivity.argParam1,
                girl.authorId
            )
        } else {
            bundle.putString(
                ChatDetailActivity.argParam1,
                girl.udid
            )
        }
        // A missing avatar becomes an empty string rather than null.
        bundle.putString(
            ChatDetailActivity.argParam3,
            girl.avatarList?.getOrNull(0)?.url ?: ""
        )
        // Passes the whole item, which compiles because Girl is Serializable.
        bundle.putSerializable(
            ChatDetailActivity.argParam5,
            girl
        )
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun initView() {
        initList()
        (view!!.findViewById<TextView>(R.id.match_btn))?.let {
            it.onMatchClick {
                // Posts on the "SHOW_MSG_LIST" tag for whichever RxBus subscriber handles it, then
                // finishes the host activity.
                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.showMsgListParam())
                this.activity?.finish()
            }
        }
    }


    /**
     * Uses the row count as the offset. For example, 30 rows on screen after the first page leads
     * to loadPage(30). With no list or adapter it falls back to 0, which the presenter handles as
     * a replacing first load.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        start =
            (view!!.findViewById<RecyclerView>(R.id.list))?.adapter?.itemCount ?: 0
        presenter.loadPage(start)
    }

    /**
     * Restarts at offset 0 so that the presenter replaces the rows rather than appending to them.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        start = 0
        presenter.loadPage(start)
    }

    /**
     * Hides the list and shows the no-data tip. Called from checkError when there are no rows, and
     * from the adapter's showNoData.
     */
    override fun showError() {
        view!!.findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
    }


    /**
     * Replaces all rows with a first page and sets the tip and list visibility to match whether
     * data is empty.
     */
    override fun replaceList(data: MutableList<Girl>) {

        (view!!.findViewById<RecyclerView>(R.id.list))?.let { listView ->
            if (listView.adapter == null) {
                // initList installs the adapter but also calls loadPage(0). Since showResult
                // clears the loading flag before calling here, that request is sent.
                initList()
            }
            // The cast is nullable, so a missing adapter skips the update instead of throwing.
            val adapter = listView.adapter as CallHistoryMatchxAdapter?
            adapter?.let {
                if (data.isNotEmpty()) {
                    view!!.findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.list)?.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
                }
                it.replace(data)
            }
        }
    }

    /**
     * Handles RxBus events tagged CALL_HISTORY_NOTIFICATION on the main thread by reloading from
     * offset 0; the type argument is not used.
     */
    @Subscribe(
        tags = [Tag("CALL_HISTORY_NOTIFICATION")],
        thread = EventThread.MAIN_THREAD
    )
    fun setCallData(type: String?) {
        start = 0
        presenter.loadPage(start)
    }

    /**
     * Appends a further page. It only hides the tip when rows arrive and never shows it, so an
     * empty page leaves the screen unchanged.
     */
    override fun updateList(data: MutableList<Girl>) {
        (view!!.findViewById<RecyclerView>(R.id.list))?.let {
            val adapter = it.adapter as CallHistoryMatchxAdapter?
            adapter?.let {
                if (data.isNotEmpty()) {
                    view!!.findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility =
                        View.GONE
                    view!!.findViewById<RecyclerView>(R.id.list)?.visibility =
                        View.VISIBLE
                }
                it.addData(data)
            }
        }
    }

}
