/*
 * Builds the "Meet" tab: a pager of child pages chosen from a configured tag list, a two-title
 * header that follows the current page, and a recharge button that shows a purchase countdown.
 * Setup runs through initView, which creates the pages once and then calls initTab to bind the
 * adapter and wire the header clicks and swipes to selected(). selected() keeps currentSelected,
 * the pager position and the header styling in step, and the recharge click log reads
 * currentSelected. RxBus events refresh or stop the countdown. Visibility changes of this tab are
 * passed on to the page currently shown.
 */
package lover.heart.date.sweet.sweetdate.meet

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.StatusBarUtils
import com.example.config.ThreadUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseViewPagerFragment
import com.example.config.clickWithTrigger
import com.example.config.coin.AddActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.RechargeImageButton
import com.example.other.chat.HomeTabAdapter
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.brasabex.video.live.MatchStartFragment
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendFragment
import org.json.JSONObject

class MeetTabFragment : BaseViewPagerFragment() {

    /**
     * PAGE is sent as page_url in the click log and passed to the purchase popup.
     */
    init {
        PAGE = "Meet"
    }

    /**
     * Pages in tag-list order. A page's index here is its pager position, and the list is filled
     * only while it is empty.
     */
    val mList = arrayListOf<Fragment>()

    /**
     * Binds an adapter over mList and keeps the header, currentSelected and the pager in sync,
     * whether the user taps a title or swipes.
     */
    private fun initTab() {
        val mFragmentAdapter = HomeTabAdapter(
            childFragmentManager,
            mList
        )
        mViewPager?.offscreenPageLimit = 0
        mViewPager?.adapter = mFragmentAdapter
        // The recommend title selects position 1 and the show title selects position 0. Each title
        // matches its page only when the tag list puts that page at that position.
        requireView().findViewById<ConstraintLayout>(R.id.recommend)?.clickWithTrigger {
            selected(1)
        }
        requireView().findViewById<ConstraintLayout>(R.id.show)?.clickWithTrigger {
            selected(0)
        }
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                selected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    override fun showError() {

    }

    /**
     * Created on the first click made during a countdown and reused on later ones. updateSpecial
     * dismisses it.
     */
    private var buyCountDownPopPop: BuyCountDownPopup? = null
    private fun initView() {
        rootView?.let {
            mViewPager = it.findViewById(R.id.view_pager)
            // If the tag list is null, no pages or adapter are set up, and only the recharge
            // button is wired below.
            val list = CommonConfig.instance.tagListAlt
            if (list != null) {
                // Pages are only created once; later calls just rebind the adapter
                if (mList.isEmpty()) {
                    // The first two tags label the header, so the list must hold at least two
                    // entries.
                    requireView().findViewById<AppCompatTextView>(R.id.meet_tab_1).text = list[0]
                    requireView().findViewById<AppCompatTextView>(R.id.meet_tab_2).text = list[1]
                    list.forEach { tag ->
                        Logger.log("MeetTabFragment", tag)
                        // Tags other than these two add no page. The pager can then have fewer
                        // pages than there are header labels.
                        when (tag) {
                            "Recommend" -> {
                                mList.add(
                                    RecommendFragment.newInstance()
                                )
                            }
                            "VideoMatch" -> {
                                mList.add(
                                    MatchStartFragment.newInstance()
                                )
                            }
                        }
                    }
                }
                initTab()
            }
        }
        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.let { view ->
            if (CommonConfig.instance.skuModel != null && CommonConfig.instance.skuModel?.expireTime != null && CommonConfig.instance.skuModel?.expireTime!! > 0) {
                ThreadUtils.postDelayed(
                    {
                        // The remaining time is computed when the task runs. For example,
                        // expireTime = start + 60000 ms gives about 59700 ms after the 300 ms
                        // delay.
                        view.setCountDown(CommonConfig.instance.skuModel?.expireTime!! - System.currentTimeMillis())
                    }, 300
                )
            }
            // Each click first logs a click event and then either opens the purchase popup or goes
            // to the recharge screen.
            view.clickWithTrigger {
                val jsonObject = JSONObject()

                try {
                    jsonObject.put(
                        LogKeys.elementType,
                        "BUTTON"
                    )
                    jsonObject.put(
                        LogKeys.elementName,
                        "recharge"
                    )
                    jsonObject.put(
                        LogKeys.actionType,
                        "REDIRECT"
                    )
                    jsonObject.put(
                        "page_url",
                        PAGE
                    )
                    // currentSelected holds the index from the last selected() call, so the logged
                    // title follows the header state.
                    if (currentSelected == 0) {
                        jsonObject.put("page_url_parameter", "title=recommend")
                    } else {
                        jsonObject.put("page_url_parameter", "title=show")
                    }

                    UiLogHandler.instance.postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // The popup is offered only while the button's countdown is running and a purchase
                // model exists. Otherwise the click opens AddActivity.
                if (requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)
                        .isCountingDown()
                    && CommonConfig.instance.skuModel != null
                ) {

                    if (buyCountDownPopPop == null) {

                        // activity!! throws if the fragment is detached when the popup is first
                        // built.
                        buyCountDownPopPop = ViewUtils.createBuyPopup(
                            activity!!,
                            CommonConfig.instance.skuModel!!, PAGE,
                            "-1",
                            object : BillingRepository.BuyCallBack {
                                override fun buySuccess(resultCode: Int) {

                                }

                                override fun buyFailed(reason: String) {

                                }
                            }, moreOk = {
                            }
                        )
                    }
                    buyCountDownPopPop?.showAtLocation(
                        requireView().findViewById(R.id.recharge_coin),
                        Gravity.CENTER, 0, 0
                    )
                } else {

                    // With no context the click does nothing further. The reporter's function and
                    // page are set before the screen starts.
                    context?.let { context ->
                        SensorsLogReporter.setCurrentFunction(LogValues.rechargeFunction)
                        SensorsLogReporter.setCurrentPage(LogValues.rechargePage)
                        startActivity(Intent(context, AddActivity::class.java))
                    }
                }


            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_meet_tab, container, false)
    }

    /**
     * Sets userVisibleHint on the page currently shown, so that page can track whether the tab
     * itself is visible. Only the two known page types are updated.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        if (isVisible) {
            // Needs initView to have set the view pager; otherwise the `!!` throws. With no pages
            // the lookup yields null and nothing is changed.
            mList?.getOrNull(mViewPager?.currentItem!!).apply {
                when (this) {
                    is RecommendFragment -> {
                        this.userVisibleHint = true
                    }
                    is MatchStartFragment -> {
                        this.userVisibleHint = true
                    }
                }
            }
        } else {
            mList?.getOrNull(mViewPager?.currentItem!!).apply {
                when (this) {
                    is RecommendFragment -> {
                        this.userVisibleHint = false
                    }
                    is MatchStartFragment -> {
                        this.userVisibleHint = false
                    }
                }
            }
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // initView may already have run from onViewCreated. The empty-list check there stops pages
        // being added twice.
        initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView must be set before initView, which looks up the pager through it.
        rootView = view
        initView()
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sets a light status bar and pads the bar view. This needs the fragment's view to exist
        // already.
        activity?.let { StatusBarUtils.setLightStatusBarAndPadding(it, requireView().findViewById(R.id.bar)) }
    }

    var currentSelected = 0
    /**
     * Only 0 and 1 change the pager and the header. Any other index just updates currentSelected.
     * For example, index 1 enlarges meet_tab_2 to 24sp and shows meet_line_2.
     */
    private fun selected(index: Int) {
        currentSelected = index
        when (index) {
            0 -> {
                mViewPager?.currentItem = 0
                requireView().findViewById<TextView>(R.id.meet_tab_2)?.textSize = 19f
                requireView().findViewById<TextView>(R.id.meet_tab_1)?.textSize = 24f
                requireView().findViewById<View>(R.id.meet_line_1)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.meet_line_2)?.visibility = View.GONE
            }

            1 -> {
                mViewPager?.currentItem = 1
                requireView().findViewById<TextView>(R.id.meet_tab_2)?.textSize = 24f
                requireView().findViewById<TextView>(R.id.meet_tab_1)?.textSize = 19f
                requireView().findViewById<View>(R.id.meet_line_1)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.meet_line_2)?.visibility = View.VISIBLE

            }
        }
    }

    /**
     * Stays null until initView finds the pager in rootView.
     */
    var mViewPager: ViewPager? = null


    /**
     * Runs on the main thread for each NEW_EXPIRE_TIME event. The string argument is ignored, and
     * the remaining time is recomputed from the stored purchase model after 300 ms.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("NEW_EXPIRE_TIME")])
    fun updateCountDown(expireTime: String) {
        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.let { view ->
            ThreadUtils.postDelayed(
                {
                    CommonConfig.instance.skuModel?.let { model ->
                        view.setCountDown(model.expireTime - System.currentTimeMillis())
                    }
                }, 300
            )
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("HAS_BUY_SPECIAL")])
    fun updateSpecial(ignore: String) {
        requireView().findViewById<RechargeImageButton>(R.id.recharge_coin)?.let {
            it.stopCountDown()
            buyCountDownPopPop?.dismiss()
        }


    }

    companion object {

        @JvmStatic
        fun newInstance(): MeetTabFragment {
            // Gives the fragment an empty arguments bundle.
            return MeetTabFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
