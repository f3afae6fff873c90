/*
 * Builds a two-tab ranking screen whose tab titles, bus payloads and child pages are kept in three
 * lists filled in the same index order. initView uses requireView, so it runs from onViewCreated.
 * It fills the lists, attaches the pager adapter, and builds a MagicIndicator navigator that reads
 * the title list for its tab count and labels. A page-change callback relays scroll and selection
 * events to that indicator. After the first selection, the callback also posts the selected page's
 * tabType under "UI_LUCKY_MY_RANK". A bus subscriber resizes the pager from a height stored in
 * CommonConfig.
 */
package com.example.config.luckygift

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.singleClick
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.RankFilterState
import com.example.config.view.CommonPagerIndicator
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class AllLuckyGirlRankFragment : BaseJavisFragment() {
    /**
     * Starts false and is set to true by the first onPageSelected. Nothing shown resets it, so
     * every later selection is posted, even after initView runs again.
     */
    var isTab: Boolean = false
    /**
     * mFragments, title and tabType are index-aligned: index 0 holds the girl entries and index 1
     * the boy entries, so a pager position can index any of them.
     */
    var mFragments: MutableList<Fragment> = ArrayList()
    val title: MutableList<String> = ArrayList()
    val tabType: MutableList<String> = ArrayList()

    private fun initView() {
        // Clearing first keeps the three lists aligned and free of duplicates if initView runs
        // again on a recreated view.
        title.clear()
        tabType.clear()
        mFragments.clear()
        title.add(resources.getString(R.string.lucky_rank_girl_tab))
        title.add(resources.getString(R.string.lucky_rank_boy_tab))
        tabType.add(RankFilterState.getGirlType())
        tabType.add(RankFilterState.getBoyType())
        mFragments.add(ChildLuckyGirlRankFragment.newInstance(RankFilterState.getGirlType()))
        mFragments.add(ChildLuckyGirlRankFragment.newInstance(RankFilterState.getBoyType()))
        requireView().findViewById<ViewPager2>(R.id.lucky_rank_vp)?.run {
            // With only two pages, a limit of 2 keeps both child pages alive instead of recreating
            // one on each swipe.
            offscreenPageLimit = 2
            // Pages are nested fragments, so they go to childFragmentManager. Inside run,
            // lifecycle resolves to this fragment's lifecycle.
            adapter = AllLuckyGirlPagerAdapter(childFragmentManager, mFragments, lifecycle)
        }
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            // Each tab's indicator draws the lucky_girl_rank_tab_btn drawable at 140 by 35 dp,
            // converted to pixels through DensityUtils.dip2px.
            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = CommonPagerIndicator(context)
                indicator.mode = 2
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.drawableHeight = DensityUtils.dip2px(35f).toFloat()
                indicator.drawableWidth = DensityUtils.dip2px(140f).toFloat()
                indicator.setIndicatorDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.lucky_girl_rank_tab_btn
                    )
                )
                return indicator
            }

            // The title and click target share the same index. A click only changes the pager
            // page, and the pager callback below then updates the indicator and posts the event.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val titleView = SimplePagerTitleView(context)
                titleView.text = title[index]
                titleView.normalColor = Color.parseColor("#FFA47A8D")
                titleView.selectedColor = Color.parseColor("#FFDA3E8B")
                titleView.textSize = 16f
                titleView.typeface =
                    ResourcesCompat.getFont(context, R.font.lora_bold)

                // The view is looked up again at click time instead of being captured, so the
                // click acts on whatever view the fragment holds at that moment.
                titleView.singleClick {
                    requireView().findViewById<ViewPager2>(R.id.lucky_rank_vp)
                        ?.setCurrentItem(index)
                }
                return titleView
            }

        }
        requireView().findViewById<MagicIndicator>(R.id.tab_layout)?.run {
            navigator = commonNavigator
        }
        requireView().findViewById<ViewPager2>(R.id.lucky_rank_vp)?.run {
            // The navigator is not bound to the pager directly. This callback forwards all three
            // pager events so the tab highlight follows swipes and programmatic page changes.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The first selection comes from the initial page setup and is not reported
                    if (isTab) {
                        // For example, swiping to position 0 posts tabType[0], the value from
                        // RankFilterState.getGirlType().
                        RxBus.get().post("UI_LUCKY_MY_RANK", tabType[position])
                    }
                    isTab = true
                    // The indicator is updated on every selection, including the first one, which
                    // is not posted.
                    requireView().findViewById<MagicIndicator>(R.id.tab_layout)?.run {
                        onPageSelected(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.tab_layout)?.run {
                        onPageScrollStateChanged(state)
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    requireView().findViewById<MagicIndicator>(R.id.tab_layout)?.run {
                        onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }
                }

            })
        }
        // The callback is registered before this line, so opening on index 1 (the boy page) still
        // reaches onPageSelected. Because isTab is still false there, the indicator moves but no
        // event is posted.
        requireView().findViewById<ViewPager2>(R.id.lucky_rank_vp)?.run {
            currentItem = 1
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_lucky_girl_rank_all, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared CommonConfig tabIndex whenever this fragment is destroyed.
        CommonConfig.getInstance().tabIndex = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    /**
     * Runs on the main thread for the "UI_LUCKY_GIRL_RANK" tag. The new height is read from
     * CommonConfig.luckyRankPagerHeight in dp and converted with dip2px. Reassigning layoutParams,
     * rather than only mutating them, makes the pager lay out again at that height.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UI_LUCKY_GIRL_RANK")])
    fun setViewPagerHeight(height: String) {
        requireView().findViewById<ViewPager2>(R.id.lucky_rank_vp)?.run {
            layoutParams = requireView().findViewById<ViewPager2>(R.id.lucky_rank_vp)?.layoutParams?.apply {
                this.height = DensityUtils.dip2px(CommonConfig.getInstance().luckyRankPagerHeight.toFloat())
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AllLuckyGirlRankFragment {
            return create()
        }
        /**
         * Attaches an empty arguments Bundle; newInstance only delegates here.
         */
        fun create(): AllLuckyGirlRankFragment {
            val fragment = AllLuckyGirlRankFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
