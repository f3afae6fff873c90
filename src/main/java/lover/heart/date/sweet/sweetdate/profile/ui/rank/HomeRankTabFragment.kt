/*
 * Builds a ranking screen with one swipeable tab per rank type and a title strip that follows the
 * swipes. When the host activity is created, initView reads the entry type from the arguments and
 * sets up the back button and top padding to match. It then fills tabList and tabFragmentList from
 * the config's rank type list and calls initTab. initTab attaches those fragments to the
 * ViewPager2 and builds the MagicIndicator titles from tabList, so the two lists must stay
 * index-aligned. Every step uses requireView, so the fragment's view must already exist.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.example.config.CommonConfig
import com.example.config.ViewClickUtils
import com.example.config.DensityUtils
import com.example.config.StatusBarUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.HomeAloneTypes
import com.example.config.config.RankTypes
import com.example.config.config.TypeConfig
import com.example.config.view.titles.ScaleTransitionPagerTitleView

import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.AloneRankActivity

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import org.jetbrains.anko.topPadding

@Suppress("DEPRECATION")
class HomeRankTabFragment : BaseJavisFragment() {

    /**
     * Read from the arguments in initView; HomeAloneTypes.alone shows a back button and no top
     * padding, and any other value hides it and adds 60dp.
     */
    var entranceType: String? = null
    /**
     * tabList[i] is the title for tabFragmentList[i]; initView always appends to both lists
     * together, and initTab relies on them having the same length and order.
     */
    var tabList: ArrayList<String> = arrayListOf()
    var tabFragmentList: ArrayList<Fragment> = arrayListOf()

    companion object {

        // The key newInstance writes the entry type under and initView reads it back from.
        private const val EntranceType = "EntranceType"

        fun getEntranceTypeKey(): String = EntranceType

        @JvmStatic
        fun newInstance(entranceType: String = HomeAloneTypes.home): HomeRankTabFragment {
            return HomeRankTabFragment().apply {
                val args = Bundle()
                arguments = args
                args.putString(getEntranceTypeKey(), entranceType)
            }
        }

    }


    /**
     * Call only after initView has filled both lists and the view is created, because requireView
     * throws before then.
     */
    fun initTab() {
        val pager: ViewPager2 = requireView().findViewById(R.id.rank_pager)
        val adapter = RankTabFragmentPagerAdapter(
            tabFragmentList, childFragmentManager, lifecycle
        )
        pager.adapter = adapter

        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The title count comes from tabList while the page count comes from tabFragmentList,
            // which is why the two must match.
            override fun getCount(): Int {
                return tabList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)

                titleView.text = tabList[index]

                // Only the tab whose label equals the online label gets a left icon; every other
                // tab is explicitly given no drawable.
                if (tabList[index] == RankTypes.onlineTabLabel) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_rank_online,
                        0,
                        0,
                        0
                    )
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }


                titleView.setNormalColor(ContextCompat.getColor(requireActivity(),R.color.font3))
                titleView.setSelectedColor(ContextCompat.getColor(requireActivity(),R.color.pink))

                titleView.textSize = 18f
                // Tapping title i moves the pager to page i, and the indicator then follows
                // through the page callback registered below.
                ViewClickUtils.clickWithThrottle(titleView) {
                    requireView().findViewById<ViewPager2>(R.id.rank_pager).currentItem = index
                }

                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the underline at the fixed 20dp lineWidth instead of sizing
                // it to the title text.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(requireActivity(),R.color.pink))
                return indicator
            }
        }


        requireView().findViewById<MagicIndicator>(R.id.rank_tab).navigator = commonNavigator

        // Forwards every scroll state, offset and selection from the pager to the MagicIndicator;
        // without this the underline and title colours would not track swipes.
        requireView().findViewById<ViewPager2>(R.id.rank_pager)?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(R.id.rank_tab)?.onPageSelected(position)
            }
        })

        // With two or more pages the screen opens on index 1 without animation. For example, the
        // types received, newGirls and online give Girls, NewGirls and the online label, and the
        // pager opens on NewGirls. A single tab stays at 0.
        if ((requireView().findViewById<ViewPager2>(R.id.rank_pager)?.adapter?.itemCount
                ?: 0) > 1
        ) {
            requireView().findViewById<ViewPager2>(R.id.rank_pager)?.setCurrentItem(1, false)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home_rank_tab, container, false)

    fun initView() {
        // A missing key falls back to home.
        entranceType = arguments?.getString(EntranceType, HomeAloneTypes.home)


        activity?.let {
            // Status bar padding is applied to the tab strip so it sits below the status bar.
            StatusBarUtils.setLightStatusBarAndPadding(it, requireView().findViewById<MagicIndicator>(R.id.rank_tab))
        }
        if (entranceType == HomeAloneTypes.alone) {
            requireView().findViewById<ImageView>(R.id.back)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_fragment_home_tab_layout)?.let {
                // hands the dp-converted value to an Anko view setter
                it.topPadding = DensityUtils.dpToPx(0f)
            }
            requireView().findViewById<ImageView>(R.id.back)?.let {
                // The back button only finishes the host when it is an AloneRankActivity; in any
                // other host the tap does nothing.
                ViewClickUtils.clickWithThrottle(it) {
                    (activity as? AloneRankActivity)?.finish()
                }
            }
        } else {
            requireView().findViewById<ImageView>(R.id.back)?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_fragment_home_tab_layout)?.let {
                it.topPadding = DensityUtils.dpToPx(60f)
            }
        }

        // Cleared first so that running initView again rebuilds the tabs rather than appending
        // duplicates.
        tabList.clear()
        tabFragmentList.clear()
        CommonConfig.instance.configData?.let {
            // Tabs appear in the config's order. Unrecognised types are skipped, and a repeated
            // type produces a repeated tab.
            it.rankTypeList?.forEach { type ->
                when(type) {
                    RankTypes.receivedRankType -> {
                        tabList.add("Girls")
                        // The received and sent tabs pass the literals "received" and "sent" to
                        // the child, while the other tabs pass their constants.
                        tabFragmentList.add(RankTabFragment.newInstance("received"))
                    }
                    RankTypes.newGirlsRankType -> {
                        tabList.add("NewGirls")
                        tabFragmentList.add(RankTabFragment.newInstance(RankTypes.newGirlsRankType))
                    }
                    RankTypes.onlineRankType -> {
                        tabList.add(RankTypes.onlineTabLabel)
                        tabFragmentList.add(RankTabFragment.newInstance(RankTypes.onlineRankType))
                    }
                    RankTypes.sentRankType -> {
                        tabList.add("Boys")
                        tabFragmentList.add(RankTabFragment.newInstance("sent"))
                    }
                    TypeConfig.BALANCE_TYPE_CP -> {
                        tabList.add("CP")
                        tabFragmentList.add(RankTabFragment.newInstance(TypeConfig.BALANCE_TYPE_CP))
                    }
                }
            }
        }

        // A null config, a null list or no recognised type leaves the screen with a single Girls
        // tab, so the pager is never empty.
        if (tabList.isEmpty()) {
            tabList.add("Girls")
            tabFragmentList.add(RankTabFragment.newInstance("received"))
        }

        initTab()
    }

    /**
     * onActivityCreated runs after onCreateView, so the view that initView and initTab look up
     * through requireView exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }
}
