/*
 * Serves pages to a ViewPager2 from a list of fragment instances passed in: each position returns
 * the existing entry at that index, and the count follows the list size.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class RankTabPageAdapter(var mList: MutableList<Fragment>, fm: FragmentManager, lifecycle: Lifecycle):
    FragmentStateAdapter(fm, lifecycle) {

    override fun createFragment(position: Int): Fragment {
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
