/*
 * Binds each string of a list to a row and pairs it with a one-based index: the row at layout
 * position 0 shows "1", and position 4 shows "5".
 */
package com.example.config.PopuWindows

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R

class CPLevelDescListAdapter : BaseQuickAdapter<String, BaseViewHolder> {
    constructor(layoutResId: Int, data: MutableList<String>?) : super(layoutResId, data)

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.position_tv, (holder.layoutPosition + 1).toString())
        holder.setText(R.id.desc_tv, item)
    }
}
