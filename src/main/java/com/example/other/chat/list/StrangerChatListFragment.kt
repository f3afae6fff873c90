/*
 * Shows a fragment with a swipe-to-refresh list of stranger chats and acts as the view for a
 * ChatListPresenter built in onCreate. The list reloads on every resume, on a swipe, and after the
 * detail screen returns with result code 4939. updateMsgList and showNoData switch to the UI
 * thread and toggle between the list and the empty tip. Tapping a row packs the chat's user fields
 * into a Bundle and starts ChatDetailActivity. The RecyclerView's ChatListAdapter is the shared
 * state: updateMsgList fills it, showNoData reads its count, and the REPORT_AUTHOR event removes
 * entries from it.
 */
package com.example.other.chat.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.config.MessageListConfig
import com.example.config.throttleClick
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.MsgList
import com.example.config.StatusBarUtils
import com.example.other.R
import com.example.other.chat.detail.ChatDetailActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

import io.reactivex.disposables.CompositeDisposable

class StrangerChatListFragment : BaseViewPagerFragment(), ChatListView {

    private var columnCount = 1
    private var entranceType: String? = null
    /**
     * Kept as the screen title unless the TITLE argument is non-empty.
     */
    private var titleText: String? = "Stranger Message List"
    override lateinit var presenter: ChatListPresenter
    companion object {
        const val ARG_COLUMN_COUNT = "column-count"
        const val ARGEntranceType = "EntranceType"
        const val TITLE = "TITLE"

        /**
         * Puts the three values into the fragment's arguments, which onCreate reads back; only the
         * title affects what this class shows.
         */
        @JvmStatic
        fun newInstance(columnCount: Int, entranceType: String?, title: String): StrangerChatListFragment =
            StrangerChatListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                    putString(ARGEntranceType, entranceType)
                    putString(TITLE, title)
                }
            }
    }

    init {
        // Runs at construction, before any lifecycle callback, so the inherited PAGE value is
        // already set when the base class first sees the fragment.
        PAGE = "stranger_chat_list"
    }

    override fun getmCompositeDisposable(): CompositeDisposable? = compositeDisposable

    override fun showError() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before onViewCreated and onResume run, which both call through this lateinit
        // property; any earlier use would throw.
        presenter = ChatListPresenterImpl(this)
        this.arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
            entranceType = it.getString(ARGEntranceType)
            // The "" default means a missing key reads as empty, so the check below keeps the
            // default title; for example, newInstance(1, null, "") still shows "Stranger Message
            // List".
            val temp = it.getString(TITLE, "")
            if (!temp.isNullOrEmpty())
                titleText = temp
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stranger_chat_list_layout, container, false)
    }

    override fun hideRefresh() {
        // requireView throws if the fragment has no view, so this must only be called while the
        // view exists.
        val swipeRefresh = requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe)
        swipeRefresh?.isRefreshing = false
    }

    override fun deleteChat(chat: MsgList.ItemList) {
    }

    private fun initView(view: View) {
        //title
        if (!titleText.isNullOrEmpty()) {
            requireView().findViewById<TextView?>(R.id.title)?.let {
                it.text = titleText
            }
        }

        requireView().findViewById<ImageView?>(R.id.back)?.let {
            it.throttleClick {
                activity?.finish()
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            presenter.loadChatList()
        }
        requireView().findViewById<RecyclerView?>(R.id.list)?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // updateMsgList, showNoData and reportAuthor all cast the list's adapter to
            // ChatListAdapter, so swapping in another adapter type would make those casts throw.
            val adapter = ChatListAdapter(object : ChatListAdapter.OnItemClickListener {
                override fun onItemClick(item: MsgList.ItemList) {
                    navigateToChatDetail(item)
                }

                override fun onItemLongClick(view: View, item: MsgList.ItemList) {
                }
            }).also {
                //设定为不更新未读状态
                it.updateUnread = false
            }
            requireView().findViewById<RecyclerView?>(R.id.list)?.adapter = adapter
        }
    }

    private fun navigateToChatDetail(list: MsgList.ItemList) {
        //日志统计点
        LogValues.apply {
            SensorsLogReporter.setCurrentFunction(functionName())
            SensorsLogReporter.setCurrentPage(pageName())
            SensorsLogReporter.setPreviousPageAlt(previousPageName())
            SensorsLogReporter.setPreviousPage(functionName())
            SensorsLogReporter.setTriggerPage(pageName())
        }

        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle().apply {
            putString(ChatDetailActivity.argParam1, list.user?.id)
            putString(ChatDetailActivity.argParam2, list.user?.nickname)
            //avatarList不为空时使用第一张的url，否则使用avatar
            val avatar = if (list.user?.avatarList.isNullOrEmpty() || list.user?.avatarList.isNullOrEmpty())
                list.user?.avatar else list.user?.avatarList?.get(0)?.url
            // A missing avatar is passed as an empty string rather than null.
            putString(ChatDetailActivity.argParam3, avatar.orEmpty())
            putString(ChatDetailActivity.argParam7, list.user?.locale)
            // Falls back to 23 when the user or the age is null.
            putInt(ChatDetailActivity.argParam6, list.user?.age ?: 23)
            putString(ChatDetailActivity.argParam8, list.user?.description)
            putString(ChatDetailActivity.argParam4, "wwssw")
            // The detail screen reads the chat id (an Int) from argParam11, the type then from argParam10.
            putInt(ChatDetailActivity.argParam11, list.chatId)
            putString(ChatDetailActivity.argParam10, list.user?.type)
            putString(ChatDetailActivity.argParam12, list.user?.gender)

            //chatGirl 使用用户id做标识符 其他使用udid
            if (list.user?.type.equals("chatGirl")) {
                putString(ChatDetailActivity.argParam1, list.user?.id)
            } else {
                putString(ChatDetailActivity.argParam1, list.user?.udid)
            }

            // The flag is only added when the user is non-null; otherwise the key is absent from
            // the bundle.
            list.user?.let { it.isvAccount.also {
                isvAccount -> putBoolean(ChatDetailActivity.vAccountParam, isvAccount) } }
        }
        intent.putExtras(bundle)
        // The same number, 4939, is the resultCode that onActivityResult compares against.
        startActivityForResult(intent, 4939)
    }

    private fun refresh() {
        presenter.loadChatList()
    }

    override fun updateMsgList(itemList: List<MsgList.ItemList>) {
        //if activity is not yet create in onAttach will  activity = null
        if (activity == null) {
            return
        }
        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it, so this method can be called from any thread.
        activity?.runOnUiThread {
            requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe)?.isRefreshing = false
            // An empty input goes to showNoData without clearing the adapter, so rows already
            // shown stay visible and the empty tip stays hidden.
            if (itemList.isNotEmpty()) {
                requireView().findViewById<RecyclerView?>(R.id.list)
                    .let {
                        val adapter = it?.adapter as ChatListAdapter?
                        adapter?.let { l ->
                            l.updateData(itemList)
                            // The count is taken from the adapter after updateData, not from
                            // itemList, so the empty state follows what the adapter actually
                            // holds.
                            if (l.itemCount == 0)
                                showNoData()
                            else {
                                requireView().findViewById<ConstraintLayout?>(R.id.empty_tip)?.visibility =
                                    View.GONE
                                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipe)?.visibility =
                                    View.VISIBLE

                            }
                        }
                    }
            } else {
                showNoData()
            }
        }
    }

    /**
     * Receives REPORT_AUTHOR events on the main thread and drops the matching entry from the
     * adapter; a null id is ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("REPORT_AUTHOR")])
    fun reportAuthor(id: String?) {
        if (id == null)
            return
        requireView().findViewById<RecyclerView?>(R.id.list)?.apply {
            (adapter as ChatListAdapter?)?.removeById(id)
        }
    }

    override fun showNoData() {
        if (activity == null) {
            return
        }
        activity?.runOnUiThread {
            requireView().findViewById<RecyclerView?>(R.id.list)
                .let {
                    val adapter = it?.adapter as ChatListAdapter?
                    adapter?.let { l ->
                        if (l.itemCount == 0) {
                            requireView().findViewById<ConstraintLayout?>(R.id.empty_tip)?.visibility =
                                View.VISIBLE
                            // A new click listener is set each time the empty state is shown; the
                            // tap closes the activity and then posts SHOW_MSG_LIST with the
                            // message-list tag.
                            requireView().findViewById<TextView?>(R.id.match_btn)?.throttleClick {
                                activity?.finish()

                                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.messageListTag())

                            }
                        }
                    }
                }
        }
    }

    override fun updateLikeMeIcon(iconUrl: String) {
    }

    override fun updatePinChat(chat: MsgList.ItemList, isPinned: Boolean) {
        //no need implements
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 4939 triggers a reload; the request code is not checked.
        if (resultCode == 4939) {
            refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies light status bar styling and padding to the bar view before initView wires up
        // the list.
        activity?.let { StatusBarUtils.setLightStatusBarAndPadding(it, requireView().findViewById<ConstraintLayout?>(R.id.bar))
        }
        initView(view)
    }

    override fun onResume() {
        super.onResume()

        // onActivityResult runs before onResume, so a 4939 result from the detail screen causes
        // two back-to-back loadChatList calls.
        presenter.loadChatList() //打开界面自动刷新
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
    }
}
