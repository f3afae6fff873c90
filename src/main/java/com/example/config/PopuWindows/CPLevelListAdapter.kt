/*
 * Binds each string to a row label and highlights only the row whose layout position equals
 * currentPosition; every other row gets the gray background and text color.
 */
package com.example.config.PopuWindows

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R

class CPLevelListAdapter : BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is highlighted; changing it restyles rows only when they are
     * bound again.
     */
    var currentPosition = 0

    constructor(layoutResId: Int, data: MutableList<String>?) : super(layoutResId, data)

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.position_tv, item)
        if (currentPosition == holder.layoutPosition) {
            holder.setBackgroundResource(R.id.position_tv, R.drawable.cp_orange_bg)
            holder.setTextColor(R.id.position_tv, Color.parseColor("#ff4444"))
        } else {
            holder.setBackgroundResource(R.id.position_tv, R.drawable.cp_gray_bg)
            holder.setTextColor(R.id.position_tv, Color.parseColor("#B5B5B5"))
        }
    }
}
