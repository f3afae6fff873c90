/*
 * Feeds a pager one page per fragment in the given list, in list order.
 */
package com.example.other.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class HomeTabAdapter(fm: FragmentManager, private val data: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm, 0) {

    override fun getCount() = data.size

    override fun getItem(i: Int) = data[i]

    /**
     * POSITION_NONE marks every page as gone, so notifyDataSetChanged rebuilds all pages instead
     * of keeping old ones.
     */
    override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

    private var baseId: Int = 0
}
