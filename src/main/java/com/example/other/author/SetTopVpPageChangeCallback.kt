/*
 * On each ViewPager2 page selection, shows the play control only if the selected detail entry is a
 * video and hides it otherwise.
 */
package com.example.other.author

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.example.config.model.SwipeDetialModel
import com.example.other.R

internal class SetTopVpPageChangeCallback(
    private val detailList: ArrayList<SwipeDetialModel>?,
    private val fragment: AuthorFragment
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // A position past the end of the list falls to the hide branch. detailList must be
        // non-null.
        if (position < detailList!!.size && detailList[position].isVideo) {
            // The fragment must have a view. A missing play_control view is skipped.
            fragment.view!!.findViewById<View>(R.id.play_control)?.visibility = View.VISIBLE
        } else {
            fragment.view!!.findViewById<View>(R.id.play_control)?.visibility = View.GONE
        }
    }
}
