/*
 * Shows the moments feed as a pull-to-refresh, load-more list and routes each tap inside a moment
 * to following, liking, translating, opening a profile, deleting, reporting or opening its
 * details. onCreate builds the follow module and the presenter and starts listening for the
 * SQUARE_REFRESH live event. onViewCreated then wires the views, creates the adapter and asks the
 * presenter for the first page, so the presenter must exist before the view is set up. The
 * presenter answers through the MomentsView callbacks (replaceList, updateList, showRefresh,
 * hideRefresh), while the bus-annotated methods change the list and hints when follow, delete,
 * report and notification events arrive. momentsType holds the chosen feed kind and is passed on
 * every load and refresh, so picking another kind in the popup menu switches the feed.
 */
package lover.heart.date.sweet.sweetdate.square

import com.example.config.UdidUtils
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.ToastUtils
import com.example.config.setOnSingleClick
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.ChannelConfig
import com.example.config.config.MatchModeKeys
import com.example.config.config.MomentsTypes
import com.example.config.config.ZeroTwoCodes
import com.example.config.dialog.SquareReportDialog
import com.example.config.follow.FollowEvent
import com.example.config.follow.FollowModule
import com.example.config.eventkey.EventKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.TrackSource
import com.example.config.log.umeng.log.LogSourceValues
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.BannerModel
import com.example.config.model.CommonResponse
import com.example.config.model.MomentsModelList
import com.example.config.model.MomentsUser
import com.example.config.stats.ApiManager
import com.example.config.view.WrapContentLinearLayoutManager
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jeremyliao.liveeventbus.LiveEventBus

import app.popup.PopupDialogs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.share.Navigator
import lover.heart.date.sweet.sweetdate.square.adapter.SquareItemAdapter
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsFragment
import lover.heart.date.sweet.sweetdate.square.my.MySquareActivity

import org.json.JSONObject

class SquareItemFragment : BaseJavisFragment(), MomentsView {
    private val TAG = SquareItemFragment::class.java.simpleName

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     * initView relies on onCreate having run first.
     */
    override lateinit var presenter: MomentsPresenter
    /**
     * Stays null until initView creates it with a context. Every use is null-safe, so list events
     * that arrive before then change nothing.
     */
    private var squareItemAdapter: SquareItemAdapter? = null
    private val ICON_MARGIN = 8
    /**
     * Guards against repeated follow requests: set to true when a follow or unfollow call is sent
     * from the list, and set back to false only in showFollowState. While it is true, further
     * follow taps are ignored.
     */
    var clickFollow = false
    var followModule: FollowModule? = null
    /**
     * Starts as HOT. Only showMenu changes it, and every load and refresh sends the current value.
     */
    var momentsType = MomentsTypes.HOT

    override fun checkError() {

    }

    /**
     * Exposes the inherited compositeDisposable through the MomentsView contract. The
     * subscriptions made here also add their disposables to it.
     */
    override fun getmCompositeDisposable() = compositeDisposable

    /**
     * requireView throws if the view is not created yet or is already destroyed, so the presenter
     * may call this only while the view exists.
     */
    override fun showRefresh() {
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.setRefreshing(true)
    }

    /**
     * setPullLoadMoreCompleted ends the pull-to-refresh and the load-more indicators together.
     */
    override fun hideRefresh() {
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.setPullLoadMoreCompleted()
    }

    /**
     * Gets a full new list from the presenter. An empty list shows the empty-state panel, whose
     * button reloads with the current momentsType. A non-empty list hides that panel. Banners are
     * put into the list before it is handed to setData.
     */
    override fun replaceList(list: ArrayList<MomentsModelList>, bannerList: ArrayList<BannerModel>?) {
        if (list.isEmpty()) {
            // A ViewStub replaces itself when inflated, so its parent becomes null afterwards.
            // Checking the parent makes sure inflate runs only once; a second inflate on the same
            // stub throws.
            if (requireView().findViewById<ViewStub>(R.id.square_empty_in)?.parent != null) {
                requireView().findViewById<ViewStub>(R.id.square_empty_in)?.inflate()
            }
            requireView().findViewById<ConstraintLayout>(R.id.square_empty_cl)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.square_empty_btn)?.setOnSingleClick(doAction = {
                presenter.loadMoments(momentsType)
            })
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.square_empty_cl)?.visibility = View.GONE
        }

        // takeUnless turns an empty banner list into null, so it is skipped. insertBannerList also
        // does nothing for an empty moments list, so an empty feed gets no banner.
        bannerList?.takeUnless { it.isEmpty() }?.let { insertBannerList(list, it) }
        squareItemAdapter?.setData(list)
    }

    /**
     * Mutates the caller's list in place: it adds one placeholder item at index 0 that carries the
     * banners, but only if the list is non-empty and holds no item whose adapterType is already
     * ZeroTwoCodes.two. Example: three moments with no banner item become four, with the banner
     * item first. Calling it again leaves four.
     */
    fun insertBannerList(list: ArrayList<MomentsModelList>, bannerList: ArrayList<BannerModel>?) {
        if (list.isNotEmpty()) {
            var bannerFlag = false
            list.forEach {
                if (it.adapterType == ZeroTwoCodes.two) {
                    bannerFlag = true
                }
            }
            if (!bannerFlag) {
                // The constructor values are placeholders. What marks this item is the adapterType
                // and bannerList set just below.
                val bannerItem = MomentsModelList(
                    "",
                    MomentsUser("", "", "", "", "", "name", "", "", false, ""),
                    "moment content",
                    "",
                    "",
                    arrayListOf(),
                    0,
                    "",
                    false,
                    0,
                    ""
                )

                bannerItem.adapterType = ZeroTwoCodes.two
                bannerItem.bannerList = bannerList
                list.add(0, bannerItem)
            }
        }
    }

    /**
     * Passes a further page from the presenter to the adapter's upData. This path skips the
     * empty-state and banner handling that replaceList does.
     */
    override fun updateList(items: ArrayList<MomentsModelList>) {
        squareItemAdapter?.upData(items)
    }

    /**
     * Delivered on the main thread for the FOLLOW_EVENT tag. Clearing clickFollow here lets the
     * follow button send requests again, and upLike gets the new state together with the udid it
     * applies to.
     */
    @Subscribe(tags = [Tag("FOLLOW_EVENT")], thread = EventThread.MAIN_THREAD)
    fun showFollowState(followModel: FollowEvent) {
        ToastUtils.postToast(followModel.getFollowMessage())
        clickFollow = false
        if (null != squareItemAdapter) {
            squareItemAdapter?.upLike(followModel.getFollowState(), followModel.getFollowUdid())
        }
    }

    /**
     * Also called directly after a successful delete in the item click handler. The hint stays
     * visible for 2 * 1000 = 2000 ms. The delayed runnable uses view? instead of requireView,
     * because the view may be gone by the time it runs.
     */
    @Subscribe(tags = [Tag("DELETE_SQUARE")], thread = EventThread.MAIN_THREAD)
    fun deleteSquare(model: MomentsModelList) {
        requireView().findViewById<LinearLayout>(R.id.hint_deleted)?.visibility = View.VISIBLE
        MainThreads.postDelayed(runnable = {
            view?.findViewById<LinearLayout>(R.id.hint_deleted)?.visibility = View.GONE
        }, delayMillis = 2 * 1000)
        if (squareItemAdapter != null) {
            squareItemAdapter!!.deleteItem(model)
        }
    }

    /**
     * The count string is shown as given. The badge is hidden again when the notification icon is
     * tapped in initView.
     */
    @Subscribe(tags = [Tag("SQUARE_NOTIFICATION_NUM")], thread = EventThread.MAIN_THREAD)
    fun showNotificationNumber(num: String) {
        requireView().findViewById<TextView>(R.id.notification_num)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.notification_num)?.text = num
    }

    /**
     * The num argument is not read. Visibility is decided by the same isSessionActive check that
     * initView uses.
     */
    @Subscribe(tags = [Tag("SQUARE_SHOW_POST_STATUS_BTN")], thread = EventThread.MAIN_THREAD)
    fun showPostStatusBtn(num: String) {
        // The post button is shown only while the server config turns it on; otherwise it is GONE.
        if (CommonConfig.getInstance().isSessionActive) {
            requireView().findViewById<ImageView>(R.id.square_edit_image).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.square_edit_image).visibility = View.GONE
        }
    }

    /**
     * Removes the reported moment first, then shows the hint for 2000 ms. The delayed hide uses
     * view? for the same reason as in deleteSquare.
     */
    @Subscribe(tags = [Tag("REPORT_SQUARE")], thread = EventThread.MAIN_THREAD)
    fun reportSquare(model: MomentsModelList) {
        if (squareItemAdapter != null) {
            squareItemAdapter!!.deleteItem(model)
        }
        requireView().findViewById<View>(R.id.square_hint)?.visibility = View.VISIBLE
        MainThreads.postDelayed(runnable = {
            view?.findViewById<View>(R.id.square_hint)?.visibility = View.GONE
        }, delayMillis = 2 * 1000)
    }

    /**
     * The presenter is created before the LiveEventBus observer is attached, because the observer
     * calls it. Observing with the fragment as lifecycle owner ties the subscription to the
     * fragment's lifecycle. Each posted value refreshes the feed with the current momentsType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        followModule = FollowModule("Moments", MatchModeKeys.OTHER)
        presenter = MomentsPresenterImpl(this)

        LiveEventBus.get(EventKeys.buildKey("SQUARE_REFRESH", String::class.java), String::class.java)
            .observe(this, Observer {
                Logger.e(TAG, "refresh")
                presenter.refreshMoments(momentsType)
            })
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_fragment_square, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        // The edit button first logs the click with the moment_tab page. Then isFirstPay decides
        // whether it opens the post composer or the login selection screen.
        requireView().findViewById<ImageView>(R.id.square_edit_image)?.setOnSingleClick(doAction = {

            val map = JSONObject()
            map.put(LogKeys.page(), "moment_tab");
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_moment_edit_button, map);

            if (CommonConfig.getInstance().isFirstPay) {
                val intent = Intent(context, SquareSendActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(activity, SelectLoginActivity::class.java)
                startActivity(intent)
            }
        })
        // Sets the starting visibility of the edit button. showPostStatusBtn applies the same rule
        // again when its bus event arrives.
        if (CommonConfig.getInstance().isSessionActive) {
            requireView().findViewById<ImageView>(R.id.square_edit_image).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.square_edit_image).visibility = View.GONE
        }

        // Opening the notification screen also hides the unread badge that showNotificationNumber
        // made visible.
        requireView().findViewById<ImageView>(R.id.iv_notification)?.setOnSingleClick(doAction = {
            val intent = Intent(context, SquareNotificationActivity::class.java)
            startActivity(intent)
            requireView().findViewById<TextView>(R.id.notification_num)?.visibility = View.GONE
            CommonConfig.getInstance().setMuted2(false);
        })

        // The extras use these keys as they stand: DEVICEID holds the user's udid (MySquareFragment
        // shows its own list when it equals UdidUtils.udid), USERUDID holds this device's id, and
        // TYPE is empty.
        requireView().findViewById<TextView>(R.id.my_moments)?.setOnSingleClick(doAction = {
            val intent = Intent(context, MySquareActivity::class.java)
            intent.putExtra("DEVICEID", UdidUtils.udid)
            intent.putExtra("USERUDID", DeviceId.getDeviceId())
            intent.putExtra("TYPE", "")
            startActivity(intent)
        })

        // The tapped view is passed as the popup's anchor, so the menu opens next to the type
        // label.
        requireView().findViewById<TextView>(R.id.select_type)?.setOnSingleClick(doAction = {
            context?.let { it1 -> showMenu(it1, it, R.menu.type_menu) }
        })

        // The layout manager, the adapter and the first load happen only when a context is
        // present. Without one, squareItemAdapter stays null and the click listener below is never
        // attached, because it is set through a null-safe call.
        context?.let { context ->
            requireView().findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.recyclerView?.layoutManager =
                WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            squareItemAdapter = SquareItemAdapter(context)
            requireView().findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.recyclerView?.adapter =
                squareItemAdapter
            presenter.loadMoments(momentsType)
        }

        // The adapter reports which child view was tapped, and the when on view.id decides the
        // action. Any id not listed opens the details screen.
        squareItemAdapter?.setSquareOnItemClickListener(object : SquareItemAdapter.OnSquareItemClickListener {
            override fun onItemClick(view: View, position: Int, data: MomentsModelList) {
                when (view.id) {
                    R.id.follow_ll -> {
                        if (!clickFollow) {
                            clickFollow = true
                            // The current followed flag decides the direction: a followed author
                            // gets UNFOLLOW and any other author gets FOLLOW. The flag is not
                            // changed here.
                            if (data.user.followed) {
                                followModule?.updateFollow(
                                    FollowModule.FollowType.UNFOLLOW,
                                    data.user.udid,
                                    data.user.country
                                )
                            } else {
                                followModule?.updateFollow(
                                    FollowModule.FollowType.FOLLOW,
                                    data.user.udid,
                                    data.user.country
                                )
                            }
                        }
                    }
                    R.id.like_ll -> {
                        // The liked flag and count change only when the server returns code 0.
                        // Example: liked with likeCount 5 becomes unliked with 4, and the row is
                        // rebound. Errors and completion are ignored, and the disposable joins
                        // compositeDisposable so it is cleared with the fragment's other
                        // subscriptions.
                        if (data.liked) {
                            val observable =
                                ApiManager.api.squareDisLike(data.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                            observable.subscribe(
                                { t: CommonResponse? ->
                                    if (t?.code == 0) {
                                        data.liked = false
                                        data.likeCount = data.likeCount - 1

                                        squareItemAdapter?.notifyItemChanged(position)
                                    }
                                },
                                { },
                                { },
                                { d: Disposable ->
                                    compositeDisposable?.add(d)
                                })
                        } else {
                            // Only likes are logged, with the moment id, the author's udid and
                            // country, and the moment_tab page. Removing a like sends no log
                            // event.
                            val map = JSONObject()
                            map.put(LogKeys.momentId(), data.id);
                            map.put(LogKeys.authorUdid(), data.user.udid);
                            map.put(LogKeys.page(), "moment_tab");
                            map.put(LogKeys.authorCountry(), data.user.country);

                            UiLogHandler.getInstance().postEvent(
                                SensorsLogSender.Events.tap_moment_like,
                                map
                            );

                            // Mirrors the unlike path: after code 0, liked becomes true and the
                            // count goes up by one, for example from 5 to 6.
                            val observable =
                                ApiManager.api.squareLike(data.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                            observable.subscribe(
                                { t: CommonResponse? ->
                                    if (t?.code == 0) {
                                        data.liked = true
                                        data.likeCount = data.likeCount + 1
                                        squareItemAdapter?.notifyItemChanged(position)
                                    }
                                },
                                { },
                                { },
                                { d: Disposable ->
                                    compositeDisposable?.add(d)
                                })
                        }
                    }
                    R.id.item_translate -> {
                        // Only the local flag flips. Rebinding the row lets the adapter show or
                        // hide the translation.
                        data.isTranslate = !data.isTranslate
                        squareItemAdapter?.notifyItemChanged(position)
                    }
                    R.id.item_area -> context?.let {
                        // record where the user detail page is opened from
                        TrackSource.enterPage = (LogSourceValues.momentsPage())
                        // These source fields are set before openUserDetail, so the user detail
                        // page opens with them already in place.
                        TrackSource.enterSection = (LogSourceValues.momentsSection())
                        TrackSource.enterModule = (LogSourceValues.momentsModule())
                        TrackSource.lastPage = (LogSourceValues.momentsPage())
                        TrackSource.lastSection = (LogSourceValues.momentsSection())
                        Navigator.openUserDetail(it, data.user)
                    }
                    R.id.square_report -> context?.let {
                        // Comparing the author's udid with this device's id decides the action. A
                        // match offers a delete confirmation; any other author gets the report
                        // dialog.
                        if (data.user.udid == DeviceId.getDeviceId()) {
                            PopupDialogs
                                .createConfirmPopup(it, resources.getString(R.string.square_pop_delete), resources.getString(R.string.square_pop_delete_content),
                                    resources.getString(R.string.pop_confirm), resources.getString(R.string.popu_show_no_coin_tv2),
                                    confirmAction = {
                                        val observable =
                                            ApiManager.api.squareDel(data.id)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                        observable.subscribe(
                                            { t: CommonResponse? ->
                                                if (t?.code == 0) {
                                                    // Reuses deleteSquare, so the item is removed and
                                                    // the deleted hint shows for 2 seconds. A failed
                                                    // request shows the delete-failed toast instead.
                                                    deleteSquare(data)
                                                }
                                            },
                                            { ToastUtils.postToastResId(R.string.square_delete_failed) },
                                            { },
                                            { d: Disposable ->
                                                compositeDisposable?.add(d)
                                            })
                                    })
                                .show(view)
                        } else {
                            // activity?.run skips the dialog when the fragment is not attached to
                            // an activity.
                            activity?.run {
                                val moreId = SquareReportDialog
                                    .newInstance(data)

                                moreId.show(this.supportFragmentManager, "SquareReportDialog")
                            }
                        }
                    }
                    else -> {
                        // The details screen gets the moment id, the author's udid and country,
                        // and the moments source channel under
                        // SquareDetailsFragment.SOURCE_CHANNEL.
                        val intent = Intent(context, SquareDetailsActivity::class.java)
                        intent.putExtra("SQUARE_ID", data.id)
                        intent.putExtra("AUTHOR_UDID", data.user.udid)
                        intent.putExtra("AUTHOR_COUNTRY", data.user.country)
                        intent.putExtra(SquareDetailsFragment.SOURCE_CHANNEL, ChannelConfig.momentsSource())
                        startActivity(intent)
                    }
                }
            }
        })
        // Load-more asks for the next page and pull-down asks for a full refresh, and both use the
        // momentsType chosen at that moment.
        requireView().findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.setOnPullLoadMoreListener(object :
            PullLoadMoreRecyclerView.PullLoadMoreListener {
            override fun onLoadMore() {
                presenter.loadMoments(momentsType)
            }

            override fun onRefresh() {
                presenter.refreshMoments(momentsType)
            }

        })
    }


    /**
     * ContextThemeWrapper applies menustyle to the popup. Each of the three items sets momentsType
     * and the label text. The refresh after the when runs for every click, even an unknown id,
     * which reloads the unchanged type. Returning true marks the click as handled.
     */
    @SuppressLint("RestrictedApi")
    private fun showMenu(context: Context, v: View, @MenuRes menuRes: Int) {
        val popup = PopupMenu(ContextThemeWrapper(context, R.style.menustyle), v)
        val inflater = popup.menuInflater
        inflater.inflate(menuRes, popup.menu)
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu1 -> {
                    momentsType = MomentsTypes.HOT
                    requireView().findViewById<TextView>(R.id.select_type)?.text =
                        resources.getString(R.string.square_select_hot)
                }
                R.id.menu2 -> {
                    momentsType = MomentsTypes.RECOMMEND
                    requireView().findViewById<TextView>(R.id.select_type)?.text =
                        resources.getString(R.string.square_select_recommend)
                }
                R.id.menu3 -> {
                    momentsType = MomentsTypes.FOLLOW
                    requireView().findViewById<TextView>(R.id.select_type)?.text =
                        resources.getString(R.string.square_select_follow)
                }
            }
            presenter.refreshMoments(momentsType)
            true
        }
        popup.show()
    }


    companion object {
        @JvmStatic
        fun newInstance(): SquareItemFragment {
            return SquareItemFragment()
        }
    }
}
