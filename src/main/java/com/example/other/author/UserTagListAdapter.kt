/*
 * Binds one tag group's TagList items as selectable chips and applies taps to a selection list
 * that every group adapter shares. setLocation adds or removes the tapped id. At the pendingCount2
 * cap (10 when null), it evicts the oldest id before adding. In the "Profession" group it swaps
 * out any previous profession, so that group keeps at most one choice. convert paints each chip
 * from the shared list. While isUpData is true, convert also records the selected profession ids
 * into selectProfession, and isUpData turns false once the last item is bound. The caller must
 * call notifyDataSetChanged after setLocation to repaint.
 */
package com.example.other.author

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.model.TagList

class UserTagListAdapter(layoutResId: Int, data: MutableList<TagList>?, var key: String, var hobbySelectList: ArrayList<Int>) : BaseQuickAdapter<TagList, BaseViewHolder>(layoutResId, data) {
    var selectProfession = ArrayList<Int>()
    /**
     * True until the first complete bind pass, so that selectProfession is filled only once from
     * the existing selection.
     */
    var isUpData = true

    // Toggles the tag at the position; "Profession" allows only one selected tag
    fun setLocation(position: Int) {
        // Tapping an id that is already selected removes it. Null ids are compared as -1.
        if (hobbySelectList.contains(data[position].tagId ?: -1)) {
            if (key == "Profession") selectProfession.remove(data[position].tagId ?: -1)
            hobbySelectList.remove(data[position].tagId ?: -1)
        } else if (hobbySelectList.size < (CommonConfig.getInstance().pendingCount2 ?: 10)) {
            if (key == "Profession" && selectProfession.size == 0) {
                selectProfession.add(data[position].tagId ?: -1)
                hobbySelectList.addAll(selectProfession)
            } else if (key == "Profession" && selectProfession.size > 0) {
                // Removes the earlier profession before adding the new one, so the total count
                // stays the same.
                hobbySelectList.remove(selectProfession[0])
                selectProfession.clear()
                selectProfession.add(data[position].tagId ?: -1)
                hobbySelectList.addAll(selectProfession)
            } else {
                hobbySelectList.add(data[position].tagId ?: -1)
            }
        } else {
            // At the cap, the oldest id at index 0 is dropped first. For example, with a cap of 3,
            // [5, 8, 9] plus a tap on 12 becomes [8, 9, 12].
            if (key == "Profession" && selectProfession.size == 0) {
                hobbySelectList.removeAt(0)
                selectProfession.add(data[position].tagId ?: -1)
                hobbySelectList.addAll(selectProfession)
            } else if (key == "Profession" && selectProfession.size > 0) {
                // Here the old profession is replaced directly, with no eviction from index 0, so
                // the count stays at the cap.
                hobbySelectList.remove(selectProfession[0])
                selectProfession.clear()
                selectProfession.add(data[position].tagId ?: -1)
                hobbySelectList.addAll(selectProfession)
            } else {
                hobbySelectList.removeAt(0)
                hobbySelectList.add(data[position].tagId ?: -1)
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: TagList) {
        val textView = helper.getView<TextView>(R.id.item_area)
        if (hobbySelectList.contains(item.tagId)) {
            textView.setBackgroundResource(R.drawable.item_user_tag_yes_bg)
            textView.setTextColor(Color.parseColor("#FF4444"))


            // The isUpData guard keeps later rebinds from adding the same profession id again.
            if (key == "Profession" && isUpData) {
                selectProfession.add(item.tagId!!)
            }

        } else {
            textView.setBackgroundResource(R.drawable.item_user_tag_no_bg)
            textView.setTextColor(Color.parseColor("#FF6F6F6F"))
        }

        textView.text = item.showName
        // Binding the last position ends the collection pass; for example, with 6 items this
        // happens at position 5.
        if (helper.adapterPosition == data.size - 1) isUpData = false

    }



}
