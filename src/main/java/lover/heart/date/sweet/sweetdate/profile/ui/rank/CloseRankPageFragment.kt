/*
 * Shows a paged list of relations for one device id, with pull-to-refresh, paging on scroll,
 * removal of single entries, and a banner ad. loadData resets the paging offset and calls
 * requestData, which either replaces the adapter's rows (first page) or appends to them (later
 * pages), and moves `start` forward by the number of items received. The scroll listener, the
 * refresh gesture and the first onResume are the only callers of the load path. Tapping a row
 * opens a profile. The row's right button leads through videoCall and toMessage to LiveActivity.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.CommonConfig
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.MessageListConfig
import com.example.config.AdManager
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.Girl
import com.example.config.model.RelationList
import com.example.config.StatusBarUtil
import com.example.config.view.SpaceItemDecoration
import com.example.config.ImageLoader
import com.example.config.onSingleClick
import com.example.config.stats.ApiManager
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.RxBus
import com.example.config.ActivityTracker
import app.popup.PopupDialogs

import io.reactivex.disposables.Disposable

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

class CloseRankPageFragment : BaseJavisFragment() {

    companion object {

        /**
         * Callers put the device id into the arguments under this key as a String. onCreate parses
         * it to an Int.
         */
        private const val ARG_DEVICE_ID = "deviceId"

        @JvmStatic
        fun newInstance(args: Bundle?): CloseRankPageFragment {
            // The given bundle is attached unchanged, so it should carry the device id under
            // getArgKey().
            return CloseRankPageFragment().apply { arguments = args }
        }

        /**
         * Exposes the private argument key so callers can fill the bundle passed to newInstance.
         */
        fun getArgKey() = ARG_DEVICE_ID
    }

    /**
     * Stays 0 when the argument is missing or is not a number.
     */
    var deviceId: Int = 0

    /**
     * Set on the first onResume so that returning to the fragment does not reload the list.
     */
    var isLoad = false
    var mAdapter: CloseRankListAdapter? = null
    /**
     * Holds only the most recent list request. requestData disposes the previous one before it
     * starts another.
     */
    var mDisposable: Disposable? = null
    var mLayoutManager: LinearLayoutManager? = null
    /**
     * Last vertical delta from onScrolled. A positive value means the user was scrolling toward
     * the end of the list, which the paging check requires.
     */
    var mScrollDy = 0
    /**
     * Set while a list request is in flight. The scroll listener checks it so it does not start a
     * second page load.
     */
    private var isRequesting = false

    //每次请求的最后一个item位置（start）
    var start = 0
    //请求参数
    val REQUEST_COUNT = 20

    /**
     * 按照start参数请求
     */
    private fun requestData(startIndex: Int) {
        // Disposing first means a refresh started during a page load drops the page result, so old
        // rows cannot be appended after the list has been reset.
        mDisposable?.dispose()
        isRequesting = true
        mDisposable = ApiManager
                .getRelationList(startIndex, REQUEST_COUNT, deviceId)
                .subscribe({
                    isRequesting = false
                    // Both the success and the error path stop the refresh spinner, whichever of
                    // them fires.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.isRefreshing = false
                    // Offset 0 means a fresh load. The rows are replaced rather than appended, and
                    // the empty-state view is shown or hidden to match.
                    if (startIndex == 0 ) {
                        if (it.itemList == null || it.itemList.isEmpty()) {
                            mAdapter?.data?.clear()
                            mAdapter?.notifyDataSetChanged()
                            requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
                            // The empty image loads asynchronously and is put into empty_img only
                            // when the bitmap is ready.
                            context?.let { ctx ->
                                ImageLoader.with(ctx)
                                        .asBitmap()
                                        .load(com.vdate.match.like.uu.R.drawable.close_girl_list_empty)
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                requireView().findViewById<ImageView>(R.id.empty_img)?.setImageBitmap(resource)
                                            }
                                        })
                            }
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                            mAdapter?.data?.clear()
                            mAdapter?.notifyDataSetChanged()
                            // The rows are cleared and notified before the new page is added, so
                            // rows from an earlier load never stay in front of the fresh data.
                            mAdapter?.addData(it.itemList)
                        }
                    } else {
                        // A later page is appended to the existing rows. An empty page adds
                        // nothing, so the next scroll asks for the same offset again.
                        mAdapter?.addData(it.itemList)
                    }
                    // The next offset is the running count of received items. For example, two
                    // pages of 20 give start = 40.
                    start+=it.itemList.size
                } , {
                    // On failure `start` is left unchanged, so the next scroll or refresh asks for
                    // the same page again.
                    isRequesting = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.isRefreshing = false
                    it.printStackTrace()
                })
    }


    /**
     * Skipped when the fragment is detached. Otherwise it posts a click log, sets the
     * page-tracking values, and starts LiveActivity with the given item.
     */
    private fun toMessage(it: Girl) {
        if (context != null) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put(LogKeys.getElementName(), "video_call")
                jsonObject.put(LogKeys.getElementType(), "BUTTON")
                jsonObject.put(LogKeys.getActionType(), "REDIRECT")
                jsonObject.put("page_url_parameter", "title=rank")
                jsonObject.put("page_url", "show")
                // udid takes precedence, and authorId is used only when udid is null.
                jsonObject.put("author_id_str", it.udid ?: it.authorId)
                jsonObject.put(LogKeys.getLocale(), it.locale ?: "")
                UiLogHandler.getInstance().postClick(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            SensorsLogReporter.setCurrentPage(LogValues.getPlayVideoPage())
            SensorsLogReporter.setCurrentFunction(LogValues.getRankPage())
            SensorsLogReporter.setTriggerPage(LogValues.getPlayVideoPage())
            SensorsLogReporter.setPreviousPage(LogValues.getRankPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getRankSource())
            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, it)
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "rank_page")
            intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
            intent.putExtra(LiveActivity.KEY_GENDER, "female")
            // A null or blank type is sent as "mock".
            if (it.type.isNullOrBlank()){
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, it.type)
            }
            // authorId and udid each fall back to the other when blank, so both extras are filled
            // whenever either field is present.
            if (it.authorId.isNullOrBlank()){
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, it.udid)
            }else
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, it.authorId)
            if (it.udid.isNullOrBlank()){
                intent.putExtra(LiveActivity.KEY_UDID, it.authorId)
            }else
                intent.putExtra(LiveActivity.KEY_UDID, it.udid)
            intent.putExtra(LiveActivity.KEY_PAGE, "rank_page")
            startActivity(intent)
        }
    }

    /**
     * Must run after the view exists, because every lookup goes through requireView().
     */
    fun initRecyclerView() {
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rank_list).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rank_list)?.addItemDecoration(
                SpaceItemDecoration(AutoSizeUtils.dp2px(App.instance, 0f),
                        AutoSizeUtils.dp2px(App.instance, 4f)))
        // The adapter starts with no data. Rows arrive only through requestData.
        mAdapter = CloseRankListAdapter(R.layout.item_close_rank_list_profile, null)
        requireView().findViewById<RecyclerView>(R.id.rank_list).adapter = mAdapter

        // A whole-row tap goes to toProfile, which does nothing unless the item's type is
        // "chatGirl".
        mAdapter?.setOnItemClickListener { baseQuickAdapter, _, i ->
            val it = (baseQuickAdapter.data)[i] as Girl
            toProfile(it)
        }

        mAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val girl = (baseQuickAdapter.data)[i] as Girl
            when (view.id) {
                R.id.right_button -> videoCall(girl)
                R.id.modify_icon -> {
                    // The removal runs from the second callback given to the tip popup. The first
                    // callback is empty.
                    PopupDialogs.createTipPopup(
                            ActivityTracker.getAppContext(),  "Are you sure to remove the good relation with this user?",
                            {},
                            {
                                // The subscription is registered with compositeDisposable through
                                // the onSubscribe callback below, not through mDisposable. Because
                                // of this, a list refresh does not cancel a removal.
                                ApiManager
                                        .removeRelationById(girl.udid ?: "")
                                        .subscribe({
                                            // The row is looked up again, as a removal that landed
                                            // since the click may have moved it. The data entry and
                                            // the change notice use that same index so the adapter
                                            // stays in step.
                                            val index = baseQuickAdapter.data.indexOf(girl)
                                            if (index >= 0) {
                                                baseQuickAdapter.data.removeAt(index)
                                                baseQuickAdapter.notifyItemRemoved(index)
                                                // The server's list is one shorter, so the
                                                // next page starts one earlier.
                                                if (start > 0) start--
                                            }
                                            // The empty-state view follows the row count after
                                            // each removal, so deleting the last row shows it.
                                            if (baseQuickAdapter.data.isEmpty()) {
                                                requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.VISIBLE
                                            } else {
                                                requireView().findViewById<ConstraintLayout>(R.id.no_data_tip)?.visibility = View.GONE
                                            }
                                        }, {
                                            it.printStackTrace()
                                        }, {

                                        }, {
                                            compositeDisposable?.add(it)
                                        })
                            },
                            cancelText = "Cancel"
                    ).apply {
                        // Errors thrown by show are caught and printed, so the click handler does
                        // not crash the fragment.
                        try {
                            show(view)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Loads the next page when scrolling stops with the last row fully visible.
        requireView().findViewById<RecyclerView>(R.id.rank_list)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lastIndex = mLayoutManager?.findLastCompletelyVisibleItemPosition()
                mAdapter?.apply {
                    // Paging is considered only once at least REQUEST_COUNT rows are loaded. For
                    // example, with 20 rows and the last fully visible index at 19, 19 + 1 >= 20
                    // and a request may start. With 15 rows, no further page is ever asked for.
                    if (data.size >= REQUEST_COUNT && lastIndex?.plus(1)!! >= data.size) {
                        // A drag that ended moving upward, or a request already in flight,
                        // prevents the load.
                        if (mScrollDy > 0 && !isRequesting) {
                            requestData(start)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the latest delta is kept. It is read when the scroll state next changes.
                mScrollDy = dy
            }
        })
    }
    
    /**
     * Edit mode for the list. delete_iv toggles it, and the value is copied into the adapter so
     * rows can redraw for or out of removal mode.
     */
    var modifyStatus : Boolean = false
    
    fun initView() {
        initRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.setColorSchemeResources(R.color.colorPrimary)
        // A pull restarts from offset 0 through loadData, which discards the rows already loaded.
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.setOnRefreshListener {
            loadData()
        }

        requireView().findViewById<ImageView>(R.id.delete_iv)?.let {
            it.onSingleClick {
                mAdapter?.apply {
                    val fragment = this@CloseRankPageFragment
                    // The icon follows the new state: icon_finish while editing, icon_delete
                    // otherwise.
                    fragment.modifyStatus = if (fragment.modifyStatus){
                        requireView().findViewById<ImageView>(R.id.delete_iv)?.setImageResource(R.drawable.icon_delete)
                        false
                    } else {
                        requireView().findViewById<ImageView>(R.id.delete_iv)?.setImageResource(R.drawable.icon_finish)
                        true
                    }
                    modifyStatus = fragment.modifyStatus
                    // Every row is redrawn, because each visible row depends on the mode.
                    notifyDataSetChanged()
                }

            }
        }

        requireView().findViewById<ImageView>(R.id.back)?.let {
            it.onSingleClick {
                activity?.onBackPressed()
            }
        }

        requireView().findViewById<TextView>(R.id.match_btn)?.let {
            it.onSingleClick {
                // Posts the message-list event on RxBus and then closes the host activity.
                RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.msgListEvent())
                activity?.finish()
            }
        }

        // A ViewStub loses its parent once inflated, so the parent check inflates the banner stub
        // at most once. The content is then padded at the bottom by the banner height so the list
        // is not hidden behind the banner.
        if (AdManager.isAdsAvailable()) {
            if (AdManager.hasLoadedBanners()) {
                if (requireView().findViewById<ViewStub>(R.id.add_banner)?.parent != null){
                    requireView().findViewById<ViewStub>(R.id.add_banner)?.inflate()
                }

                requireView().findViewById<ConstraintLayout>(R.id.content_cl)?.setPadding(0, 0, 0, AdManager.getBannerHeight())

                val bannerAdContainer = requireView().findViewById<RelativeLayout>(R.id.banner_ad_container)
                AdManager.showBanner(bannerAdContainer)
            } else {
                // When no banner is loaded yet, the same inflate, pad and show steps run later
                // from the ready callback.
                AdManager.setAdListener(object : AdManager.OnAdReadyListener {
                    override fun onAdReady() {
                        if (requireView().findViewById<ViewStub>(R.id.add_banner)?.parent != null)
                            requireView().findViewById<ViewStub>(R.id.add_banner)?.inflate()

                        requireView().findViewById<ConstraintLayout>(R.id.content_cl)?.setPadding(0, 0, 0, AdManager.getBannerHeight())

                        val bannerAdContainer = requireView().findViewById<RelativeLayout>(R.id.banner_ad_container)
                        AdManager.showBanner(bannerAdContainer)
                    }

                })
            }
        }
    }

    /**
     * 开始加载数据
     */

    fun loadData(){
        // The spinner is shown by hand because this path also runs on the first onResume, not only
        // from a pull gesture.
        requireView().findViewById<SwipeRefreshLayout>(R.id.rank_refresh)?.isRefreshing = true
        start = 0
        requestData(0)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Adds top padding equal to the status bar height to the bar view, and switches the status
        // bar to its light style.
        activity?.let { requireView().findViewById<ConstraintLayout>(R.id.bar)?.setPadding(0, StatusBarUtil.getActivityStatusBarHeight(it), 0, 0) }
        activity?.let { StatusBarUtil.setLightStatusBar(it) }
        // initView runs here, after onCreateView, because it looks up views through requireView().
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A value that is not numeric throws inside toInt(). The error is printed and deviceId
            // keeps 0.
            deviceId = arguments?.getString(ARG_DEVICE_ID, "0")?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_close_rank_profile, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // requestData disposes the previous request before starting another, so only the most
        // recent list request can still be pending here.
        mDisposable?.apply {
            // Cancels a list request still in flight. Removal requests are held by
            // compositeDisposable instead.
            if (!isDisposed) dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads only on the first resume. Later resumes keep the current rows until the user pulls
        // to refresh.
        if (!isLoad){
            isLoad = true
            loadData()
        }
    }

    /**
     * Only items whose type is "chatGirl" open AuthorDetailActivity. For any other type a tap does
     * nothing.
     */
    fun toProfile(item: Girl) {
        if (item.type == "chatGirl") {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, item.udid)
            bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, item.avatar)
            bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, item.nickname)
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, item.type)
            SensorsLogReporter.setCurrentFunction(LogValues.getRankPage())
            SensorsLogReporter.setCurrentPage(LogValues.getAuthorPage())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getRankSource())
            SensorsLogReporter.setPreviousPage(LogValues.getRankPage())
            SensorsLogReporter.setTriggerPage(LogValues.getAuthorPage())
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    fun videoCall(item: Girl) {
        // A confirm popup is built only when both config checks pass. Otherwise the call starts at
        // once through toMessage, and popupWindow stays null.
        val popupWindow = if (CommonConfig.getInstance().isMessageWithinLimit && CommonConfig.getInstance().checkPageUnlock("coinsPerVideoCall")) {
            GirlProfile().apply {
                applyGirl(item)
            }.let { profile ->
                activity?.let { activity ->
                    PopupFactory.createConfirmPopup(activity, profile, object : ActionCallback {
                        override fun onShow() {
                            // Showing the popup reports a connecting-cancel event with the author
                            // id, or an empty id when authorId is null.
                            SensorsLogReporter.reportConnectingCancel(item.authorId ?: "", SwipeEvents.getVideoCall())
                        }

                        override fun onDismiss() {
                            // Dismissing the popup launches the call screen and then reports the
                            // got-it event.
                            toMessage(item)
                            SensorsLogReporter.reportConnectingGotIt(item.authorId ?: "", SwipeEvents.getVideoCall())
                        }
                    })
                }
            }
        } else {
            toMessage(item)
            null
        }
        // A null popup skips the show. The popup is centred on the activity's decor view.
        popupWindow?.showAtLocation(activity?.window?.decorView, Gravity.CENTER, 0, 0)
    }
}
