/*
 * Pager adapter over a caller-supplied fragment list. It serves the stored instances by position
 * and reports every page as changed, so updateData rebuilds the pager. RecommendFragment pages are
 * left undestroyed when they leave the window.
 */
package lover.heart.date.sweet.sweetdate.meet

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendFragment

class RecommendTabAdapter(var fm: FragmentManager, private val data: MutableList<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment {
        // Returns the stored instance instead of creating a new one.
        return data[position]
    }

    // RecommendFragment pages are kept instead of being destroyed
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        val frag = obj as Fragment
        if (frag !is RecommendFragment) {
            super.destroyItem(container, position, frag)
        }

    }

    override fun getCount(): Int {
        return data.size
    }

    fun updateData(mlist: List<Fragment>) {
        // Clears the same list object passed to the constructor, so the caller's list changes as
        // well.
        data.clear()
        data.addAll(mlist)
        notifyDataSetChanged()
    }

    // Forces every page to be rebuilt after notifyDataSetChanged
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }



}
