/*
 * Shows the user's blocklist as a vertical list that loads 20 rows per page from
 * ApiManager.api.getBlocklist, with pull-to-refresh and loading the next page when scrolled to the
 * end. onCreate reads the device id argument, onActivityCreated pads the header and builds the
 * list, and the first onResume starts the initial load. Paging state lives in start (the offset),
 * hasMore and mDisposable (the single pending page request). A row's remove button asks for
 * confirmation, then unblocks on the server and drops the row locally. Other helpers open a live
 * video screen or an author detail screen for a Girl, after setting page labels.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.profile

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.StatusBarUtils
import com.example.config.setClickListener
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.DialogKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.PageLabels
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.stats.ApiManager
import com.example.config.view.SpaceItemDecoration
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.brasabex.video.live.live.LiveActivity
import app.popup.PopupDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_rank_profile.*
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

class BlockedListFragment : BaseJavisFragment() {

    /**
     * newInstance stores the bundle as arguments; onCreate later reads ARG_DEVICE_ID from it as a
     * string.
     */
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = BlockedListFragment().apply { arguments = bundle }
        private const val ARG_DEVICE_ID = "deviceId"
    }

    /**
     * Holds only the dy of the latest onScrolled call; a positive value means the user was
     * scrolling down, which the paging check requires.
     */
    var mScrollDy = 0
    var mLayoutManager: LinearLayoutManager? = null
    var mAdapter: BlockedGirlListAdapter? = null
    /**
     * Makes only the first onResume load data, so coming back to this screen keeps the list as it
     * was.
     */
    var isLoad: Boolean = false
    /**
     * Offset for the next page request: reset to 0 on refresh, advanced by each page's size and
     * lowered by one per unblocked row.
     */
    var start: Int = 0
    val REQUEST_COUNT = 20

    var deviceId = 0
    var modifyStatus = false
    /**
     * The page request in flight, if any; it is disposed before a new one starts, and a null or
     * disposed value lets scroll paging fire.
     */
    var mDisposable: Disposable? = null
    /**
     * Becomes false once a page returns fewer than REQUEST_COUNT rows, which stops scroll paging
     * until a refresh brings a full page.
     */
    private var hasMore = true

    fun initView() {
        initRecyclerView()
        rank_refresh?.setColorSchemeResources(R.color.login_btn_color_start_inner)
        rank_refresh?.setOnRefreshListener { loadData() }
        back?.setClickListener { activity?.onBackPressed() }
    }

    /**
     * A refresh always restarts from offset 0 and shows the spinner until the response or error
     * arrives.
     */
    fun loadData() {
        rank_refresh?.isRefreshing = true
        start = 0
        requestData(start)
    }

    private fun requestData(start: Int) {
        // Disposing first means a slower, older response can no longer append rows after a refresh
        // has started.
        mDisposable?.dispose()
        mDisposable = ApiManager.api.getBlocklist(start, REQUEST_COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    rank_refresh?.isRefreshing = false
                    // Here start is the parameter, the offset this request was sent with, not the
                    // field, which may have changed since.
                    if (start == 0) {
                        // An empty first page shows the empty tip and loads its image
                        // asynchronously; the image is set only if empty_img still exists.
                        if (it.itemList.isNullOrEmpty()) {
                            no_data_tip?.visibility = View.VISIBLE
                            context?.let { context ->
                                ImageLoader2.requestManager(context)
                                        .asBitmap()
                                        .load(com.vdate.match.like.uu.R.drawable.close_girl_list_empty)
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                empty_img?.setImageBitmap(resource)
                                            }
                                        })
                            }

                            // Clearing matters when a refresh comes back empty after rows had been
                            // shown.
                            mAdapter?.data?.clear()
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            no_data_tip?.visibility = View.GONE
                            mAdapter?.data?.clear()
                            mAdapter?.addData(it.itemList)
                        }
                    } else {
                        mAdapter?.addData(it.itemList)
                    }
                    // Example: a page of 20 rows keeps hasMore true and moves start from 0 to 20;
                    // a later page of 7 sets hasMore false and start to 27.
                    hasMore = it.itemList.size >= REQUEST_COUNT
                    this.start += it.itemList.size
                }, {
                    // On failure only the spinner stops; rows, start and hasMore are unchanged, so
                    // scrolling or refreshing can retry the same offset.
                    rank_refresh?.isRefreshing = false
                    it.printStackTrace()
                })
    }

    fun initRecyclerView() {
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rank_list.layoutManager = mLayoutManager
        // Converts 0 and 4 dp to pixels with AutoSizeUtils for the spacing decoration between
        // rows.
        rank_list?.addItemDecoration(SpaceItemDecoration(AutoSizeUtils.dp2px(App.instance, 0f), AutoSizeUtils.dp2px(App.instance, 4f)))
        // The adapter starts without data; requestData fills it.
        mAdapter = BlockedGirlListAdapter(R.layout.item_block_girl, null)
        rank_list.adapter = mAdapter
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val currentItem = adapter.data[position] as Girl
            when (view.id) {
                R.id.remove_target -> {
                    // The popup's confirm unblocks her (block with DialogKeys.cancel).
                    val dialog = PopupDialogs.createTipPopup(
                        context = ActivityTracker.appContext,
                        text = "Remove her from blocklist.Are you sure?",
                        cancelAction = { },
                        confirmAction = {
                            ApiManager.api.block(currentItem.udid, currentItem.type, DialogKeys.cancel)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // The index is looked up again because rows may have been
                                    // removed or refreshed while the dialog and request were
                                    // pending, so the click position may be stale.
                                    val index = adapter.data.indexOf(currentItem)
                                    if (index >= 0) {
                                        adapter.data.removeAt(index)
                                        adapter.notifyItemRemoved(index)
                                        // Keeps the offset in step with the rows still shown: with
                                        // 20 loaded and start at 20, one unblock leaves 19 rows
                                        // and start 19.
                                        if (start > 0) start--
                                    }

                                    if (adapter.data.isEmpty()) {
                                        no_data_tip?.visibility = View.VISIBLE
                                    } else {
                                        no_data_tip?.visibility = View.GONE
                                    }
                                }, {
                                    it.printStackTrace()
                                }, {

                                }, {
                                    // Registers the unblock request's disposable with
                                    // compositeDisposable from the base fragment.
                                    compositeDisposable?.add(it)
                                })
                        },
                        cancelText = "Cancel"
                    )
                    // Showing the popup can throw, for example if the anchor view is no longer
                    // attached; the exception is logged so the tap does not crash.
                    try {
                        dialog.show(view)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        rank_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Returns RecyclerView.NO_POSITION (-1) when no row is fully visible.
                val lastVisibleItem = mLayoutManager?.findLastCompletelyVisibleItemPosition()
                mAdapter?.let {
                    // Load the next page once the last item is fully visible while scrolling down
                    // Only a full last page can have more after it; unblocked rows do not count.
                    if (hasMore) {
                        // Example: with 20 rows and row 19 fully visible, 19 + 1 >= 20 passes; the
                        // last check holds when there is no request or the last one has finished
                        // or been disposed.
                        if (lastVisibleItem?.plus(1)!! >= it.data?.size!! && mScrollDy > 0 && mDisposable?.isDisposed != false) {
                            requestData(start)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollDy = dy
            }
        })
    }

    /**
     * Records a click event, sets the page labels, then opens LiveActivity for the given girl with
     * entrance and page set to rank_page.
     */
    private fun toMessage(item: Girl) {
        context?.apply {
            try {
                val jsonObject = org.json.JSONObject()
                jsonObject.put(LogKeys.Instance.eventNameKey, "video_call")
                jsonObject.put(LogKeys.Instance.elementTypeKey, "BUTTON")
                jsonObject.put(LogKeys.Instance.jumpTypeKey, "REDIRECT")

                jsonObject.put("page_url_parameter", "title=rank")
                jsonObject.put("page_url", "show")
                // Prefers udid for the logged author id and falls back to authorId when udid is
                // null.
                val authorId = item.udid ?: item.authorId
                jsonObject.put("author_id_str", authorId)
                jsonObject.put(LogKeys.Instance.localeKey, item.locale ?: "")
                UiLogHandler.handler.postClick(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            SensorsLogReporter.setCurrentPage(PageLabels.rankPageLabel)
            SensorsLogReporter.setCurrentFunction(PageLabels.defaultLabel)
            SensorsLogReporter.setTriggerPage(PageLabels.rankPageLabel)
            SensorsLogReporter.setPreviousPage(PageLabels.defaultLabel)
            SensorsLogReporter.setPreviousPageAlt(PageLabels.defaultLabel)
            val intent = Intent(this, LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, item)
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "rank_page")
            intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
            intent.putExtra(LiveActivity.KEY_GENDER, "female")
            // Here it is item.udid. A blank type is sent as mock; the author id falls back to udid
            // when authorId is blank, and the udid falls back to authorId when udid is blank.
            item.udid.let {
                if (item.type.isNullOrBlank()) {
                    intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
                } else {
                    intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, item.type)
                }

                if (item.authorId.isNullOrBlank()) {
                    intent.putExtra(LiveActivity.KEY_AUTHOR_ID, item.udid)
                } else {
                    intent.putExtra(LiveActivity.KEY_AUTHOR_ID, item.authorId)
                }
                if (it.isNullOrBlank()) {
                    intent.putExtra(LiveActivity.KEY_UDID, item.authorId)
                } else {
                    intent.putExtra(LiveActivity.KEY_UDID, item.udid)
                }
            }
            intent.putExtra(LiveActivity.KEY_PAGE, "rank_page")
            startActivity(intent)
        }
    }

    /**
     * Only girls of type chatGirl open AuthorDetailActivity, with udid, avatar, nickname and type
     * as extras; any other type does nothing.
     */
    fun toProfile(item: Girl) {
        if (item.type == "chatGirl") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, item.udid)
            bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, item.avatar)
            bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, item.nickname)
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.type)

            SensorsLogReporter.setCurrentFunction(PageLabels.defaultLabel)
            SensorsLogReporter.setCurrentPage(PageLabels.profilePageLabel)
            SensorsLogReporter.setPreviousPageAlt(PageLabels.defaultLabel)
            SensorsLogReporter.setPreviousPage(PageLabels.defaultLabel)
            SensorsLogReporter.setTriggerPage(PageLabels.profilePageLabel)

            val intent = Intent(context, AuthorDetailActivity::class.java)

            intent.putExtras(bundle)

            startActivity(intent)
        }
    }

    /**
     * When messaging is within its limit and checkPageUnlock passes for coinsPerVideoCall, a
     * confirm popup is centred on the window; dismissing it goes on to toMessage. Otherwise
     * toMessage runs at once, and nothing happens if the activity is gone.
     */
    fun videoCall(item: Girl) {
        var canSend = CommonConfig.instance.isMessageWithinLimit
        if (canSend && CommonConfig.instance.checkPageUnlock("coinsPerVideoCall")) {
            val profile = GirlProfile()
            profile.applyGirl(item)
            activity?.let {
                PopupFactory.createConfirmPopup(
                    context = it,
                    model = profile,
                    popuCallBack = object : ActionCallback {
                        override fun onShow() {
                            SensorsLogReporter.reportConnectingCancel(
                                item.authorId ?: "",
                                SwipeEvents.videoCall
                            )
                        }

                        override fun onDismiss() {
                            toMessage(item)
                            SensorsLogReporter.reportConnectingGotIt(
                                item.authorId ?: "",
                                SwipeEvents.videoCall
                            )
                        }
                    }
                )?.showAtLocation(activity?.window?.decorView, Gravity.CENTER, 0, 0)
            }
        } else {
            toMessage(item)
        }
    }

    /**
     * Runs after the view exists, so the synthetic view references used by initView are available;
     * the header gets the status bar height as top padding and 10 dp at the bottom.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            bar?.setPadding(0, StatusBarUtils.getActivityStatusBarHeight(it), 0, DensityUtils.dpToPx(10f))
            StatusBarUtils.setLightStatusBar(it)
        }

        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A missing argument falls back to "0"; a non-numeric string makes toInt throw, which
            // is logged and leaves deviceId at 0.
            deviceId = arguments?.getString(ARG_DEVICE_ID, "0")?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the fragment_rank_profile layout, which provides rank_refresh, rank_list, back, bar,
     * no_data_tip and empty_img.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rank_profile, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // requestData disposes the previous request before starting another, so only the most
        // recent page request can still be pending here.
        if (mDisposable != null && mDisposable?.isDisposed == false) {
            mDisposable?.dispose()
        }
    }

    override fun onResume() {
        super.onResume()

        // The first load waits for onResume, after initView has built the adapter in
        // onActivityCreated.
        if (!isLoad) {
            isLoad = true
            loadData()
        }
    }
}
