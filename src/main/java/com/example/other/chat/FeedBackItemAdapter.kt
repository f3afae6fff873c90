/*
 * Lists feedback nodes as rows that show each node's nodeShowTitle, with a divider line under
 * every row except the last.
 */
package com.example.other.chat

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.FeedbackNode
import com.example.other.R

class FeedBackItemAdapter(layoutResId: Int, data: MutableList<FeedbackNode>?) :
    BaseQuickAdapter<FeedbackNode, BaseViewHolder>(layoutResId, data) {


    override fun convert(holder: BaseViewHolder, item: FeedbackNode) {
        holder.setText(R.id.feedback_item_title, item.nodeShowTitle)

        // The line is hidden only on the final row. For example, with 3 items position 2 hides it
        // and positions 0 and 1 show it. Both branches set visibility because recycled rows keep
        // their old state.
        if (data.size - 1 == holder.adapterPosition) {
            holder.getView<View>(R.id.line).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.line).visibility = View.VISIBLE
        }

    }


}
