/*
 * Hosts a ViewPager2 of GirlReceiveRankFragment pages, one page per recognised rank key, with a
 * MagicIndicator tab strip kept in step with it. createWithGirl puts the girl into the fragment
 * arguments, and initView reads it back once the activity is created. The rank keys default to
 * daily and weekly, but CommonConfig's messageList replaces them when it is non-empty. Each key is
 * mapped to a localized title and a page, so titles and fragments stay index-aligned. Tab clicks
 * move the pager, and pager callbacks move the indicator.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.example.config.CommonConfig
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.cl
import com.example.config.model.Girl
import lover.heart.date.sweet.sweetdate.R
import me.jessyan.autosize.utils.AutoSizeUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class GirlRankTabFragment : BaseJavisFragment() {
    var girl: Girl? = null;
    /**
     * These are the default rank keys. initMagicIndicator replaces them with messageList when that
     * list is non-empty.
     */
    val rankList: MutableList<String> = mutableListOf("dailyRank", "weeklyRank")
    /**
     * These English defaults are cleared and rebuilt from string resources before the navigator
     * reads them, so they are never displayed.
     */
    var titles: MutableList<String> = mutableListOf("Daily Rank", "Weekly Rank")
    /**
     * Index i holds the page for titles[i]. Both lists are filled together in initMagicIndicator.
     */
    var fragments = mutableListOf<Fragment>()
    companion object {
        private const val GIRL_UDID = "girl_udid"
        private const val GIRL = "girl"
        @JvmStatic
        fun newInstance(girl: Girl?) = createWithGirl(girl)

        fun getGirlArgKey(): String {
            return GIRL
        }

        // Stores the girl as a Serializable under the key from getGirlArgKey. initView reads the
        // same key, so the two must agree. A null girl is stored as null.
        fun createWithGirl(girl: Girl?) = GirlRankTabFragment().apply {
            arguments = Bundle().apply {
                putSerializable(getGirlArgKey(), girl)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_girl_rank_tab, container, false)
    }

    /**
     * Setup runs here rather than in onCreateView because initMagicIndicator calls requireView(),
     * which needs the view to exist already.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    fun initView() {
        girl = arguments?.getSerializable(getGirlArgKey()) as Girl?
        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        val messageList = CommonConfig.getInstance().messageList
        if (messageList.isNotEmpty()){
            rankList.clear()
            rankList.addAll(messageList)
        }
        // Both lists are cleared before refilling, so they keep the same length and order and tab
        // i always maps to page i.
        titles.clear()
        fragments.clear()
        rankList.forEach {
            // A key not listed here gets neither a page nor a tab title.
            when(it){
                "dailyRank" ->{
                    titles.add(resources.getString(R.string.daily_rank))
                }
                "weeklyRank" ->{
                    titles.add(resources.getString(R.string.weekly_rank))
                }
                "allRank" ->{
                    titles.add(resources.getString(R.string.all_rank))
                }
                else -> return@forEach
            }
            // Reached only for the three known keys. Each page gets the same girl plus its rank
            // key. For example, messageList ["weeklyRank", "foo", "allRank"] gives two tabs,
            // Weekly and then All.
            fragments.add(GirlReceiveRankFragment.newInstance(girl, it))
        }
        // Keeps up to three pages on each side of the current one alive. That covers every page
        // when there are at most four keys, so switching tabs does not recreate them.
        requireView().findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = 3

        // Passing childFragmentManager and this fragment's lifecycle makes the pages children of
        // this fragment.
        requireView().findViewById<ViewPager2>(R.id.pager)
            .adapter = RankTabPageAdapter(fragments, childFragmentManager, lifecycle)

        requireView().findViewById<MagicIndicator>(R.id.rank_tab).setBackgroundResource(R.drawable.rank_button_bg)

        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // The line height equals the 45dp tab height and the radius is half of it, so the
                // indicator draws as a pill behind the selected title. Integer halving means a
                // 135px height gives a radius of 67.
                val buttonHeight = AutoSizeUtils.dp2px(getContext(), 45f)
                indicator.lineHeight = buttonHeight.toFloat()
                indicator.roundRadius = (buttonHeight / 2).toFloat()
                indicator.setColors(Color.parseColor("#FF7F35E8"))
                return indicator
            }

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.setPadding(
                    AutoSizeUtils.dp2px(getContext(), 20f),
                    0,
                    AutoSizeUtils.dp2px(getContext(), 20f),
                    0
                )
                clipPagerTitleView.text = titles[i]
                clipPagerTitleView.setTextColor(Color.WHITE)
                clipPagerTitleView.clipColor = Color.WHITE
                // Clicking title i selects page i. The indicator then updates through the
                // page-change callback registered below.
                clipPagerTitleView.cl {
                    requireView().findViewById<ViewPager2>(R.id.pager).currentItem = i
                }
                return clipPagerTitleView
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.rank_tab).navigator = navigator

        // Forwards every pager event to the MagicIndicator. Without these calls, swiping between
        // pages would leave the highlighted tab unchanged.
        requireView().findViewById<ViewPager2>(R.id.pager)?.registerOnPageChangeCallback(
            object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageSelected(position)
                }

                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {
                    requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageScrollStateChanged(state)
                }
            })
    }

}
