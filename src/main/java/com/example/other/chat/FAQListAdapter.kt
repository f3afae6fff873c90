/*
 * Lists feedback nodes as FAQ rows and shows each node's nodeShowTitle.
 */
package com.example.other.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.FeedbackNode
import com.example.other.R

class FAQListAdapter(layoutResId: Int, data: MutableList<FeedbackNode>?) :
    BaseQuickAdapter<FeedbackNode, BaseViewHolder>(layoutResId, data) {

    /**
     * Runs for each bound row, so the layout passed in must contain faq_list_tv.
     */
    override fun convert(holder: BaseViewHolder, item: FeedbackNode) {
        holder.setText(R.id.faq_list_tv, item.nodeShowTitle)
    }
}
