/*
 * Shows a vertical, scrollable list of Girl entries and lets the user open a profile, a chat or a
 * live video call from each row. ShowPresenterImpl is created in onCreate and makes its first
 * fetch when the fragment first becomes visible. It then calls back through updateList,
 * replaceList, hideRefresh and checkError/showError to fill the list or show an error tip. RxBus
 * subscribers, on the main thread, scroll the list to the top, load more rows and drive the
 * recharge countdown. The recharge button opens a purchase popup while that countdown is running,
 * and AddActivity otherwise.
 */
package lover.heart.date.sweet.sweetdate.meet.show

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ThreadUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.clickWithTrigger
import com.example.config.coin.AddActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.SpeedLinearLayoutManger
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import kotlinx.android.synthetic.main.fragment_show.*
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.meet.recommend.ShowPresenterImpl
import org.json.JSONObject

class ShowFragment : BasePayFragment(), ShowView {

    /**
     * Assigned in onCreate, so any presenter call before onCreate throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ShowPresenter

    /**
     * Built on the first recharge click made while the countdown runs, then reused for later
     * clicks; updateSpecial releases its repository.
     */
    private var buyCountDownPopPop: BuyCountDownPopup? = null
    /**
     * Set in initView and read by the scroll listener to find the completely visible rows.
     */
    var showLayoutManager: LinearLayoutManager? = null
    /**
     * Last completely visible positions seen by the scroll listener; set to -1 when the layout
     * manager is null.
     */
    var lastFirstP: Int = 0
    var lastLastP: Int = 0

    init {
        // PAGE is sent as page_url in the recharge click log and passed to createBuyPopup.
        PAGE = "show"
    }

    /**
     * Acts only when the payload is exactly "clcik_show". The synthetic show_rv is null while no
     * view exists, hence the check.
     */
    @Subscribe(tags = [Tag("HOME_TAB_CLCIk")], thread = EventThread.MAIN_THREAD)
    fun clickTab(event: String) {
        if ("clcik_show" == event) {
           if(show_rv != null){
               smoothMoveToPosition(show_rv, 0)
           }
        }
    }

    /**
     * Any payload triggers presenter.loadMore; the string is ignored.
     */
    @Subscribe(tags = [Tag("LOAD_SHOW_LIST")], thread = EventThread.MAIN_THREAD)
    fun loadMsg(i: String) {
        presenter.loadMore()
    }

    /**
     * The event string is ignored. skuModel is read when the 300 ms delay ends, not when the event
     * arrives. For example, expireTime 1,000,060,000 and a current time of 1,000,000,000 give a
     * 60,000 ms countdown.
     */
    @Subscribe(tags = [Tag("NEW_EXPIRE_TIME")], thread = EventThread.MAIN_THREAD)
    fun updateCountDown(expireTime: String) {
        recharge_coin?.let { rechargeIt ->
            ThreadUtils.postDelayed({
                val model = CommonConfig.getInstance().skuModel
                if (model != null) {
                    rechargeIt.setCountDown(model.expireTime - System.currentTimeMillis())
                }

            }, 300)
        }
    }

    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(ignore: String) {
        // The popup's repository is released only when the recharge view exists.
        if(recharge_coin != null) {
            recharge_coin.stopCountDown()
            if(null != buyCountDownPopPop){
                buyCountDownPopPop!!.releaseRepository()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onFragmentFirstVisible and initView's listeners call it.
        presenter=ShowPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_show, container, false)
    }



    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The first fetch waits until the fragment is first shown, not when it is created.
        presenter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Shows the error tip when the list has no adapter or no items; does nothing once the view is
     * gone.
     */
    override fun checkError() {
        if (show_rv != null) {
            val adapter = show_rv.adapter
            if (adapter == null) {
                showError()
            } else if (adapter.itemCount == 0) {
                showError()
            }
        }
    }

    /**
     * Appends rows. Only non-empty data hides the tip and shows the list; empty data still reaches
     * addData but leaves visibility unchanged. The cast relies on the ShowAdapter set in initView.
     */
    override fun updateList(data: List<Girl>) {
        if (show_rv != null) {
            val adapter = show_rv.adapter
            if (adapter != null) {
                if (data.isNotEmpty()) {
                    no_data_tip?.visibility = View.GONE
                    show_rv?.visibility = View.VISIBLE
                }
                (adapter as ShowAdapter).addData(data)
            }
        }
    }

    /**
     * Same as updateList, except the adapter's contents are replaced rather than extended.
     */
    override fun replaceList(data: List<Girl>) {
        if (show_rv != null) {
            val adapter = show_rv.adapter
            if (adapter != null) {
                if (data.isNotEmpty()) {
                    no_data_tip?.visibility = View.GONE
                    show_rv?.visibility = View.VISIBLE
                }
                (adapter as ShowAdapter).replace(data)
            }
        }
    }

    override fun hideRefresh() {
        if (show_refresh != null) {
            show_refresh.isRefreshing = false
        }
    }

    /**
     * Shows the not-found text, hides the list and makes the tip retry through loadMore when
     * tapped.
     */
    override fun showError() {
        if (no_data_tip != null) {
            no_data_tip.visibility = View.VISIBLE
        }
        if (no_data_tip != null) {
            no_data_tip.text=resources.getString(R.string.show_not_found)
        }
        if(show_rv != null) {
            show_rv.visibility = View.GONE
        }
        if(no_data_tip !=null){
            no_data_tip.clickWithTrigger {
                presenter.loadMore()
            }
        }
    }

    /**
     * Turns the pull-to-refresh spinner on; hideRefresh turns it off.
     */
    fun showRefresh() {
        if (show_refresh != null) {
            show_refresh.isRefreshing = true
        }
    }


    fun initView() {
        rootView
        recharge_coin?.let {
            // The countdown starts only when skuModel has a positive expireTime. The remaining
            // time is computed when the 500 ms delay ends.
            if (CommonConfig.getInstance().skuModel != null && CommonConfig.getInstance().skuModel?.expireTime != null && CommonConfig.getInstance().skuModel?.expireTime!! > 0L) {
                ThreadUtils.postDelayed({
                    it.setCountDown(CommonConfig.getInstance().skuModel?.expireTime!! - System.currentTimeMillis())
                }, 500)
            }

            // Each click is logged first, and the log's failure is caught so that navigation still
            // runs.
            it.clickWithTrigger {
                try {
                    val bodyObject = JSONObject()
                    bodyObject.put(LogKeys.Instance.elementType, "BUTTON")
                    bodyObject.put(LogKeys.Instance.elementName, "recharge")
                    bodyObject.put(LogKeys.Instance.actionType, "REDIRECT")
                    bodyObject.put("page_url", PAGE)
                    bodyObject.put("page_url_parameter", "title=show")
                    UiLogHandler.getInstance().postClick(bodyObject)
                }catch (e:Exception){
                    e.printStackTrace()
                }
                // The popup path needs both a running countdown and a skuModel. Otherwise
                // AddActivity opens, but only while the fragment still has a context.
                if (recharge_coin.isCountingDown() && CommonConfig.getInstance().skuModel != null) {
                    if (buyCountDownPopPop == null) {
                        // The buy callbacks do nothing, so a purchase result leaves this screen
                        // unchanged.
                        buyCountDownPopPop = ViewUtils.createBuyPopup(activity!!, CommonConfig.getInstance().skuModel!!, PAGE, "-1", object : BillingRepository.BuyCallBack {
                            override fun buySuccess(price: Int) {

                            }

                            override fun buyFailed(reason: String) {

                            }

                        }) { }
                    }
                    buyCountDownPopPop?.showAtLocation(recharge_coin, Gravity.CENTER, 0,0)
                } else if (context != null) {
                    SensorsLogReporter.setCurrentFunction(LogValues.Instance.meet)
                    SensorsLogReporter.setCurrentPage(LogValues.Instance.addCoin)
                    startActivity(Intent(context, AddActivity::class.java))
                }
            }

        }
        show_rv?.let {
            showLayoutManager = SpeedLinearLayoutManger(context, LinearLayoutManager.VERTICAL, false)
            it.layoutManager = showLayoutManager
             // Row callbacks: an item click opens the author page and then logs, while message and
             // video clicks log first and then navigate.
             it.adapter = ShowAdapter(object :ShowAdapter.OnGirlClickListener{
                override fun onItemClick(girl: Girl, view: View) {
                    toAuthor(girl)
                    try {
                        val bodyObject = JSONObject()
                        bodyObject.put(LogKeys.Instance.elementName, girl.nickname)
                        bodyObject.put(LogKeys.Instance.elementType, "AVATOR")
                        bodyObject.put(LogKeys.Instance.actionType, "REDIRECT")
                        bodyObject.put("author_id_str", girl.authorId)
                        bodyObject.put("page_url_parameter", "title=show")
                        bodyObject.put("page_url", "Meet")
                        UiLogHandler.getInstance().postClick(bodyObject)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                override fun onMessageClick(girl: Girl, view: View) {
                    try {
                        val bodyObject = JSONObject()
                        bodyObject.put(LogKeys.Instance.elementName, "message")
                        bodyObject.put(LogKeys.Instance.elementType, "BUTTON")
                        bodyObject.put(LogKeys.Instance.actionType, "REDIRECT")
                        bodyObject.put("author_id_str", girl.authorId)
                        bodyObject.put("page_url_parameter", "title=show")
                        bodyObject.put("page_url", "Meet")
                        UiLogHandler.getInstance().postClick(bodyObject)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    toMsg(girl)
                }

                override fun onVideoClick(girl: Girl, view: View) {
                    try {
                        val bodyObject = JSONObject()
                        bodyObject.put(LogKeys.Instance.elementName, "video_call")
                        bodyObject.put(LogKeys.Instance.elementType, "BUTTON")
                        bodyObject.put(LogKeys.Instance.actionType, "REDIRECT")
                        bodyObject.put("author_id_str", girl.authorId)
                        bodyObject.put("page_url_parameter", "title=show")
                        bodyObject.put("page_url", "Meet")
                        // The row's locale, or an empty string when null, is logged under the
                        // audioUrl key.
                        bodyObject.put(LogKeys.Instance.audioUrl, girl.locale ?: "")
                        UiLogHandler.getInstance().postClick(bodyObject)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // Opens LiveActivity with the whole Girl and the entrance and page labels
                    // "show" and "show_page".
                    var intent = Intent(context, LiveActivity::class.java)
                    intent.putExtra(LiveActivity.KEY_GIRL, girl)
                    intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
                    intent.putExtra(LiveActivity.KEY_ENTRANCE, "show")
                    intent.putExtra(LiveActivity.KEY_PAGE, "show_page")
                    this@ShowFragment.startActivity(intent)
                }

                // When the adapter reports no data, the fragment switches to the error state.
                override fun showNoData() {
                    showError()
                }
            })
            it.addItemDecoration(SpaceItemDecoration(0,0))
            it.addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // On every scroll state change, the last completely visible positions are
                    // recorded.
                    val firstPNow = showLayoutManager?.findFirstCompletelyVisibleItemPosition()
                    if(firstPNow != lastFirstP){
                        lastFirstP = firstPNow ?: -1
                    }
                    val lastPNow = showLayoutManager?.findLastCompletelyVisibleItemPosition()
                    if(lastPNow != lastLastP){
                        lastLastP = lastPNow ?: -1
                    }
                    showLayoutManager?.findLastVisibleItemPosition()
                    // Calls refresh once the last completely visible position plus 3 reaches
                    // presenter.currentPage. For example, position 7 with currentPage 10 gives 10
                    // >= 10, so refresh runs.
                    if(lastPNow!! + 3 >= presenter.currentPage){
                        presenter.refresh()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }
        // Pull-to-refresh asks the presenter to loadMore; the spinner stops when the presenter
        // calls hideRefresh.
        show_refresh?.setOnRefreshListener {
            presenter.loadMore()
        }
    }


    /**
     * Opens AuthorDetailActivity with the author id, udid and the first avatar's url, which is
     * null when there are no avatars.
     */
    private fun toAuthor(girl: Girl) {
        var data = Bundle()
        data.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
        data.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)
        data.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl.avatarList?.firstOrNull()?.url)
        // A null or empty type is sent as "mock".
        if (!girl.type.isNullOrEmpty()) {
            data.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        } else {
            data.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
        }
        // The reporter's function and page context is set before the activity starts.
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.meet)
        SensorsLogReporter.setCurrentPage(LogValues.Instance.authorDetail)
        SensorsLogReporter.setPreviousPageAlt(LogValues.Instance.meet)
        SensorsLogReporter.setPreviousPage(LogValues.Instance.meet)
        SensorsLogReporter.setTriggerPage(LogValues.Instance.authorDetail)
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(data)
        startActivity(intent)
    }

    /**
     * Opens ChatDetailActivity with the id, the nickname, the first avatar url and the whole Girl
     * as a Serializable extra, after setting the reporter context.
     */
    private fun toMsg(girl: Girl) {
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.meet)
        SensorsLogReporter.setCurrentPage(LogValues.Instance.chatDetail)
        SensorsLogReporter.setPreviousPageAlt(LogValues.Instance.meet)
        SensorsLogReporter.setPreviousPage(LogValues.Instance.meet)
        SensorsLogReporter.setTriggerPage(LogValues.Instance.chatDetail)
        var intent = Intent(context, ChatDetailActivity::class.java)
        var data = Bundle()
        data.putString(ChatDetailActivity.argParam1, girl.authorId)
        data.putString(ChatDetailActivity.argParam2, girl.nickname)
        data.putString(ChatDetailActivity.argParam3, girl.avatarList?.firstOrNull()?.url)
        data.putSerializable(ChatDetailActivity.argParam5, girl)
        intent.putExtras(data)
        startActivity(intent)
    }

    /**
     * 使一个RecyclerView滑动到指定位置的Item处
     * @param mRecyclerView RecyclerView
     * @param mToPosition Item的位置
     */
    fun smoothMoveToPosition(mRecyclerView: RecyclerView, mToPosition: Int) {
        // 第一个可见位置
        var firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView
                .getChildAt(mRecyclerView.childCount - 1))
        // The first and last visible positions are read from the attached children. For example,
        // with rows 5 to 12 visible, a target of 0 scrolls smoothly to position 0.
        if (mToPosition < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(mToPosition)
        } else if (mToPosition <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后--最后一个可见项之前
            val movePosition = mToPosition - firstItem
            // An offset outside the attached children is skipped rather than read.
            if (movePosition in 0 until mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(mToPosition)
            // For a target past the last visible row, the target and a flag are stored in the
            // fields below.
            this.mToPosition = mToPosition
            mShouldScroll = true
        }
    }

    /**
     * Written only by the third branch of smoothMoveToPosition.
     */
    var mToPosition:Int = 0
    var mShouldScroll:Boolean = false

    companion object {

        /**
         * Creates a new instance of this fragment.
         *
         * @return A new instance of fragment ShowFragment.
         */
        @JvmStatic
        fun newInstance(): ShowFragment {
            // Returns a fragment whose arguments bundle is empty.
            var fragment = ShowFragment()
            var args: Bundle? = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


}
