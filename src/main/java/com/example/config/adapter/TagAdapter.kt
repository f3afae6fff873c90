/*
 * Binds tag chips and records selected ones as adapter positions in selectedPositionList, kept in
 * the order they were chosen. Each bind sets the chip background by membership in that list and
 * installs a debounced click that toggles the position. Adding a fourth position drops the oldest
 * one and rebinds its row, so at most three remain selected.
 */
package com.example.config.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R
import com.example.config.ViewClickUtils
import com.example.config.model.TagList

class TagAdapter(layoutResId: Int, list: MutableList<TagList>?) :
    BaseQuickAdapter<TagList, BaseViewHolder>(layoutResId, list) {
    // 保存所有选择了的标签
    var selectedPositionList = ArrayList<Int>()
    override fun convert(holder: BaseViewHolder, item: TagList) {
        val tagView = holder.getView<TextView>(R.id.item_tag)
        tagView.text = item.showName
        if (selectedPositionList.contains(holder.adapterPosition)) {
            tagView.setBackgroundResource(R.drawable.item_user_tag_selected_bg)
        } else {
            tagView.setBackgroundResource(R.drawable.item_user_tag_bg)
        }
        ViewClickUtils.clickDebounced(tagView){
            if (selectedPositionList.contains(holder.adapterPosition)) {  // 假如包含了当前点击的
                // Because the list holds Int, remove here removes by value, not by index; removeAt
                // further down is the call that removes by index.
                selectedPositionList.remove(holder.adapterPosition)  // 假如原来点击过 -> 那移除
                tagView.setBackgroundResource(R.drawable.item_user_tag_bg)
            } else {
                selectedPositionList.add(holder.adapterPosition)  // 假如没有点击过 -> 加入集合
                tagView.setBackgroundResource(R.drawable.item_user_tag_selected_bg)
                // For example, with selections [2, 5, 7], tapping 9 gives [2, 5, 7, 9], then 2 is
                // dropped and row 2 is rebound with the unselected background, leaving [5, 7, 9].
                if (selectedPositionList.size > 3) {
                    val firstPosition = selectedPositionList[0]
                    selectedPositionList.removeAt(0)
                    notifyItemChanged(firstPosition)
                }
            }
        }
    }
}
