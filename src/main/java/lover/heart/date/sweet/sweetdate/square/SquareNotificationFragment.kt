/*
 * Shows a paged list of moment notifications fetched from
 * ApiManager.api.getMomentNotificationMessages, ten per request. Pull-to-refresh calls refresh,
 * which cancels any pending request, resets start and noData, and loads the first page. Load-more
 * calls loadData for the page at start. Responses arrive on the main thread and either replace the
 * adapter's data and toggle the empty layout, or append to it. isLoadingData, noData, start and
 * loadDisposable are the paging state these paths share, and initView starts the first load once
 * the view exists.
 */
package lover.heart.date.sweet.sweetdate.square

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.config.click
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.NotificationType
import com.example.config.model.CommentModelData
import com.example.config.model.MomentsModelList
import com.example.config.model.MomentsUser
import com.example.config.model.square.NotificationItem
import com.example.config.StatusBarUtils
import com.example.config.stats.ApiManager
import com.example.config.view.SpeedLinearLayoutManger
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.databinding.CommonEmptyLayoutBinding
import lover.heart.date.sweet.sweetdate.databinding.FragmentSquareNotificationBinding

class SquareNotificationFragment : BaseJavisFragment() {
    var binding: FragmentSquareNotificationBinding? = null
    /**
     * Kept on the fragment and also set on the recycler view in initView.
     */
    var layoutManager: LinearLayoutManager? = null
    /**
     * True while a request is pending, so a second load-more sends nothing until the response or
     * error arrives. A refresh cancels the pending request instead.
     */
    var isLoadingData = false
    /**
     * Set when a page comes back empty. From then on, loadData only stops the indicator until
     * refresh clears the flag.
     */
    var noData = false
    /**
     * Offset sent with the next request and advanced by each page's size: 0 at first, then 10
     * after a full page of ten, and so on.
     */
    var start = 0
    /**
     * Subscription of the latest request, kept so refresh can dispose of it.
     */
    private var loadDisposable: Disposable? = null

    companion object {

        private val TAG = SquareNotificationFragment::class.java.simpleName

        /**
         * The bundle, which may be null, becomes the fragment's arguments.
         */
        fun newInstance(bundle: Bundle?): SquareNotificationFragment {
            return SquareNotificationFragment().apply {
                arguments = bundle
            }
        }

    }

    private fun getData(): ArrayList<NotificationItem>? {
        val user = MomentsUser(
            udid = "",
            country = "",
            userType = "",
            levelDesc = "",
            avatar = "http://images.example/c435c8a7aacda0860ea9c8e95af5dea5_1648472864198.jpg",
            nickname = "name",
            age = "",
            handImg = "",
            followed = false,
            deviceId = ""
        )

        val momentsModelList = MomentsModelList(
            id = "38",
            user = user,
            content = "moment content",
            translateContent = "",
            commentCount = "",
            resourceList = arrayListOf(),
            likeCount = 0,
            momentSecondaryImgUrl = "",
            liked = false,
            createTime = System.currentTimeMillis(),
            requiredVip = ""
        )

        val list = ArrayList<NotificationItem>()
        val notice = NotificationItem().apply {
            this.user = user
            type = NotificationType.noticeType()
        }
        list.add(notice)
        val like = NotificationItem().apply {
            createTime = System.currentTimeMillis() - 2 * 60 * 1000
            this.user = user
            type = NotificationType.likeType()
            moment = momentsModelList
        }
        list.add(like)
        val comment = NotificationItem().apply {
            createTime = System.currentTimeMillis()
            type = NotificationType.commentType()
            moment = momentsModelList
            this.comment = CommentModelData("1", user, user, "1", "",
                "",
                "comment content", 0, false,
                System.currentTimeMillis(), 0, 0, false,
                arrayListOf()
            )
            this.user = user
        }
        list.add(comment)
        val reply = NotificationItem().apply {
            moment = momentsModelList
            type = NotificationType.replyType()
            this.comment = comment.comment
            replyComment = CommentModelData("1", user, user, "1", "",
                "",
                "src comment content", 0, false,
                System.currentTimeMillis(), 0, 0, false,
                arrayListOf()
            )
            this.user = user
        }
        list.add(reply)
        return list
    }

    /**
     * Requests ten notifications starting at start and, on the main thread, replaces the adapter
     * data when start is 0 or appends to it otherwise. Both success and error clear isLoadingData
     * and stop the refresh indicator. An error leaves start unchanged, so the next load asks for
     * the same page again.
     */
    private fun loadData() {
        // Even once the end is reached, a pull gesture still needs its indicator stopped.
        if (noData) {
            hideRefresh()
            return
        }
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        ApiManager.api.getMomentNotificationMessages(start, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    isLoadingData = false
                    val itemList = it.itemList
                    // A null itemList changes neither start nor noData, so a later load repeats
                    // the same offset.
                    if (itemList != null) {
                        val size = itemList.size
                        // The first page replaces the adapter data and hides the empty layout. An
                        // empty first page clears the list and shows the empty layout, whose button
                        // finishes the activity.
                        if (start == 0) {
                            replaceList(itemList)
                            if (itemList.isNotEmpty()) {
                                binding?.squareMessageEmptyCl?.root?.visibility = View.GONE
                            } else {
                                binding?.run {
                                    // the stub is gone once inflated, so a repeated empty result skips this
                                    squareMessageEmptyCl.viewStub?.inflate()?.run {
                                        val emptyBinding = DataBindingUtil.getBinding<CommonEmptyLayoutBinding>(this)
                                        emptyBinding?.run {
                                            squareEmptyTv.text = this@SquareNotificationFragment.resources.getString(R.string.tv_no_square_bullet)
                                            squareEmptyBtn.click {
                                                activity?.finish()
                                            }
                                            squareEmptyCl.visibility = View.VISIBLE
                                        }
                                    }
                                    squareMessageEmptyCl.root?.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            // An empty later page leaves the adapter untouched; only noData
                            // changes below.
                            if (itemList.isNotEmpty()) {
                                updateList(itemList)
                            }
                        }
                        // size counts the items just received, whether or not this was the first
                        // page.
                        if (size > 0) {
                            start += size
                        } else {
                            noData = true
                        }
                    }
                    hideRefresh()
                },
                {
                    isLoadingData = false
                    hideRefresh()
                },
                {
                },
                {
                    // Kept in loadDisposable as well as in compositeDisposable, so refresh can
                    // cancel just this request.
                    compositeDisposable?.add(it)
                    loadDisposable = it
                })
    }

    /**
     * A pending request is cancelled first, so a fresh first page is requested from offset zero.
     */
    private fun refresh() {
        // Disposing stops the old callbacks that would have cleared isLoadingData, so the flag is
        // reset here by hand before the new load.
        loadDisposable?.dispose()
        isLoadingData = false
        start = 0
        noData = false
        loadData()
    }

    // BaseQuickAdapter.data only has an internal setter, so setNewInstance assigns it
    private fun replaceList(list: ArrayList<NotificationItem>) {
        // Because of as?, nothing happens when the recycler view has no SquareNotificationAdapter.
        // notifyDataSetChanged redraws every row for the new list.
        binding?.pullLoadMoreRv?.recyclerView?.apply {
            (adapter as? SquareNotificationAdapter)?.run {
                setNewInstance(list)
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Appends behind the current rows and reports only the inserted range. For example, with 10
     * rows and 10 new items, positions 10 to 19 are inserted.
     */
    private fun updateList(list: ArrayList<NotificationItem>) {
        binding?.pullLoadMoreRv?.recyclerView?.apply {
            (adapter as? SquareNotificationAdapter)?.run {
                val offset = data.size
                data.addAll(list)
                notifyItemRangeInserted(offset, list.size)
            }
        }

    }

    /**
     * Called after each finished request and when noData short-circuits loadData; a load skipped
     * because isLoadingData is set does not call it.
     */
    fun hideRefresh() {
        binding?.pullLoadMoreRv?.finishRefresh()
    }

    /**
     * Wires pull-to-refresh to refresh and load-more to loadData, then installs the layout manager
     * and an adapter with no data, and hooks the back button. The first page is loaded through
     * refresh, so the paging state starts reset.
     */
    fun initView() {
        binding?.pullLoadMoreRv?.run {
            setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener {
                override fun onLoadMore() {
                    loadData()
                }

                override fun onRefresh() {
                    refresh()
                }

            })
            recyclerView?.run {
                // A vertical, non-reversed SpeedLinearLayoutManger.
                this@SquareNotificationFragment.layoutManager = SpeedLinearLayoutManger(
                    this@SquareNotificationFragment.context,
                    SpeedLinearLayoutManger.VERTICAL,
                    false
                )
                layoutManager = this@SquareNotificationFragment.layoutManager
                // Starts empty; the first successful page fills it through replaceList.
                adapter = SquareNotificationAdapter(R.layout.item_square_notification, null)
            }
        }

        binding?.run {
            logBack.click {
                activity?.onBackPressed()
            }
        }
        refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a container. Later view access goes through this binding with ?., so a
        // null binding skips it.
        binding = FragmentSquareNotificationBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Status bar styling is applied to barLayout before initView starts loading.
            StatusBarUtils.setLightStatusBarAndPadding(this, binding?.barLayout)
        }
        initView()
    }
}
