/*
 * Runs a three-reel spin screen: pressing the spin button scrolls three RecyclerViews a long way
 * so that each lands on a slot, then shows the profiles the presenter loaded for that round. The
 * presenter decides once, at view creation, whether the button offers a free spin, a paid spin or
 * only the no-coins popup. updateImages stores three profiles and setGirls hands their first
 * avatar URLs to the reel adapters just before startScroll runs. The scroll listeners snap each
 * reel into place when it goes idle, and reel three's listener finishes the round by showing the
 * profile info, loading the next round and re-enabling the button. onCreate must build the
 * presenter before onViewCreated calls initView, and initView must end with preparePlayerData,
 * because spins only run while data is set.
 */
package lover.heart.date.sweet.sweetdate.spin

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.NoLoadVideo
import com.example.cache.VideoCache
import com.example.config.AppLogger
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.StatusBarUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.setOnClick
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.CornerView
import com.example.config.view.RechargeImageButton
import com.example.config.view.SpaceItemDecoration
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.EasyPopup
import com.example.match.hunt.GirlRepository
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import com.example.config.ThreadUtils
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils
import lover.heart.date.sweet.sweetdate.view.ScrollSpeedAdapter
import lover.heart.date.sweet.sweetdate.view.ScrollSpeedLinearLayoutManger
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

class SpinFragment() : BasePayFragment(), SpinView {
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"

    private var spinBtn: TextView? = null
    private var spinLayout: ConstraintLayout? = null
    private var scroll1: RecyclerView? = null
    private var scroll2: RecyclerView? = null
    private var scroll3: RecyclerView? = null
    private var title: AppCompatImageView? = null
    private var player1star: AppCompatImageView? = null
    private var player2star: AppCompatImageView? = null
    private var player3star: AppCompatImageView? = null

    private var player1Name: AppCompatTextView? = null
    private var player1Location: AppCompatTextView? = null
    private var player1Status: AppCompatTextView? = null
    private var player1Age: AppCompatTextView? = null

    private var player2Name: AppCompatTextView? = null
    private var player2Location: AppCompatTextView? = null
    private var player2Status: AppCompatTextView? = null
    private var player2Age: AppCompatTextView? = null

    private var player3Name: AppCompatTextView? = null
    private var player3Location: AppCompatTextView? = null
    private var player3Status: AppCompatTextView? = null
    private var player3Age: AppCompatTextView? = null

    private var player1: NoLoadVideo? = null
    private var player2: NoLoadVideo? = null
    private var player3: NoLoadVideo? = null

    private var player1ConnectIcon: ImageView? = null
    private var player2ConnectIcon: ImageView? = null
    private var player3ConnectIcon: ImageView? = null

    private var player1Layout: CornerView? = null
    private var player2Layout: CornerView? = null
    private var player3Layout: CornerView? = null

    private var scrollView: LinearLayout? = null
    private var player1qmask: ImageView? = null
    private var player2qmask: ImageView? = null
    private var player3qmask: ImageView? = null
    /**
     * Item lists for the three reels, built by preparePlayerData; while it is null the spin click
     * does nothing.
     */
    private var data: ArrayList<ArrayList<Int>>? = null
    /**
     * Running scroll target for reel one. It only grows, by one full run per spin, so each spin
     * starts from where the last one stopped; play2Adds and play3Adds do the same for the other
     * reels.
     */
    private var play1Adds: Int = 0
    private var play2Adds: Int = 0
    private var play3Adds: Int = 0
    var start: Int = 0
    private var scrollListener1: RecyclerView.OnScrollListener? = null
    private var scrollListener2: RecyclerView.OnScrollListener? = null
    private var scrollListener3: RecyclerView.OnScrollListener? = null
    /**
     * Created on the first recharge click during a countdown and reused after that; updateSpecial
     * releases its repository.
     */
    private var buyCountDownPopPop: BuyCountDownPopup? = null
    var NUM: Int = 3
    var girl1: Girl? = null
    var girl2: Girl? = null
    var girl3: Girl? = null
    var girls1: List<Bitmap>? = null
    var girls2: List<Bitmap>? = null
    var girls3: List<Bitmap>? = null
    var autoScrollAdapter1: ScrollSpeedAdapter? = null
    var autoScrollAdapter2: ScrollSpeedAdapter? = null
    var autoScrollAdapter3: ScrollSpeedAdapter? = null
    /**
     * Created lazily on the first showLoadDialog and kept for reuse.
     */
    var loadingDialog : Dialog? = null

    /**
     * Number of extra full passes over a reel's list on each spin; startScroll adds one more pass
     * to these.
     */
    private var circleNum = 5
    override lateinit var presenter: SpinPresenter

    /**
     * PAGE is sent with the recharge click log and passed to the buy popup.
     */
    init {
        PAGE = "spin"
    }

    /**
     * Binds views and wires the buttons, so it needs the presenter from onCreate and a created
     * view, because it calls requireView.
     */
    private fun initView(layout: View) {
        spinBtn = layout.findViewById<View>(R.id.spinBtn) as TextView
        spinLayout = layout.findViewById<View>(R.id.spin_layout) as ConstraintLayout
        scrollView = layout.findViewById<View>(R.id.scrollView) as LinearLayout
        scroll1 = layout.findViewById<View>(R.id.recyclerView1) as RecyclerView
        scroll2 = layout.findViewById<View>(R.id.recyclerView2) as RecyclerView
        scroll3 = layout.findViewById<View>(R.id.recyclerView3) as RecyclerView
        player1Layout = layout.findViewById<View>(R.id.player1_layout) as CornerView
        player1 = layout.findViewById<View>(R.id.author1) as NoLoadVideo
        player1ConnectIcon = layout.findViewById<View>(R.id.connectIcon1) as ImageView
        player3qmask = layout.findViewById<View>(R.id.q3) as ImageView
        player2qmask = layout.findViewById<View>(R.id.q2) as ImageView
        player1qmask = layout.findViewById<View>(R.id.q1) as ImageView
        player1Status = layout.findViewById<View>(R.id.player1_status) as AppCompatTextView
        player1Name = layout.findViewById<View>(R.id.player1_name) as AppCompatTextView
        player1Location = layout.findViewById<View>(R.id.player1_location) as AppCompatTextView
        player1Age = layout.findViewById<View>(R.id.player1_age) as AppCompatTextView

        player2Layout = layout.findViewById<View>(R.id.player2_layout) as CornerView
        player2 = layout.findViewById<View>(R.id.author2) as NoLoadVideo
        player2ConnectIcon = layout.findViewById<View>(R.id.connectIcon2) as ImageView
        player2Status = layout.findViewById<View>(R.id.player2_status) as AppCompatTextView
        player2Name = layout.findViewById<View>(R.id.player2_name) as AppCompatTextView
        player2Location = layout.findViewById<View>(R.id.player2_location) as AppCompatTextView
        player2Age = layout.findViewById<View>(R.id.player2_age) as AppCompatTextView

        player3Layout = layout.findViewById<View>(R.id.player3_layout) as CornerView
        player3 = layout.findViewById<View>(R.id.author3) as NoLoadVideo
        player3ConnectIcon = layout.findViewById<View>(R.id.connectIcon3) as ImageView
        player3Status = layout.findViewById<View>(R.id.player3_status) as AppCompatTextView
        player3Name = layout.findViewById<View>(R.id.player3_name) as AppCompatTextView
        player3Location = layout.findViewById<View>(R.id.player3_location) as AppCompatTextView
        player3Age = layout.findViewById<View>(R.id.player3_age) as AppCompatTextView

        player1star = layout.findViewById<View>(R.id.star1) as AppCompatImageView
        player2star = layout.findViewById<View>(R.id.star2) as AppCompatImageView
        player3star = layout.findViewById<View>(R.id.star3) as AppCompatImageView

        // The sale countdown starts only when the sku has a positive expiry time; it is given the
        // time left in milliseconds, e.g. an expiry 60000 ms after now gives 60000, and it is
        // posted 300 ms later.
        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.run {
            // 特价商品到期倒计时
            if (CommonConfig.instance.skuModel != null && CommonConfig.instance.skuModel?.expireTime != null && CommonConfig.instance.skuModel?.expireTime!! > 0) {
                ThreadUtils.postDelayed({
                    setCountDown(CommonConfig.instance.skuModel?.expireTime!! - System.currentTimeMillis())
                }, 300)
            }
            setOnClick {
                //UI点击行为日志上报
                val uiLogJson : JSONObject = JSONObject()
                try {
                    uiLogJson.put(LogKeys.eventKey(),"BUTTON")
                    uiLogJson.put(LogKeys.sourceKey(),"recharge")
                    uiLogJson.put(LogKeys.typeKey(),"REDIRECT")
                    uiLogJson.put("page_url", PAGE)
                    uiLogJson.put("page_url_parameter","title=spin")
                    UiLogHandler.getInstance().postClick(uiLogJson)
                } catch (exception1: Exception) {
                    exception1.printStackTrace()
                }
                // While the sale countdown is running, the click opens the special-offer buy popup
                // instead of the coin store; its success and failure callbacks do nothing here.
                if (requireView().findViewById<RechargeImageButton>(R.id.recharge_coin).isCountingDown() && CommonConfig.instance.skuModel != null) {
                    if (null == buyCountDownPopPop) buyCountDownPopPop = ViewUtils.createBuyPopup(
                        activity!!,
                        CommonConfig.instance.skuModel!!,
                        PAGE,
                        "-1", object : BillingRepository.BuyCallBack {
                        override fun buySuccess(type: Int) {
                        }

                        override fun buyFailed(reason: String) {
                        }

                    },moreOk = {})

                    buyCountDownPopPop?.showAtLocation(requireView().findViewById<RechargeImageButton>(R.id.recharge_coin), Gravity.CENTER, 0, 0)
                } else {
                    // 入口：确保跳转前经营动作正确
                    if (this@SpinFragment.context != null) {
                        SensorsLogReporter.setCurrentFunction(LogValues.functionLog())
                        SensorsLogReporter.setCurrentPage(LogValues.addCoinLog())
                        startActivity(Intent(this@SpinFragment.context, AddActivity::class.java))
                    }
                }
            }
        }

        // The label and click handler are chosen once, from the state at view creation: a free
        // spin, a spin that costs levels, or neither, in which case only the no-coins popup is
        // shown.
        if (presenter.canSpin()) {
            spinBtn?.setText(getResources().getString(R.string.spin))
            spinBtn?.setOnClick {
                //UI点击行为日志上报
                player1ConnectIcon?.setVisibility(View.GONE)
                player2ConnectIcon?.setVisibility(View.GONE)
                player3ConnectIcon?.setVisibility(View.GONE)
                val uiLogJson : JSONObject = JSONObject()
                try {
                    uiLogJson.put(LogKeys.eventKey(),"start_spin")
                    uiLogJson.put(LogKeys.sourceKey(),"BUTTON")
                    uiLogJson.put(LogKeys.typeKey(),"SPIN")
                    uiLogJson.put("page_url","Spin")
                    UiLogHandler.getInstance().postClick(uiLogJson)
                } catch (exception1: Exception) {
                    exception1.printStackTrace()
                }
                // canSpin is checked again on each click because free spins can run out while the
                // screen is open. A free spin is recorded. Without one, the click goes on as a
                // paid spin only if paying is allowed and coins are enough.
                if (presenter.canSpin()) {
                    presenter.recordSpin()
                } else if (!presenter.payForSpin() || !presenter.hasEnoughCoins()) {
                    showNoCoinPopu()
                    return@setOnClick
                }
                if (data != null) {
                    // The button stays disabled until reel three's listener sees the round end, so
                    // spins never overlap; profile URLs are set before the reels start moving.
                    spinBtn?.isEnabled = false
                    setGirls()
                    try {
                        startScroll()
                    } catch (err: Exception) {
                        AppLogger.logError("error", "spin", err)
                    }
                }
            }
        } else if (presenter.payForSpin()) {
            // Paid-spin mode shows the current levelCount next to the localized "levels" word.
            spinBtn?.setText(CommonConfig.instance.levelCount.toString() + " " + getResources().getString(R.string.levels))
            spinBtn?.setOnClick {
                //UI点击行为日志上报
                val uiLogJson : JSONObject = JSONObject()
                try {
                    uiLogJson.put(LogKeys.eventKey(),"start_spin")
                    uiLogJson.put(LogKeys.sourceKey(),"BUTTON")
                    uiLogJson.put(LogKeys.typeKey(),"SPIN")
                    uiLogJson.put("page_url","Spin")
                    UiLogHandler.getInstance().postClick(uiLogJson)
                } catch (exception1: Exception) {
                    exception1.printStackTrace()
                }
                // Paid mode checks only hasEnoughCoins here; a spin that passes does not call
                // recordSpin.
                if (presenter.hasEnoughCoins()) {
                    if (data != null) {
                        spinBtn?.isEnabled = false
                        setGirls()
                        try {
                            startScroll()
                        } catch (err: Exception) {
                            AppLogger.logError("error", "spin", err)
                        }
                    }

                } else {
                    showNoCoinPopu()
                }
            }
        } else {
            // Posted so that the popup, anchored on title_pic, is shown after the view hierarchy
            // has been laid out rather than during initView.
            spinBtn?.post { showNoCoinPopu() }
        }

        // 初始化spin滚动条
        val scrollLayoutManager1 =  ScrollSpeedLinearLayoutManger(getContext())
        // All three reels use the slow scroll speed so that the long spin is visible.
        scrollLayoutManager1.setSpeedSlow()
        val scrollLayoutManager2 =  ScrollSpeedLinearLayoutManger(getContext())
        scrollLayoutManager2.setSpeedSlow()
        val scrollLayoutManager3 =  ScrollSpeedLinearLayoutManger(getContext())
        scrollLayoutManager3.setSpeedSlow()
        scroll1!!.layoutManager = scrollLayoutManager1
        scroll2!!.layoutManager = scrollLayoutManager2
        scroll3!!.layoutManager = scrollLayoutManager3
        // When reel one goes idle, it is nudged toward two items before its target. removeToPos
        // returns true while it starts another scroll, which brings the reel back here; false
        // means it is aligned or out of reach, so scrolling is locked.
        scrollListener1 = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!removeToPos(recyclerView, play1Adds - 2)) {
                        scrollLayoutManager1.setCanScroll(false)
                    }
                }
            }
        }

        scrollListener2 = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!removeToPos(recyclerView, play2Adds - 2)) {
                        scrollLayoutManager2.setCanScroll(false)
                    }
                }
            }
        }

        scrollListener3 = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only reel three, which is started last after a 400 ms delay, ends the round:
                    // it reveals the info, fetches the next three profiles and lets the button be
                    // pressed again.
                    if (!removeToPos(recyclerView, play3Adds - 2)) {
                        scrollLayoutManager3.setCanScroll(false)
                        presenter.refreshUserInfo()
                        showUserInfo()
                        // 预加载下一轮滚动
                        presenter.loadGirls()
                        spinBtn?.isEnabled = true
                        AppLogger.log("updateImage", "IDLE")
                    }
                }
            }
        }
        // 加入监听
        scroll1?.addOnScrollListener(scrollListener1!!)
        scroll2?.addOnScrollListener(scrollListener2!!)
        scroll3?.addOnScrollListener(scrollListener3!!)
        // The 3.5 dp gap between items must match the 3.5 dp that removeToPos subtracts, or the
        // snap distance will never reach zero.
        scroll1?.addItemDecoration(SpaceItemDecoration(0, AutoSizeUtils.dp2px(App.instance, 3.5f)))
        scroll2?.addItemDecoration(SpaceItemDecoration(0, AutoSizeUtils.dp2px(App.instance, 3.5f)))
        scroll3?.addItemDecoration(SpaceItemDecoration(0, AutoSizeUtils.dp2px(App.instance, 3.5f)))
        // Adapters are attached last, after the layout managers, listeners and decorations are in
        // place.
        preparePlayerData()
    }

    /**
     * Returns true when it started a scroll and false when no more scrolling is needed or
     * possible. The first and last visible children give the layout range. A target above that
     * range is reached with smoothScrollToPosition. A target inside it is aligned by scrolling the
     * item's top to the 3.5 dp gap. A target below the last visible item returns false without
     * scrolling.
     */
    private fun removeToPos(view: RecyclerView, pos: Int):Boolean {
        // getChildAt(0) is the first attached child, so firstPos and lastPos are adapter positions
        // of what is on screen, not indexes into the child list.
        val firstPos = view.getChildLayoutPosition(view.getChildAt(0))
        val lastPos = view.getChildLayoutPosition(view.getChildAt(view.childCount - 1))
        when {
            pos < firstPos -> {
                view.smoothScrollToPosition(pos)
                return true
            }
            pos <= lastPos -> {
                // 计算需要让 pos 的 item 和 view 顶部对齐的滚动距离
                val index = pos - firstPos
                if (index >= 0 && index < view.childCount) {
                    val itemTop = view.getChildAt(index).top
                    val dy = itemTop - AutoSizeUtils.dp2px(App.instance, 3.5f) // 减去条目间距 3.5dp
                    // A dy of exactly 0 means the item already sits on the gap, which ends the
                    // snap loop in the listener.
                    if (dy == 0) {
                        return false
                    }
                    view.smoothScrollBy(0, dy)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Opens the author detail screen for one profile. The author id falls back to the udid when
     * authorId is null or blank, and the type falls back to "mock" when it is blank. The avatar
     * extra is the first avatar URL and may be null.
     */
    private fun navigateToAuthor(author: Girl) {
        val bundle = Bundle()
        bundle.putSerializable(AuthorFragment.ARG_DATA, author)
        if (author.authorId.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, author.udid)
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, author.authorId)
        }
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, author.udid)
        bundle.putString(AuthorFragment.ARG_DATA_FROM, AuthorFragment.ARG_FROM_SPIN)
        bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, author.avatarList?.firstOrNull()?.url)
        if (!author.type.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, author.type)
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
        }
        //经营日志通用
        SensorsLogReporter.setCurrentFunction(LogValues.functionLog())
        SensorsLogReporter.setCurrentPage(LogValues.pageLog())
        SensorsLogReporter.setPreviousPageAlt(LogValues.functionLog())
        SensorsLogReporter.setPreviousPage(LogValues.functionLog())
        SensorsLogReporter.setTriggerPage(LogValues.pageLog())
        val intent = Intent(getContext(), AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Unlocks the layout managers locked by the last round's listeners, then pushes each target on
     * by (circleNum + 1) list lengths. With 5 items per reel and circleNum 5 that is 30, so the
     * first spin aims at 30 and the second at 60, and the listeners then snap to 28 and 58.
     */
    private fun startScroll() {
        (scroll1!!.layoutManager as ScrollSpeedLinearLayoutManger).setCanScroll(true)
        (scroll2!!.layoutManager as ScrollSpeedLinearLayoutManger).setCanScroll(true)
        (scroll3!!.layoutManager as ScrollSpeedLinearLayoutManger).setCanScroll(true)
        hideQuestion()
        hideUserInfo()
        hideThumb()
        var adds1 = circleNum*data!![0].size + data!![0].size
        play1Adds += adds1
        var adds2 = circleNum*data!![1].size + data!![1].size
        play2Adds += adds2
        var adds3 = circleNum*data!![2].size + data!![2].size
        play3Adds += adds3
        // Each adapter is told the new target before the scroll starts, so smoothScrollToPosition
        // has a position to move to.
        autoScrollAdapter1?.notify(play1Adds)
        autoScrollAdapter2?.notify(play2Adds)
        autoScrollAdapter3?.notify(play3Adds)
        // Reels start at 0, 200 and 400 ms so that they come to rest one after another.
        this.scroll1?.smoothScrollToPosition(play1Adds)
        this.scroll2?.postDelayed(Runnable {
            this.scroll2?.smoothScrollToPosition(play2Adds)
        }, 200)
        this.scroll3?.postDelayed(Runnable {
            this.scroll3?.smoothScrollToPosition(play3Adds)
        }, 400)
    }

    /**
     * Builds the no-coins popup fresh on each call. It ignores focus and outside taps, so only the
     * close or recharge buttons dismiss it; recharge first opens the coin store, then closes the
     * popup.
     */
    private fun showNoCoinPopu() {
        val popup: EasyPopup? = EasyPopup.create()
            .setContentView(context, R.layout.need_more_coins_layout)
            .setFocusAndOutsideEnable(false)
            .apply()
        // 关闭按钮
        popup?.findViewById<View>(R.id.close_btn)?.run {
            setOnClick { popup!!.dismiss() }
        }
        // 充值按钮
        popup?.findViewById<View>(R.id.quick_fetch)?.run {
            setOnClick {
                this@SpinFragment.toAddCoin()
                popup!!.dismiss()
            }
        }
        popup?.showAtLocation(requireView().findViewById<ImageView>(R.id.title_pic), Gravity.CENTER, 0, 0)
    }


    /**
     * Each reel gets four drawable ids and a trailing -1 entry, so every list has 5 items, and
     * startScroll uses that size to work out the scroll distance. Calling it again replaces data
     * and all three adapters.
     */
    fun preparePlayerData() {
        // 将数据彻底准备好
        val data: ArrayList<ArrayList<Int>> = ArrayList<ArrayList<Int>>()
        val scrollData1: ArrayList<Int> = ArrayList<Int>()
        val scrollData2: ArrayList<Int> = ArrayList<Int>()
        val scrollData3: ArrayList<Int> = ArrayList<Int>()
        scrollData1.add(R.drawable.spin_item_1)
        scrollData1.add(R.drawable.spin_item_2)
        scrollData1.add(R.drawable.spin_item_3)
        scrollData1.add(R.drawable.spin_item_4)
        scrollData1.add(-1)
        scrollData2.add(R.drawable.spin_item_5)
        scrollData2.add(R.drawable.spin_item_6)
        scrollData2.add(R.drawable.spin_item_7)
        scrollData2.add(R.drawable.spin_item_8)
        scrollData2.add(-1)
        scrollData3.add(R.drawable.spin_item_9)
        scrollData3.add(R.drawable.spin_item_10)
        scrollData3.add(R.drawable.spin_item_11)
        scrollData3.add(R.drawable.spin_item_12)
        scrollData3.add(-1)
        data.add(scrollData1)
        data.add(scrollData2)
        data.add(scrollData3)
        this.data = data as ArrayList<ArrayList<Int>>
        this.autoScrollAdapter1 = ScrollSpeedAdapter(data[0])
        this.autoScrollAdapter2 = ScrollSpeedAdapter(data[1])
        this.autoScrollAdapter3 = ScrollSpeedAdapter(data[2])
        this.scroll1!!.setAdapter(autoScrollAdapter1)
        this.scroll2!!.setAdapter(autoScrollAdapter2)
        this.scroll3!!.setAdapter(autoScrollAdapter3)
    }

    /**
     * Event-bus handler on the main thread. The string argument is not used; the new expiry is
     * read from CommonConfig when the delayed task runs, and the countdown is skipped if there is
     * no sku then.
     */
    @Subscribe(tags = [Tag("NEW_EXPIRE_TIME")], thread = EventThread.MAIN_THREAD)
    fun updateCountDown(expireTime: String) {
        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.run {
            ThreadUtils.postDelayed({
                val skuModel = CommonConfig.instance.skuModel
                if (skuModel != null) {
                    setCountDown(skuModel.expireTime - System.currentTimeMillis())
                }
            }, 300)
        }
    }

    /**
     * After a special purchase the countdown stops, so the recharge click goes back to the coin
     * store, and any cached buy popup releases its repository.
     */
    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(ignore: String) {
        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.run {
            stopCountDown()
            buyCountDownPopPop?.run {
                releaseRepository()
            }
        }
    }

    override fun showLoadDialog() {
        if (loadingDialog == null) {
            // Uses an empty message, and needs the fragment to be attached because of context!!.
            loadingDialog = ViewUtils.createLoadingDialog(context!!, "", true)
        }
        loadingDialog?.show()
    }

    override fun dismissDialog() {
        loadingDialog?.run {
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SpinFragment {
            val fragment = SpinFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository is tied to this fragment's compositeDisposable, and the presenter must
        // exist here, before initView calls canSpin.
        val repo = GirlRepository.create(compositeDisposable)
        presenter = SpinPresenterImpl(repo, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.spin_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Top padding equal to the status bar height keeps the content below the status bar.
            rootView?.setPadding(0,StatusBarUtils.getActivityStatusBarHeight(this),0,0)
        }
        initView(view)
        // Start state: question masks shown and profile info hidden until the first round ends.
        showQuestion()
        hideUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listeners added in initView, so a destroyed view's reels stop calling into
        // this fragment.
        scroll1?.removeOnScrollListener(scrollListener1!!)
        scroll2?.removeOnScrollListener(scrollListener2!!)
        scroll3?.removeOnScrollListener(scrollListener3!!)
    }

    /**
     * Loads the first round's profiles on first visibility; after that, reel three's idle listener
     * asks for each next round.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        presenter.loadGirls()
    }

    /**
     * Masks are looked up by id on each call; a missing view is skipped through the safe call.
     */
    private fun hideQuestion() {
        requireView().findViewById<ImageView>(R.id.player1_question_mask)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.player2_question_mask)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.player3_question_mask)?.visibility = View.GONE
    }

    private fun showQuestion() {
        requireView().findViewById<ImageView>(R.id.player1_question_mask)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.player2_question_mask)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.player3_question_mask)?.visibility = View.VISIBLE
    }

    /**
     * Hides each info block together with its star, which is the message entry point set in
     * updateUserInfo.
     */
    private fun hideUserInfo() {
        requireView().findViewById<ConstraintLayout>(R.id.user1_info)?.visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.star1)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.user2_info)?.visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.star2)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.user3_info)?.visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.star3)?.visibility = View.GONE
    }

    private fun hideThumb() {
    }

    private fun showUserInfo() {
        requireView().findViewById<ConstraintLayout>(R.id.user1_info)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.star1)?.visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.user2_info)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.star2)?.visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.user3_info)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.star3)?.visibility = View.VISIBLE
    }

    private fun showMsg(msg: String) {
        NotificationUtils.showToastOnMainThread(msg)
    }


    /**
     * Click log for the message star. JSONObject.put can throw, so the event is logged inside
     * try/catch and a failure is only printed.
     */
    private fun logMessage(glrl: Girl) {
        //UI点击行为日志上报
        val uiLogJson : JSONObject = JSONObject()
        try {
            uiLogJson.put(LogKeys.eventKey(),"message")
            uiLogJson.put(LogKeys.sourceKey(),"BUTTON")
            uiLogJson.put(LogKeys.typeKey(),"REDIRECT")
            uiLogJson.put("page_url","Spin")
            uiLogJson.put("card_type","author_card")
            uiLogJson.put("author_id_str",glrl?.authorId)
            UiLogHandler.getInstance().postClick(uiLogJson)
        } catch (exception1: Exception) {
            exception1.printStackTrace()
        }
    }

    /**
     * Click log for the author avatar area; unlike logMessage it sends no source or card type.
     */
    private fun logAuthorClick(glrl: Girl) {
        //UI点击行为日志上报
        val uiLogJson : JSONObject = JSONObject()
        try {
            uiLogJson.put(LogKeys.eventKey(),"AVATOR")
            uiLogJson.put(LogKeys.typeKey(),"REDIRECT")
            uiLogJson.put("page_url","Spin")
            uiLogJson.put("author_id_str",glrl?.authorId)
            UiLogHandler.getInstance().postClick(uiLogJson)
        } catch (exception1: Exception) {
            exception1.printStackTrace()
        }
    }

    /**
     * Needs at least three items; otherwise the labels and click handlers from the last round stay
     * as they are. Each call replaces the name texts and rebinds the six click handlers to this
     * list.
     */
    override fun updateUserInfo(t: GirlList) {
        if (t.itemList == null || t.itemList.size < 3) {
            return
        }
        val player1Name = requireView().findViewById<AppCompatTextView>(R.id.player1_name)
        if (player1Name != null) {
            player1Name.text = t.itemList[0]?.nickname
        }
        val player2Name = requireView().findViewById<AppCompatTextView>(R.id.player2_name)
        if (player2Name != null) {
            player2Name.text = t.itemList[1]?.nickname
        }
        val player3Name = requireView().findViewById<AppCompatTextView>(R.id.player3_name)
        if (player3Name != null) {
            player3Name.text = t.itemList[2]?.nickname
        }
        val player1Message = requireView().findViewById<AppCompatImageView>(R.id.star1)
        if (player1Message != null) {
            // The star and the info block both open the author detail screen, since toChat only
            // calls navigateToAuthor; only the logged event differs.
            player1Message.setOnClick {
                toChat(t.itemList[0])
                logMessage(t.itemList[0])
            }
        }
        val player2Message = requireView().findViewById<AppCompatImageView>(R.id.star2)
        if (player2Message != null) {
            player2Message.setOnClick {
                toChat(t.itemList[1])
                logMessage(t.itemList[1])
            }
        }
        val player3Message = requireView().findViewById<AppCompatImageView>(R.id.star3)
        if (player3Message != null) {
            player3Message.setOnClick {
                toChat(t.itemList[2])
                logMessage(t.itemList[2])
            }
        }

        val player1User = requireView().findViewById<ConstraintLayout>(R.id.user1_info)
        if (player1User != null) {
            player1User.setOnClick {
                navigateToAuthor(t.itemList[0])
                logAuthorClick(t.itemList[0])
            }
        }
        val player2User = requireView().findViewById<ConstraintLayout>(R.id.user2_info)
        if (player2User != null) {
            player2User.setOnClick {
                navigateToAuthor(t.itemList[1])
                logAuthorClick(t.itemList[1])
            }
        }
        val player3User = requireView().findViewById<ConstraintLayout>(R.id.user3_info)
        if (player3User != null) {
            player3User.setOnClick {
                navigateToAuthor(t.itemList[2])
                logAuthorClick(t.itemList[2])
            }
        }
    }

    private fun initScrollView(list: ArrayList<ArrayList<Girl?>>?) {
    }

    private fun toAddCoin() {
        // 入口：确保跳转前经营动作正确
        SensorsLogReporter.setCurrentFunction(LogValues.functionLog())
        SensorsLogReporter.setCurrentPage(LogValues.addCoinLog())
        startActivity(Intent(context, AddActivity::class.java))
    }

    private fun toChat(item: Girl) {
        navigateToAuthor(item)
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
    }

    override fun showError() {
    }

    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateTimes(ignore : String) {
    }

    /**
     * Keeps the first three profiles for the next spin and preloads each first avatar URL; a
     * missing URL is passed as an empty string.
     */
    override fun updateImages(t: GirlList) {
        AppLogger.log("updateImage", "11")
        if (t.itemList == null || t.itemList.size < 3) {
            return
        }
        girl1 = t.itemList[0]
        VideoCache.preloadUrl(girl1?.avatarList?.firstOrNull()?.url ?: "")
        girl2 = t.itemList[1]
        VideoCache.preloadUrl(girl2?.avatarList?.firstOrNull()?.url ?: "")
        girl3 = t.itemList[2]
        VideoCache.preloadUrl(girl3?.avatarList?.firstOrNull()?.url ?: "")
    }


    /**
     * Uses the profiles from the latest updateImages, so the reels show the round loaded after the
     * previous spin. An exposure event is then logged for each of the three author cards, each in
     * its own try/catch so one failure does not skip the rest.
     */
    fun setGirls() {
        this.autoScrollAdapter1?.setImageUrl(girl1?.avatarList?.firstOrNull()?.url ?: "")
        this.autoScrollAdapter2?.setImageUrl(girl2?.avatarList?.firstOrNull()?.url ?: "")
        this.autoScrollAdapter3?.setImageUrl(girl3?.avatarList?.firstOrNull()?.url ?: "")

        //UI曝光行为日志上报
        val uiLogJson1 : JSONObject = JSONObject()
        try {
            uiLogJson1.put("page_url","Spin")
            uiLogJson1.put("author_id_str",girl1?.authorId)
            uiLogJson1.put("card_type","author_card")
            UiLogHandler.getInstance().postCardShow(uiLogJson1)
        } catch (exception1: Exception) {
            exception1.printStackTrace()
        }
        val uiLogJson2 : JSONObject = JSONObject()
        try {
            uiLogJson2.put("page_url","Spin")
            uiLogJson2.put("author_id_str",girl2?.authorId)
            uiLogJson2.put("card_type","author_card")
            UiLogHandler.getInstance().postCardShow(uiLogJson2)
        } catch (exception1: Exception) {
            exception1.printStackTrace()
        }
        val uiLogJson3 : JSONObject = JSONObject()
        try {
            uiLogJson3.put("page_url","Spin")
            uiLogJson3.put("author_id_str",girl3?.authorId)
            uiLogJson3.put("card_type","author_card")
            UiLogHandler.getInstance().postCardShow(uiLogJson3)
        } catch (exception1: Exception) {
            exception1.printStackTrace()
        }
    }
}
