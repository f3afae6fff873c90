/*
 * Builds a ranking screen: a swipeable pager of rank pages with a tab strip above it. newInstance
 * stores the tab type in the arguments, and initView reads it back. initMagicIndicator then turns
 * a list of rank keys into matching title and page lists, gives the pages to a RankTabPageAdapter
 * and sets up the tab strip. Clicking a tab moves the pager, and a pager callback sends scroll and
 * selection events back to the strip, so the two stay in step. Setup needs the inflated view, so
 * it runs from onActivityCreated, after onCreateView.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.example.config.ActivityTracker
import com.example.config.ClickUtils
import com.example.config.CommonConfig
import com.example.config.DensityUtil
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.TypeConfig
import com.example.config.view.titles.ClipPagerTitleViewNew

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.RankActivity

import me.jessyan.autosize.utils.AutoSizeUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RankTabFragment : BaseJavisFragment() {

    companion object {
        /**
         * Argument key that newInstance writes and initView reads.
         */
        val FRAGMENT_TYPE = "fragment_type"

        @JvmStatic
        fun newInstance(tabType: String): RankTabFragment {
            return RankTabFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putString(FRAGMENT_TYPE,tabType)
                }
            }
        }
    }

    /**
     * Rebuilt by initMagicIndicator and handed to the pager adapter, which serves these same
     * instances by index.
     */
    var fragments: MutableList<Fragment> = mutableListOf()

    var tabType:String="received"

    /**
     * Default rank keys, used when the config returns an empty list.
     */
    val rankList= mutableListOf("dailyRank","weeklyRank")


    /**
     * Rebuilt with the same count and order as fragments, so tab i always matches pager item i.
     */
    var titles = mutableListOf(
        "Daily Rank",
        "Weekly Rank"
    )

    private fun initMagicIndicator() {
        // A non-empty config list replaces the defaults entirely; an empty one leaves them
        // unchanged.
        CommonConfig.getInstance().getMessageList().let {
            if (it.isNotEmpty()) {
                rankList.clear()
                rankList.addAll(it)
            }
        }
        // Both lists are cleared first, so the lists don't collect duplicates if setup runs again.
        titles.clear()
        fragments.clear()
        // Keys other than the three handled ones get neither a title nor a page, on any tab type.
        rankList.forEach {
            // For example, with keys dailyRank, allRank and weeklyRank on a tab type that is
            // neither CP nor ALL, this gives the titles Daily, History and Weekly and three
            // RankPageFragments in that order. With the ALL type it gives Daily and Weekly and two
            // pages.
            when (it) {
                "dailyRank" -> {
                    titles.add("Daily")
                }

                "allRank" -> {
                    if(tabType!= TypeConfig.BALANCE_TYPE_ALL) {
                        titles.add("History")
                    }
                }

                "weeklyRank" -> {
                    titles.add("Weekly")
                }

                else -> return@forEach
            }
            // CP tabs use their own page fragment; the history page is left out for the "all" tab type
            if(tabType==TypeConfig.BALANCE_TYPE_CP){
                fragments.add(CPRankPageFragment.newInstance(tabType,it))
            }else if(it== "allRank" &&tabType!= TypeConfig.BALANCE_TYPE_ALL){
                fragments.add(RankPageFragment.newInstance(tabType,it))
            }else if(it!="allRank"){
                fragments.add(RankPageFragment.newInstance(tabType,it))
            }
        }
        requireView().findViewById<ViewPager2>(R.id.pager).apply {
            adapter = RankTabPageAdapter(fragments, childFragmentManager, lifecycle)

        }

        val padding= DensityUtil.dp(5f)

        requireView().findViewById<MagicIndicator>(R.id.rank_tab).setBackgroundResource(R.drawable.bg_top_rank)
        requireView().findViewById<MagicIndicator>(R.id.rank_tab).setPadding(padding,padding,padding,padding)
        // With exactly two tabs the strip is fixed at 207dp wide; any other count keeps the width
        // from the layout.
        if(titles.size==2) {
      val    layoutParams=  requireView().findViewById<MagicIndicator>(R.id.rank_tab).layoutParams
            layoutParams.width= DensityUtil.dp(207f)
            requireView().findViewById<MagicIndicator>(R.id.rank_tab).layoutParams=layoutParams
        }
        requireView().findViewById<MagicIndicator>(R.id.rank_tab).setNavigator(
            CommonNavigator(context).apply {
              adapter=  object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return titles.size
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        return LinePagerIndicator(context).apply {
                            // The line is as tall as the tab, 30dp, with a corner radius of half
                            // that, so it draws as a full rounded highlight behind the selected
                            // title.
                            val dp=AutoSizeUtils.dp2px(this@RankTabFragment.context,30f)
                            lineHeight=dp.toFloat()
                            roundRadius=(dp/2).toFloat()
                            setColors(Color.parseColor("#FFFF6B44"))
                        }
                    }

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return ClipPagerTitleViewNew(context).apply {
                            initView(context)
                            setPadding(DensityUtil.dp(30f),0,DensityUtil.dp(30f),0)
                            text=titles[index]
                            textSize= DensityUtil.sp(14.0f)
                            // The unselected text colour depends on whether the activity in front
                            // is a RankActivity; the clip colour is white either way.
                            if(ActivityTracker.getCurrentActivity() is RankActivity) {
                                setTextColor(Color.WHITE)
                            }else{
                                setTextColor(ContextCompat.getColor(activity!!, R.color.color_99))
                            }
                            setClipColor(Color.WHITE)
                            // Tapping a tab jumps the pager to the same index, which works only
                            // because titles and fragments share their order.
                            ClickUtils.singleClick(this, block = {
                                requireView().findViewById<ViewPager2>(R.id.pager).currentItem=index
                            })
                        }
                    }
                }
            })
        // The pager forwards scroll, selection and state changes to the strip, so the highlight
        // follows swipes as well as taps.
        requireView().findViewById<ViewPager2>(R.id.pager)?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageScrolled(
                    position, positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageScrollStateChanged(state)

            }
        })

    }

    fun initView() {
        // Falls back to "received" when the argument is absent.
        tabType=arguments?.getString(FRAGMENT_TYPE,"received").toString()
        initMagicIndicator()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rank_tab, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView has returned the layout, so the requireView and findViewById
        // calls in setup can find the pager and the strip.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the page references held in the shared list once the fragment is destroyed.
        fragments.clear()
    }


}
