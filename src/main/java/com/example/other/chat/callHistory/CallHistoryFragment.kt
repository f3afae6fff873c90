/*
 * Shows the user's call history in a RecyclerView and switches between that list and an
 * empty-state tip as results arrive. The presenter is created in onCreate and asked to load once
 * the view is built, and again on each "CALL_HISTORY_NOTIFICATION" bus event. It returns results
 * through updateList, which appends rows, or replaceList, which swaps them all. Row taps open
 * either the author detail screen or the chat screen, and analytics page context is set before
 * each launch. The match button tells the message list to show its match tab and closes the host
 * activity.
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
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.MessageListConfig
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.CallHistory
import com.example.config.model.Girl
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class CallHistoryFragment : BasePayFragment() ,CallHistoryView{

    /**
     * Kept as a field so the manager built in initList stays reachable after the list is set up.
     */
    var callHistoryLayoutManager :LinearLayoutManager? = null

    init {
        // PAGE is inherited from BasePayFragment and is set at construction, before any lifecycle
        // callback runs.
        PAGE = "callHistory"
    }

    /**
     * Needs the view to exist, because requireView throws otherwise, and needs presenter already
     * set in onCreate. It ends by calling presenter.load(), so every call also starts a load.
     */
    private fun initList(){
        requireView().findViewById<RecyclerView>(R.id.list)?.apply {
            callHistoryLayoutManager = LinearLayoutManager(context)
            layoutManager = callHistoryLayoutManager
            adapter = CallHistoryAdapter(object :CallHistoryAdapter.ClickListener{
                override fun onItemClick(girl: Girl?) {
                    // A null girl makes the callback return early, so nothing opens. A row tap and
                    // the video-call button lead to the same author screen.
                    toAuthor(girl ?: return)
                }

                override fun onIconClick(girl: Girl?) {
                    toMsg(girl ?: return)
                }

                override fun onVideoCallClick(girl: Girl?) {
                    toAuthor(girl ?: return)
                }

                override fun showNoData() {
                    // The adapter reports no data through this callback, and the fragment answers
                    // by showing the same tip as showError.
                    showError()
                }
            })
        }
        presenter.load()
    }



    /**
     * The author id falls back to udid when authorId is null or blank. For example, authorId ""
     * and udid "u1" send "u1" as the author id.
     */
    private fun toAuthor(girl: Girl) {
        val bundle = Bundle()
        bundle.putString(
            AuthorFragment.ARG_AUTHOR_ID,
            if (girl.authorId.isNullOrBlank()) girl.udid else girl.authorId
        )
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.avatarList?.firstOrNull()?.url)
        bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)
        // A blank or null type is sent as "mock" instead.
        if (girl.type.isNullOrBlank()) bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock") else bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        // The analytics context is set before startActivity so the author screen's events are
        // tagged as coming from call history.
        SensorsLogReporter.setCurrentFunction(LogValues.callHistory())
        SensorsLogReporter.setCurrentPage(LogValues.authorDetail())
        SensorsLogReporter.setPreviousPageAlt(LogValues.callHistory())
        SensorsLogReporter.setPreviousPage(LogValues.callHistory())
        SensorsLogReporter.setTriggerPage(LogValues.authorDetail())
        var intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun toMsg(girl: Girl) {
        SensorsLogReporter.setCurrentFunction(LogValues.message())
        SensorsLogReporter.setCurrentPage(LogValues.chatDetail())
        SensorsLogReporter.setPreviousPageAlt(LogValues.callHistory())
        SensorsLogReporter.setPreviousPage(LogValues.message())
        SensorsLogReporter.setTriggerPage(LogValues.chatDetail())
        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        bundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        bundle.putString(ChatDetailActivity.argParam11, girl.type)
        bundle.putString(ChatDetailActivity.argParam12, girl.gender ?: "female")
        // This overwrites the argParam1 value put a few lines above. Only type "chatGirl" keeps
        // authorId; any other type, including null, sends udid.
        if("chatGirl" == girl.type)
            bundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        else
            bundle.putString(ChatDetailActivity.argParam1, girl.udid)

        // A missing avatar list or URL is sent as an empty string, not null.
        bundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.firstOrNull()?.url?:"")
        // The whole Girl is passed too, which relies on it being Serializable.
        bundle.putSerializable(ChatDetailActivity.argParam5, girl)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun checkError() {
        // If the list view is missing, nothing happens. A missing adapter or an adapter with zero
        // items both show the empty tip.
        requireView().findViewById<RecyclerView>(R.id.list)?.let { list ->
            list.adapter?.let {
                if (it.itemCount == 0) {
                    showError()
                }
            } ?: kotlin.run {
                showError()
            }
        }
    }

    /**
     * Assigned in onCreate. Any use before then throws an uninitialized-property error.
     */
    override lateinit var presenter: CallHistoryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CallHistoryPresenterImpl(this)
    }

    override fun initView() {
        initList()
        requireView().findViewById<TextView>(R.id.match_btn)?.apply {
            ViewClickUtils.clickWithDebounce(this){
                // Posts the match-tab config to whichever screen subscribes to "SHOW_MSG_LIST",
                // then closes the host activity.
                RxBus.get().post("SHOW_MSG_LIST",MessageListConfig.matchTab())
                activity?.finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_call_history, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // The view hierarchy exists at this point, so initView can safely call requireView.
        initView()
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        private const val ARG_PARAM4 = "from"


        /**
         * Creates a new instance of this fragment with the given arguments.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?) =
            CallHistoryFragment().apply {
                // A null bundle leaves the fragment with no arguments.
                arguments = bundle
            }
    }

    /**
     * Appends rows. The empty tip shows only when this batch is empty and the adapter holds no
     * earlier rows.
     */
    override fun updateList(data: List<CallHistory>) {
        // If the adapter is null, no visibility change is made and the data is dropped.
        requireView().findViewById<RecyclerView>(R.id.list)?.apply {
                adapter?.let {
                    // Visibility is decided before addData, so itemCount here counts only earlier
                    // rows. For example, 0 earlier rows and an empty batch show the tip, while 5
                    // earlier rows and an empty batch keep the list visible.
                    if (data.isNotEmpty() || it.itemCount > 0) {
                        requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list)?.visibility= View.VISIBLE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.list)?.visibility= View.GONE
                    }
                    (it as CallHistoryAdapter).addData(data)
                }
            }
    }

    override fun showError() {
        requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.list)?.visibility= View.GONE
    }

    override fun replaceList(data: List<CallHistory>) {
        requireView().findViewById<RecyclerView>(R.id.list)?.apply {
            // A missing adapter is built on demand. initList also calls presenter.load(), so this
            // path starts one more load.
            if (adapter==null) {
                initList()
            }
            adapter?.let {
                if (data.isNotEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list)?.visibility= View.VISIBLE
                } else {
                    // An empty replacement shows the tip, and the adapter is still cleared by
                    // replace below.
                    showError()
                }
                (it as CallHistoryAdapter).replace(data)
            }
        }
    }


    /**
     * RxBus delivers this on the main thread, which the view lookups need. The payload is ignored
     * and each event simply reloads.
     */
    @Subscribe(tags = [Tag("CALL_HISTORY_NOTIFICATION")], thread = EventThread.MAIN_THREAD)
    fun setCallData(data: String?) {
        presenter.load()
    }
}
