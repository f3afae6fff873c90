/*
 * Binds tag names into a BaseQuickAdapter list, and when showNum is set and the row layout has a
 * tv_num view, also shows each tag's count as "x" followed by the number.
 */
package com.example.other.author

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.TagList
import com.example.other.R

class AuthorTagNumAdapter(layoutResId: Int, data: MutableList<TagList>?) : BaseQuickAdapter<TagList, BaseViewHolder>(layoutResId, data) {

    var showNum: Boolean = false

    override fun convert(holder: BaseViewHolder, item: TagList) {
        holder.getView<TextView>(R.id.item_tag).text = item.showName
        val tv_num = holder.getViewOrNull<TextView>(R.id.tv_num)
        // With showNum false, or no tv_num in the layout, the count view's visibility is left as
        // the layout or a recycled row set it. A null num counts as 0 and hides the view; a num of
        // 3 shows "x3".
        if (tv_num != null && showNum) {
            if ((item.num ?: 0) > 0) {
                tv_num.text = "x${item.num}"
                tv_num.visibility = View.VISIBLE
            } else {
                tv_num.visibility = View.GONE
            }

        }
    }

}
