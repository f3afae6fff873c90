/*
 * Renders rank rows through BaseQuickAdapter, whose convert fills each row from a RankUserItem. A
 * row shows a rank label, a round-bordered avatar, the nickname and the score. The divider under a
 * row is hidden only for the final entry.
 */
package com.example.config.luckygift.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.model.RankUserItem
import com.example.config.view.RoundedBorderTransform

class LuckyGirlRankAdapter(layoutResId: Int, data: MutableList<RankUserItem>?) : BaseQuickAdapter<RankUserItem, BaseViewHolder>(layoutResId, data) {

    private fun getIndexText(helper: BaseViewHolder): String {
        // The label is position plus 4, zero-padded to two digits: position 0 gives "04", position
        // 5 gives "09", position 6 gives "10". A position of -1 falls to the else branch and gives
        // "3".
        return if (helper.adapterPosition in 0..5) {
            "0" + (helper.adapterPosition + 4).toString()
        } else {
            "" + (helper.adapterPosition + 4)
        }
    }

    override fun convert(helper: BaseViewHolder, item: RankUserItem) {
        helper.getView<TextView>(R.id.item_index).text = getIndexText(helper)
        // The default round icon is shown while loading and on failure. The avatar gets a 2-unit
        // border in the given colour.
        Glide.with(ActivityTracker.getContext()).load(ImageUrlModel(item.avatar)).placeholder(R.drawable.default_icon_round).error(R.drawable.default_icon_round)
                .transform(RoundedBorderTransform(context, 2, Color.parseColor("#669B00FF"))).into(helper.getView<ImageView>(R.id.item_avatar))
        helper.getView<TextView>(R.id.item_name).text = item.nickname
        helper.getView<TextView>(R.id.item_coins_tv).text = item.score
        // Only the last row, at index size-1, hides its divider line. Every other row sets it
        // visible again, because a recycled row may have been the last one before.
        if (helper.adapterPosition >= data.size - 1) {
            helper.getView<View>(R.id.line).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.line).visibility = View.VISIBLE
        }
    }
}
