/*
 * Shows one rank type, taken from the fragment arguments, as two pages of
 * ItemLuckyGirlRankFragment: the day rank at index 0 and the week rank at index 1. Two text tabs
 * and the pager are kept in step through setTabStart and setTabEnd. A tab click passes true, which
 * moves the pager and recolors both tabs. A swipe reaches onPageSelected, which passes false and
 * only recolors. Either path ends with the same colors for the same page. initView opens on the
 * week page.
 */
package com.example.config.luckygift

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.example.config.R
import com.example.config.singleClick
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.RankFilterState

class ChildLuckyGirlRankFragment : BaseJavisFragment() {
    var mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Empty until onCreate copies the argument stored under TYPE_KEY, with a missing value
     * becoming "". onCreate runs before onViewCreated, so initView always sees the final value.
     */
    var type: String = ""

    private fun initView() {
        mFragments.clear()
        // This insertion order fixes the index meaning that setTabStart (index 0) and setTabEnd
        // (index 1) rely on.
        mFragments.add(ItemLuckyGirlRankFragment.newInstance(type, RankFilterState.getDayRank()))
        mFragments.add(ItemLuckyGirlRankFragment.newInstance(type, RankFilterState.getWeekRank()))
        requireView().findViewById<ViewPager2>(R.id.rank_vp)?.run {
            offscreenPageLimit = 2
            adapter = AllLuckyGirlPagerAdapter(childFragmentManager, mFragments, lifecycle)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageSelected(position: Int) {
                    // Passing false avoids setting currentItem to the page the pager has just
                    // selected; only the tab colors change.
                    if (position == 0) {
                        setTabStart(false)
                    }else{
                        setTabEnd(false)
                    }
                }

            })
        }
        requireView().findViewById<TextView>(R.id.tab_child_start)?.run {
            singleClick {
                setTabStart(true)
            }
        }
        requireView().findViewById<TextView>(R.id.tab_child_end)?.run {
            singleClick {
                setTabEnd(true)
            }
        }
        // Starts on index 1, the week page, and colors the end tab as the selected one.
        setTabEnd(true)
    }
    /**
     * The flag only decides whether the pager moves to index 1; the recoloring always happens. The
     * end tab gets "#FF8771FF" and the start tab "#80A89FDA", and setTabStart applies the same
     * pair the other way round.
     */
    private fun setTabEnd(end: Boolean) {
        if (end) {
            requireView().findViewById<ViewPager2>(R.id.rank_vp)?.run {
                currentItem = 1
            }
        }
        requireView().findViewById<TextView>(R.id.tab_child_start)?.run {
            setTextColor(Color.parseColor("#80A89FDA"))
        }
        requireView().findViewById<TextView>(R.id.tab_child_end)?.run {
            setTextColor(Color.parseColor("#FF8771FF"))
        }
    }
    private fun setTabStart(start: Boolean) {
        if (start) {
            requireView().findViewById<ViewPager2>(R.id.rank_vp)?.run {
                currentItem = 0
            }
        }
        requireView().findViewById<TextView>(R.id.tab_child_start)?.run {
            setTextColor(Color.parseColor("#FF8771FF"))
        }
        requireView().findViewById<TextView>(R.id.tab_child_end)?.run {
            setTextColor(Color.parseColor("#80A89FDA"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the value that create stored, so a fragment built without create gets an
        // empty type.
        type = arguments?.getString(TYPE_KEY).orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lucky_girl_rank_child, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        @JvmStatic
        fun newInstance(type: String): ChildLuckyGirlRankFragment {
            return create(type)
        }

        private const val FRAGMENT_TYPE = "FRAGMENT_TYPE"
        /**
         * Public alias of the private key, shared by create when writing the type and onCreate
         * when reading it back.
         */
        val TYPE_KEY = FRAGMENT_TYPE
        fun create(type: String): ChildLuckyGirlRankFragment {
            val fragment = ChildLuckyGirlRankFragment()
            val args = Bundle().apply {
                putString(TYPE_KEY, type)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
