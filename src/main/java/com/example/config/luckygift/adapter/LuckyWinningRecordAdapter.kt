/*
 * Shows the winning history with one row per LuckyGiftHistory. Each row has a lamp icon picked by
 * giftId, the coins awarded, a title and a formatted time. It also holds a nested six-column grid
 * of the won gifts, drawn by LuckyWinningRecordItemAdapter.
 */
package com.example.config.luckygift.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.config.ArrowKeyCodes
import com.example.config.model.LuckyGiftHistory

class LuckyWinningRecordAdapter(layoutResId: Int, data: MutableList<LuckyGiftHistory>?) : BaseQuickAdapter<LuckyGiftHistory, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: LuckyGiftHistory) {
        // The nested adapter is cleared first, so that a recycled row whose history has a null or
        // empty gift list shows no gifts from an earlier row.
        helper.getView<RecyclerView>(R.id.item_rv).adapter = null
        item.giftList?.let { gifts ->
            if (gifts.isNotEmpty()) {
                helper.getView<RecyclerView>(R.id.item_rv).let {
                    // A new grid layout manager and a new item adapter are made on each bind,
                    // laying the gifts out six per row.
                    it.layoutManager = GridLayoutManager(context, 6)
                    it.adapter = LuckyWinningRecordItemAdapter(R.layout.adapter_lucky_winning_record_item, gifts)
                }
            }
        }
        // Only the three ArrowKeyCodes values set an icon. For any other giftId the image view
        // keeps whatever it showed before.
        when (item.giftId) {
            ArrowKeyCodes.keyRight -> helper.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.icon_gold_lamp)
            ArrowKeyCodes.keyUp -> helper.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.icon_silver_lamp)
            ArrowKeyCodes.keyLeft -> helper.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.icon_coper_lamp)
        }
        // Each text view is only written when its field is non-null, so a null field leaves the
        // view's existing text in place. Coins read as "+" plus the amount, for example "+50".
        item.awardCoins?.let {
            helper.getView<TextView>(R.id.item_coins_tv).text = "+$it"
        }
        item.giftName?.let {
            helper.getView<TextView>(R.id.item_title).text = it
        }
        item.orderTime?.let {
            // orderTime is converted to a Long before TimeFormatter.formatDate turns it into
            // display text.
            helper.getView<TextView>(R.id.item_time).text = TimeFormatter.formatDate(it.toLong())
        }
    }
}
