/*
 * Binds each TagList's showName into the item_tag text view of every row, with the row layout and
 * the initial list supplied by the caller through BaseQuickAdapter.
 */
package com.example.other.author

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.TagList
import com.example.other.R

class AuthorTagAdapter(layoutResId: Int, data: MutableList<TagList>?) : BaseQuickAdapter<TagList, BaseViewHolder>(layoutResId, data) {

    var showNum: Boolean = false

    override fun convert(holder: BaseViewHolder, item: TagList) {
        holder.getView<TextView>(R.id.item_tag).text = item.showName
    }

}
