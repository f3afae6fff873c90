/*
 * Binds plain strings to rows as their text. The row whose adapter position equals
 * mCurrentLocation gets the select background and colour, and every other row gets the normal
 * ones.
 */
package com.example.config.area

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R

class AreaListAdapterOne(layoutResId: Int, data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data)
{
    /**
     * Highlighted row position, 0 by default, so the first row starts selected.
     */
    var mCurrentLocation=0

    /**
     * Null leaves the highlight unchanged. Already bound rows only change once the adapter rebinds
     * them.
     */
    fun setLocation(location:Int?){
        if (location != null) {
            mCurrentLocation=location
        }
    }
    /**
     * Styling is set on both branches because recycled holders keep the previous row's background
     * and colour.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        val text = holder.getView<TextView>(R.id.item_area)
        if (holder!!.adapterPosition==mCurrentLocation){
            text!!.setBackgroundResource(R.drawable.item_area_list_select_bg)
            text!!.setTextColor(Color.parseColor("#FF4444"))
        }else{
            text!!.setBackgroundResource(R.drawable.item_area_list_normal_bg)
            text!!.setTextColor(Color.parseColor("#B5B5B5"))
        }
        text!!.text=item
    }
}
