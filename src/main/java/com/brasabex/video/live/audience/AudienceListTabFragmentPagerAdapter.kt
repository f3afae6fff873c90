/*
 * Gives a pager the supplied fragments in list order. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the visible page reaches the resumed state.
 */
package com.brasabex.video.live.audience

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class AudienceListTabFragmentPagerAdapter(
    var mList: List<Fragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {


        return mList.size
    }

    override fun getItem(i: Int): Fragment {


        return mList[i]
    }
}
