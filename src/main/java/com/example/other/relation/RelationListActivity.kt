/*
 * Shows a paged, pull-to-refresh list of related users and routes taps on a row to an author
 * profile, a chat, a video screen or a removal request. requestData fetches pages of REQUEST_COUNT
 * users by offset; the shared start field is reset to 0 by refresh and advanced by each page, and
 * the scroll listener asks for the next page from it. Each navigation helper first sets the
 * SensorsLogReporter page and function state and then starts the destination activity. Network
 * subscriptions are handed to compositeDisposable, and the refresh indicator is cleared in both
 * result paths.
 */
package com.example.other.relation

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.StatusBarUtils
import com.example.config.base.BaseActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.setClickListener
import com.example.config.stats.ApiManager
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.example.other.chat.detail.ChatDetailActivity
import com.brasabex.video.live.live.LiveActivity
import app.popup.PopupDialogs
import org.json.JSONObject

class RelationListActivity : BaseActivity(), OnItemChildClickListener, OnItemClickListener {
    /**
     * Built on first access; the rows it holds are the same list that start counts and that
     * onItemChildClick edits in place.
     */
    val mAdapter: RelationListAdapter by lazy {
        RelationListAdapter(R.layout.item_relation_list, null)
    }
    /**
     * Assigned in initView and read by the scroll listener, so initView must run before any scroll
     * event.
     */
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Holds the dy of the latest onScrolled call; a positive value means the last movement was
     * downward, which load-more requires.
     */
    var mScrollDy = 0
    /**
     * Page size sent to the server, and also the minimum row count before load-more is tried, so a
     * first page shorter than 20 rows never triggers another request.
     */
    val REQUEST_COUNT: Int = 20
    /**
     * Offset of the next page: rows received so far minus rows removed. Example: two pages of 20
     * and one removal give 39.
     */
    var start = 0
    /**
     * Set while a request is in flight so the scroll listener does not start a second page
     * request.
     */
    private var mLoading = false


    private fun initView() {
        findViewById<ImageView>(R.id.back)?.let {
            it.setClickListener {
                finish()
            }
        }

        // Pull-to-refresh reloads from offset 0; requestData then replaces the rows instead of
        // appending.
        findViewById<SwipeRefreshLayout>(R.id.refresh)?.let {
            it.setOnRefreshListener {
                start = 0
                requestData(start)
            }
        }
        findViewById<RecyclerView>(R.id.rv_relation_list)?.let {
            mLayoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = mLayoutManager
            mAdapter.setOnItemChildClickListener(this)
            mAdapter.setOnItemClickListener(this)
            it.adapter = mAdapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val lastItem = mLayoutManager.findLastCompletelyVisibleItemPosition()
                    // Load-more needs all four conditions. Example: with 20 rows and index 19
                    // fully visible, 19 + 1 >= 20 holds, so a downward scroll that settles there
                    // requests offset 20.
                    if (!mLoading && mAdapter.data.size >= REQUEST_COUNT && lastItem + 1 >= mAdapter.data.size && mScrollDy > 0) {
                        requestData(start)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    mScrollDy = dy
                }
            })
        }
    }

    /**
     * The start parameter shadows the field. A value of 0 replaces the list and toggles the empty
     * tip, any other value appends, and either way the field then grows by the number of items
     * returned.
     */
    private fun requestData(start: Int) {
        mLoading = true
        ApiManager.getRelationList(start, REQUEST_COUNT).subscribe(
            { result ->
                mLoading = false
                findViewById<SwipeRefreshLayout>(R.id.refresh)?.let {
                    it.isRefreshing = false
                }
                if (start == 0) {
                    // An empty first page clears the old rows and shows the empty tip rather than
                    // keeping stale data.
                    if (result.itemList.isNullOrEmpty()) {
                        mAdapter.data.clear()
                        mAdapter.notifyDataSetChanged()
                        findViewById<TextView>(R.id.emtip_data_tips)?.let {
                            it.visibility = android.view.View.VISIBLE
                        }
                    } else {
                        findViewById<TextView>(R.id.emtip_data_tips)?.let {
                            it.visibility = android.view.View.GONE
                        }
                        mAdapter.data.clear()
                        mAdapter.addData(result.itemList!!)
                    }
                } else {
                    mAdapter.addData(result.itemList!!)
                }
                // A page that returns zero items leaves start unchanged, so the next scroll to the
                // end asks for the same offset again.
                this.start += result.itemList!!.size
            },
            {
                // On error, only the loading flag and the refresh indicator are reset; the rows
                // and start are kept.
                mLoading = false
                findViewById<SwipeRefreshLayout>(R.id.refresh)?.let {
                    it.isRefreshing = false
                }
                it.printStackTrace()
            },
            {

            },
            { compositeDisposable?.add(it) }
        )
    }

    /**
     * Author id falls back to udid when blank, and the type falls back to "mock" when blank.
     */
    private fun toAuthor(girl: Girl) {
        var bundle = Bundle().apply {
            if (girl.authorId.isNullOrBlank()) {
                this.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)
            } else
                this.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
            this.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
            this.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.avatarList?.firstOrNull()?.url)
            putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)
            if (girl.type.isNullOrBlank()) {
                this.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
            } else
                putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        }
        // Marks the author page as current and trigger page and resets function and previous pages
        // to the default before navigating.
        SensorsLogReporter.Instance.setCurrentFunction(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setCurrentPage(LogValues.Instance.getAuthorPage())
        SensorsLogReporter.Instance.setPreviousPageAlt(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setPreviousPage(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setTriggerPage(LogValues.Instance.getAuthorPage())

        val intent = Intent(this, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Sends the chat screen the user's udid, nickname, first avatar URL, type and the whole Girl
     * object, with the gender fixed to "female".
     */
    private fun toChat(girl: Girl) {
        SensorsLogReporter.Instance.setCurrentFunction(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setCurrentPage(LogValues.Instance.getChatPage())
        SensorsLogReporter.Instance.setPreviousPageAlt(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setPreviousPage(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setTriggerPage(LogValues.Instance.getChatPage())

        val intent = Intent(this, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ChatDetailActivity.argParam13, girl.udid)
        bundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        bundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.firstOrNull()?.url)
        bundle.putSerializable(ChatDetailActivity.argParam5, girl)
        bundle.putString(ChatDetailActivity.argParam11, girl.type)
        bundle.putString(ChatDetailActivity.argParam12, "female")
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Opens LiveActivity, not a chat screen.
     */
    private fun toMessage(girl: Girl) {
        // 埋点
        try {
            val gNode = JSONObject()
            gNode.put(LogKeys.Instance.getEventKey(), "video_call")
            gNode.put(LogKeys.Instance.getControlKey(), "BUTTON")
            gNode.put(LogKeys.Instance.getActionKey(), "REDIRECT")
            gNode.put("page_url_parameter", "title=rank")
            gNode.put("page_url", "show")
            gNode.put("author_id_str", girl.udid)
            // A missing locale is logged as an empty string so the JSON key is always present.
            gNode.put(LogKeys.Instance.getLocaleKey(), girl.locale ?: "")
            UiLogHandler.getInstance().postClick(gNode)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same reporter reset as the other helpers, but with the video page as the current and
        // trigger page.
        SensorsLogReporter.Instance.setCurrentFunction(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setCurrentPage(LogValues.Instance.getVideoPage())
        SensorsLogReporter.Instance.setPreviousPageAlt(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setPreviousPage(LogValues.Instance.getDefaultValue())
        SensorsLogReporter.Instance.setTriggerPage(LogValues.Instance.getVideoPage())

        val intent = Intent(this, LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, girl)
        // Passes -1 as the paid video index.
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, "rank_page")
        intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        if (girl.type.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        } else
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)

        // The author id and udid each fall back to the other when blank, so LiveActivity gets a
        // value for both keys whenever at least one is set.
        if (girl.authorId.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
        } else
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
        if (girl.udid.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
        } else
            intent.putExtra(LiveActivity.KEY_UDID, girl.udid)

        intent.putExtra(LiveActivity.KEY_PAGE, "rank_page")
        startActivity(intent)
    }


    /**
     * initView has to run before the first requestData so the adapter and the refresh view exist
     * when the response arrives; the indicator shown here is cleared in either requestData
     * callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relation_list)
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtils.setLightStatusBar(this)
        initView()
        findViewById<SwipeRefreshLayout>(R.id.refresh)?.let {
            it.setRefreshing(true);
        }
        requestData(start)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Every row is a Girl, so the cast matches what RelationListAdapter binds.
        val girl =  adapter.data[position] as Girl
        when (view.id) {
            R.id.iv_remove -> {
                // The popup is built on the application context; its second callback sends the
                // removal request.
                val popupWindow = PopupDialogs.createTipPopup(
                    ActivityTracker.getAppContext(),
                    "Are you sure to remove the good relation with this user?",
                    {

                    }, {
                        // A null udid is sent as an empty string.
                        ApiManager.removeRelationById(girl.udid ?: "").subscribe(
                            { response ->
                                if (response.getCode() != 0) return@subscribe
                                // The captured position is used, so the row removed is the one
                                // that was at that index when the icon was tapped.
                                adapter.data.removeAt(position)
                                // Keeps start equal to the number of rows held, so the next page
                                // offset shifts back by one.
                                start--
                                adapter.notifyItemRemoved(position)
                                if (adapter.data.isEmpty()) {
                                    findViewById<TextView>(R.id.emtip_data_tips)?.let {
                                        it.visibility = android.view.View.VISIBLE
                                    }
                                } else {
                                    findViewById<TextView>(R.id.emtip_data_tips)?.let {
                                        it.visibility = android.view.View.GONE
                                    }
                                }


                            }, {
                                it.printStackTrace()
                            }, {

                            }, {
                                compositeDisposable?.add(it)
                            }
                        )
                    },
                    cancelText = "Cancel"
                )

                // A failure to show the popup is logged instead of propagating out of the click
                // handler.
                try {
                    popupWindow.show(view)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.iv_message -> {
                toChat(girl)
            }

            R.id.video_call -> {
                videoCall(girl)
            }
        }
    }


    /**
     * A tap anywhere else on the row opens the author profile.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        toAuthor(adapter.data[position] as Girl)
    }

    /**
     * When both CommonConfig checks pass, a confirmation popup is shown first and the video screen
     * opens only when it is dismissed; otherwise the video screen opens at once.
     */
    fun videoCall(girl: Girl) {
        if (CommonConfig.getInstance().isMessageWithinLimit() && CommonConfig.getInstance()
                .checkPageUnlock("coinsPerVideoCall")
        ) {
            val profile = GirlProfile()
            profile.applyGirl(girl)
            val popupWindow =
                PopupFactory.createConfirmPopup(this, profile, object : ActionCallback {
                    // Showing the popup reports a connecting-cancel event for the author id.
                    override fun onShow() {
                        SensorsLogReporter.Instance.reportConnectingCancel(
                            girl.authorId,
                            SwipeEvents.VideoCall
                        )
                    }

                    // Dismissal opens the video screen and then reports a got-it event.
                    override fun onDismiss() {
                        toMessage(girl)
                        SensorsLogReporter.Instance.reportConnectingGotIt(
                            girl.authorId,
                            SwipeEvents.VideoCall
                        )
                    }
                })

            // If the factory returns null, nothing is shown and no navigation happens.
            if (popupWindow != null) {
                popupWindow.showAtLocation(window?.decorView, Gravity.CENTER, 0, 0)
            }
        } else {
            toMessage(girl)
        }
    }
}
