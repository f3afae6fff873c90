/*
 * Binds each TagList to a row showing its showName. The row whose adapter position equals
 * mCurrentLocation gets the select background and text colour, and every other row gets the normal
 * ones.
 */
package com.example.config.area

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R
import com.example.config.model.TagList

class AreaListAdapter(layoutResId: Int, data: MutableList<TagList>) :
        BaseQuickAdapter<TagList, BaseViewHolder>(layoutResId, data)
{
    /**
     * Position of the highlighted row, compared with the holder's adapter position. It starts at
     * 0, so the first row is highlighted until setLocation changes it.
     */
    var mCurrentLocation=0

    /**
     * A null location is ignored and keeps the current highlight. Nothing here notifies the
     * adapter, so rows already bound keep their old look until they are rebound.
     */
    fun setLocation(location:Int?){
        if (location != null) {
            mCurrentLocation=location
        }
    }
    override fun convert(holder: BaseViewHolder, item: TagList) {
        val text = holder.getView<TextView>(R.id.item_area)
        if (holder!!.adapterPosition==mCurrentLocation){
            text!!.setBackgroundResource(R.drawable.item_area_list_select_bg)
            text!!.setTextColor(Color.parseColor("#FF4444"))
        }else{
            text!!.setBackgroundResource(R.drawable.item_area_list_normal_bg)
            text!!.setTextColor(Color.parseColor("#B5B5B5"))
        }
        text!!.text=item.showName
    }
}
