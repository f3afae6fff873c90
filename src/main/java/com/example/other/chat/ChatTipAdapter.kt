/*
 * Shows a list of plain strings as chat tip rows, using the layout id passed in.
 */
package com.example.other.chat

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.other.R

class ChatTipAdapter constructor(
    @LayoutRes private val layoutResId: Int,
    list: MutableList<String>? = null
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId,list) {

    /**
     * Runs for each bound row and puts the string in msg_tip, so the given layout must contain
     * that id.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
      holder.setText(R.id.msg_tip,item)
    }
}
