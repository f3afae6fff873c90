/*
 * Shows a fixed, caller-supplied list of fragments in a ViewPager2, where page position maps
 * directly to list index and the page count is the list size.
 */
package com.example.config.luckygift

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class AllLuckyGirlPagerAdapter(
    fragmentManager: FragmentManager,
    list: List<Fragment>,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    lateinit var fragmentManager: FragmentManager
    lateinit var list: List<Fragment>

    init {
        this.fragmentManager = fragmentManager
        this.list = list
    }

    /**
     * Hands back the stored instance instead of building a new one. A position outside 0 until
     * list.size makes the list access throw.
     */
    override fun createFragment(position: Int): Fragment {
        return list[position]
    }

    override fun getItemCount(): Int {

        return list.size
    }


}
