/*
 * Supplies ViewPager2 with a fixed, prebuilt list of fragments by position, hosted in the given
 * parent fragment.
 */
package com.example.config.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class CardDetailFragmentAdapter(var mList:List<Fragment>, fm: Fragment) : FragmentStateAdapter(fm) {
    override fun createFragment(position: Int): Fragment {
        return mList[position]
    }
    override fun getItemCount(): Int {
        return mList.size
    }


}
