/*
 * Feeds ViewPager2 the prebuilt fragments from mList, one page per list entry.
 */
package lover.heart.date.sweet.sweetdate.backpack

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class BackPackFragmentPagerAdapter(
    var mList: List<Fragment>,
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        // Returns the instance already held in the list instead of building a new one.
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
