/*
 * Shows a list of square moments for one user, picked by the device id, udid and type passed to
 * newInstance, and handles actions on each item. MyMomentsPresenterImpl loads pages and calls back
 * through the MyMomentsView methods, which are showRefresh, replaceList, updateList and
 * hideRefresh. Item taps either change the item's model in place and redraw its row, or call
 * ApiManager and then update the row, or open other screens. Refresh can be started by pulling the
 * list or by a LiveEventBus "SQUARE_REFRESH" event. RxBus-tagged methods update the notification
 * badge, the edit button, and items that were deleted or reported.
 */
package lover.heart.date.sweet.sweetdate.square.my

import com.example.config.UdidUtils
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.ChannelConfig
import com.example.config.dialog.SquareReportDialog
import com.example.config.eventkey.EventKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.MomentsModelList
import com.example.config.stats.ApiManager
import com.example.config.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.jeremyliao.liveeventbus.LiveEventBus
import app.popup.PopupDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import lover.heart.date.sweet.sweetdate.share.Navigator
import lover.heart.date.sweet.sweetdate.square.SquareNotificationActivity
import lover.heart.date.sweet.sweetdate.square.SquareSendActivity
import lover.heart.date.sweet.sweetdate.square.adapter.SquareItemAdapter
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsFragment
import org.json.JSONObject

/**
 * Every list request passes deviceId and userUdid, falling back to an empty string when either is
 * null.
 */
class MySquareFragment : BaseJavisFragment(), MyMomentsView  {
    /**
     * Set in onCreate before anything else in the fragment uses it, so it must not be read
     * earlier.
     */
    override lateinit var presenter: MyMomentsPresenter
    private var squareItemAdapter: SquareItemAdapter? = null
    /**
     * Filled from the fragment arguments in onCreate, which default to an empty string when the
     * key is missing. An empty deviceId makes the list count as someone else's.
     */
    var deviceId: String? = null
    var userUdid: String? = null
    var type: String? = null



    private val TAG: String = MySquareFragment::class.java.simpleName

    companion object {
        const val DEVICEID = "DEVICEID"
        const val USERUDID = "USERUDID"
        const val TYPE = "TYPE"

        /**
         * Puts the three values into the arguments Bundle under DEVICEID, USERUDID and TYPE, so
         * onCreate can read them back after the fragment is recreated.
         */
        fun newInstance(deviceId: String, userUdid: String, type: String): MySquareFragment {
            val fragment = MySquareFragment()
            val args = Bundle()
            args.putString(DEVICEID, deviceId)
            args.putString(USERUDID, userUdid)
            args.putString(TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MyMomentsPresenterImpl(this)


        // The observer is bound to this fragment's lifecycle. Its lambda reads deviceId and
        // userUdid when an event arrives, not when it is registered, so it sees the values
        // assigned below.
        LiveEventBus.get(EventKeys.buildKey("SQUARE_REFRESH", String::class.java), String::class.java)
            .observe(this) {
                Logger.e(TAG, "refresh")
                presenter.refresh(deviceId?:"", userUdid?:"")
            }


        // The fields are read here and not in onCreateView, so initView and every presenter call
        // see them once the view exists.
        this.deviceId = arguments?.getString(DEVICEID, "")
        this.userUdid = arguments?.getString(USERUDID, "")
        this.type = arguments?.getString(TYPE, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_square, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    @SuppressLint("SetTextI18n")
    private fun initView() {

        // Removes the root layout's padding and hides the my_moments and select_type headers.
        view?.findViewById<ConstraintLayout>(R.id.cl_root)?.setPadding(0,0,0,0)
        view?.findViewById<TextView>(R.id.my_moments)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.select_type)?.visibility = View.GONE


        // The list counts as the user's own only when deviceId is non-empty and equals the user's
        // udid (UdidUtils.udid). The same test gates the edit button here and in
        // showPostStatusBtn.
        if (!deviceId.isNullOrEmpty() && UdidUtils.udid == deviceId) {
            // The title has three cases. It is my_square for the user's own list, author_square
            // when type is exactly "author", and his_square for anything else, including null or
            // an empty string.
            view?.findViewById<TextView>(R.id.tv_title)?.text = resources.getString(R.string.my_square)
        } else {
            if(!type.isNullOrEmpty() && type == "author"){
                view?.findViewById<TextView>(R.id.tv_title)?.text = resources.getString(R.string.author_square)
            }else{
                view?.findViewById<TextView>(R.id.tv_title)?.text = resources.getString(R.string.his_square)
            }
        }



        // clickWithTrigger wraps the handler. The click logs click_moment_edit_button with source
        // "moment_my", then opens the send screen when isFirstPay is true, or the login picker
        // when it is false.
        view?.findViewById<ImageView>(R.id.square_edit_image)?.let {
            ViewClickUtils.clickWithTrigger(it) {
                val params = JSONObject()
                params.put(LogKeys.instance.sourceKey(), "moment_my")
                UiLogHandler.instance.postEvent(SensorsLogSender.Events.click_moment_edit_button, params)
                if (CommonConfig.instance.isFirstPay) {
                    startActivity(Intent(context, SquareSendActivity::class.java))
                } else {
                    startActivity(Intent(activity, SelectLoginActivity::class.java))
                }

            }
        }

        // The edit button shows only when the server config turns it on and the list is the user's own.
        // showPostStatusBtn repeats this rule, so keep the two in step.
        if (CommonConfig.instance.isSessionActive) {
            if (!deviceId.isNullOrEmpty() && UdidUtils.udid == deviceId) {
                view?.findViewById<ImageView>(R.id.square_edit_image)?.visibility = View.VISIBLE
            }else{
                view?.findViewById<ImageView>(R.id.square_edit_image)?.visibility = View.GONE
            }
        } else {
            view?.findViewById<ImageView>(R.id.square_edit_image)?.visibility = View.GONE
        }


        // Opening notifications also hides the badge count and calls setMuted2(false).
        view?.findViewById<ImageView>(R.id.iv_notification)?.let {
            ViewClickUtils.clickWithTrigger(it) {
                startActivity(Intent(context, SquareNotificationActivity::class.java))
                val notificationNum = view?.findViewById<TextView>(R.id.notification_num)
                notificationNum?.let {
                    it.visibility = View.GONE
                }
                CommonConfig.instance.setMuted2(false)
            }
        }
        //朋友圈提醒数字
        if (CommonConfig.instance.isVip2) {
            view?.findViewById<TextView>(R.id.notification_num)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.notification_num)?.text = CommonConfig.instance.remainingSeconds.toString()
        }


        // All of this runs only when the fragment has a context. Without one there is no adapter
        // and no first load, and the adapter-based methods below then do nothing.
        context?.let {
            view?.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.getRecyclerView()?.setLayoutManager(LinearLayoutManager(it, RecyclerView.VERTICAL, false))
            squareItemAdapter = SquareItemAdapter(it)
            view?.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.getRecyclerView()?.setAdapter(squareItemAdapter)
            // This is the first page request. Later pages come from onLoadMore, which calls the
            // same method with the same arguments.
            presenter.loadMoments(deviceId?:"", userUdid?:"")

            //点击事件监听
            squareItemAdapter?.setSquareOnItemClickListener(object : SquareItemAdapter.OnSquareItemClickListener{
                // The adapter passes the tapped child view, and its id chooses the action. Any id
                // that is not listed falls through to opening the details screen.
                override fun onItemClick(view: View, position: Int, momentsModelList: MomentsModelList) {
                    when (view.id) {
                        //故事翻译
                        R.id.item_translate -> {
                            // Translation is a flag on the local model only. Flipping it and
                            // redrawing the row switches the shown text with no network call.
                            momentsModelList.isTranslate = !momentsModelList.isTranslate
                            squareItemAdapter?.notifyItemChanged(position)

                        }
                        //点赞或取消点赞
                        R.id.like_ll -> {
                            // The local model changes only when the server returns code 0. For
                            // example, a liked item with likeCount 5 becomes not liked with
                            // likeCount 4. Errors are dropped, so the row stays as it was.
                            if(momentsModelList.liked){
                                ApiManager.api.squareDisLike(momentsModelList.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        { squareResponse ->
                                            if (squareResponse?.code == 0) {
                                                momentsModelList.liked = false
                                                momentsModelList.likeCount = momentsModelList.likeCount - 1
                                                squareItemAdapter?.notifyItemChanged(position)
                                            }
                                        },
                                        { throwable ->
                                        },
                                        ({ }),
                                        {
                                            // The fourth subscribe callback gets the Disposable as
                                            // soon as the request starts and adds it to the
                                            // fragment's compositeDisposable.
                                            compositeDisposable?.add(it)
                                        }
                                    )

                            }else{
                                // This mirrors the unlike branch. On code 0, likeCount 5 becomes 6
                                // and liked becomes true.
                                ApiManager.api.squareLike(momentsModelList.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        { squareResponse ->
                                            if (squareResponse?.code == 0) {
                                                momentsModelList.liked = true
                                                momentsModelList.likeCount = momentsModelList.likeCount + 1
                                                squareItemAdapter?.notifyItemChanged(position)
                                            }
                                        },
                                        { throwable ->
                                        },
                                        ({ }),
                                        {
                                            compositeDisposable?.add(it)
                                        }
                                    )
                            }
                        }
                        //举报或者删除
                        R.id.square_report -> {
                            context?.let {it1 ->
                                if (momentsModelList.user.udid == DeviceId.deviceId) {
                                    val title = resources.getString(R.string.square_pop_delete)
                                    val message = resources.getString(R.string.square_pop_delete_content)
                                    val confirm = resources.getString(R.string.pop_confirm)
                                    val cancel = resources.getString(R.string.popu_show_no_coin_tv2)
                                    val popupDialog = PopupDialogs.createConfirmPopup(
                                        it1, title, message,
                                        confirm, cancel, {
                                            ApiManager.api.squareDel(momentsModelList.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(
                                                    { commonResponse ->
                                                        if (commonResponse?.code == 0) {
                                                            // On success this goes through deleteSquare, the
                                                            // same path as the DELETE_SQUARE bus event, so the
                                                            // hint and empty-state handling stay the same.
                                                            deleteSquare(momentsModelList)
                                                        }
                                                    },
                                                    { throwable ->
                                                        Logger.e(TAG, "delete failed: ${throwable.message}")
                                                        // On failure the error is logged and a toast is
                                                        // shown, and the item stays in the list.
                                                        ToastUtils.postToastResId(R.string.square_delete_failed)
                                                    },
                                                    ({ }),
                                                    {
                                                        compositeDisposable?.add(it)
                                                    }
                                                )

                                        }
                                    )
                                    // Inside onItemClick, view is the tapped child view passed by
                                    // the adapter, not the fragment's root view.
                                    popupDialog.show(view)


                                } else {
                                    // The report dialog is shown only while an activity is
                                    // attached.
                                    activity?.let {
                                        val fm = it.supportFragmentManager
                                        SquareReportDialog.newInstance(momentsModelList).show(fm, "SquareReportDialog")
                                    }
                                }
                            }

                        }
                        //跳转到个人信息
                        R.id.item_area -> {
                            context?.let {
                                // The analytics page context is set before navigating, so the user
                                // detail screen is logged as reached from the moments page.
                                SensorsLogReporter.setCurrentFunction(LogValues.instance.momentsPage())
                                SensorsLogReporter.setCurrentPage(LogValues.instance.userDetailPage())
                                SensorsLogReporter.setPreviousPageAlt(LogValues.instance.momentsTab())
                                SensorsLogReporter.setPreviousPage(LogValues.instance.momentsPage())
                                SensorsLogReporter.setTriggerPage(LogValues.instance.userDetailPage())
                                Navigator.openUserDetail(it, momentsModelList.user)
                            }
                        }
                        //跳转到详情界面
                        else -> {
                            // Passes the moment id, the author's udid and country, and a source
                            // channel from fromMySquare to the details activity.
                            val intent = Intent(context, SquareDetailsActivity::class.java)
                            intent.putExtra("SQUARE_ID", momentsModelList.id)
                            intent.putExtra("AUTHOR_UDID", momentsModelList.user.udid)
                            intent.putExtra("AUTHOR_COUNTRY", momentsModelList.user.country)
                            intent.putExtra(SquareDetailsFragment.SOURCE_CHANNEL, ChannelConfig.instance.fromMySquare())
                            startActivity(intent)

                        }
                    }
                }
            })

        }
        // Loading more and pulling to refresh both call the presenter with the same ids. The
        // refresh lock is released through hideRefresh.
        view?.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.let {
            it.setOnPullLoadMoreListener(object : PullLoadMoreRecyclerView.PullLoadMoreListener{
                override fun onLoadMore() {
                    presenter.loadMoments(deviceId?:"", userUdid?:"")
                }

                override fun onRefresh() {
                    presenter.refresh(deviceId?:"", userUdid?:"")
                }
            })
        }
    }




    /**
     * Gives the presenter the base fragment's compositeDisposable, so its requests are added to
     * the same container as the ones started here.
     */
    override fun getmCompositeDisposable() = compositeDisposable

    override fun showRefresh() {
        view?.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.setRefreshing(true)
    }


    /**
     * A non-empty result replaces the adapter data. An empty result leaves the old data in place
     * and only switches to the empty state, so one empty refresh hides the list without clearing
     * it.
     */
    override fun replaceList(itList: ArrayList<MomentsModelList>) {
        if (itList != null && !itList.isEmpty()) {
            squareItemAdapter?.setData(itList)
        }
        empty(itList.isNullOrEmpty())
    }

    /**
     * Called for later pages. It hands the items to the adapter's upData and does not check the
     * empty state.
     */
    override fun updateList(itList: ArrayList<MomentsModelList>) {
        squareItemAdapter?.upData(itList)
    }

    override fun hideRefresh() {
        view?.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.setPullLoadMoreCompleted()
    }

    override fun checkError() {
    }
    /**
     * With true, it hides the list and shows the empty layout. With false, it shows the list and
     * hides the empty layout.
     */
    fun empty(empty: Boolean) {
        if (empty) {
            view?.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.visibility = View.GONE
            // The empty layout is not inflated while the activity is finishing or destroyed.
            if (activity?.isFinishing!! || activity?.isDestroyed!!) {
                return
            }
            // A ViewStub has a parent only until it is inflated. After that the id lookup returns
            // null, so the stub is inflated only on the first empty state.
            if (view?.findViewById<ViewStub>(R.id.square_empty_in)?.parent != null) {
                view?.findViewById<ViewStub>(R.id.square_empty_in)?.inflate()
            }
            view?.findViewById<ConstraintLayout>(R.id.square_empty_cl)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.square_empty_btn)?.let {
                // The empty-state button closes the whole host activity. The handler is set again
                // on each empty(true) call.
                ViewClickUtils.clickWithTrigger(it) {
                    activity?.finish()
                }
            }
            view?.findViewById<TextView>(R.id.square_empty_tv)?.text = resources.getString(R.string.emptySquare)
        } else {
            view?.findViewById<PullLoadMoreRecyclerView>(R.id.square_list)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.square_empty_cl)?.visibility = View.GONE
        }
    }




    @SuppressLint("SetTextI18n")
    @Subscribe(tags = [Tag("SQUARE_NOTIFICATION_NUM")], thread = EventThread.MAIN_THREAD)
    fun showNotificationNumber(number: String) {
        view?.findViewById<TextView>(R.id.notification_num)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.notification_num)?.text = number

    }
    @Subscribe(tags = [Tag("SQUARE_SHOW_POST_STATUS_BTN")], thread = EventThread.MAIN_THREAD)
    fun showPostStatusBtn(args: String) {
        if (CommonConfig.instance.isSessionActive) {
            if (!deviceId.isNullOrEmpty() && UdidUtils.udid == deviceId) {
                view?.findViewById<ImageView>(R.id.square_edit_image)?.visibility = View.VISIBLE
            }else{
                view?.findViewById<ImageView>(R.id.square_edit_image)?.visibility = View.GONE
            }
        } else {
            view?.findViewById<ImageView>(R.id.square_edit_image)?.visibility = View.GONE
        }
    }

    @Subscribe(tags = [Tag("DELETE_SQUARE")], thread = EventThread.MAIN_THREAD)
    fun deleteSquare(momentsModelList: MomentsModelList) {
        view?.findViewById<LinearLayout>(R.id.hint_deleted)?.let {
            it.visibility = View.VISIBLE
        }
        ThreadUtils.postDelayed(
            {
                // The delayed task looks up the view again when it runs, so it does nothing if the
                // view is gone by then.
                view?.findViewById<LinearLayout>(R.id.hint_deleted)?.let {
                    it.visibility = View.GONE
                }
            },
            2000
        )
        squareItemAdapter?.deleteItem(momentsModelList)
        // If there is no adapter, null is not equal to 0, so empty(false) is called and the list
        // stays visible.
        empty(squareItemAdapter?.itemCount == 0)
    }

    @Subscribe(tags = [Tag("REPORT_SQUARE")], thread = EventThread.MAIN_THREAD)
    fun reportSquare(momentsModelList: MomentsModelList) {
        squareItemAdapter?.deleteItem(momentsModelList)
        empty(squareItemAdapter?.itemCount == 0)
        view?.findViewById<View>(R.id.square_hint)?.let {
            it.visibility = View.VISIBLE
        }
        ThreadUtils.postDelayed(
            {
                view?.findViewById<View>(R.id.square_hint)?.let {
                    it.visibility = View.GONE
                }
            },
            2000
        )
    }

}
