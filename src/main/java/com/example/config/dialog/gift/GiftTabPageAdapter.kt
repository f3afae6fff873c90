/*
 * Serves a prebuilt list of fragments to ViewPager2 by position, returning the stored instance
 * each time. The page count equals the list size.
 */
package com.example.config.dialog.gift

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class GiftTabPageAdapter(
    var mList: List<Fragment>,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int = mList.size

    override fun createFragment(position: Int): Fragment {
        return mList[position]
    }

}
