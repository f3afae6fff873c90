/*
 * Binds each HistoryRankItem row of a BaseQuickAdapter list. The row's layout position picks one
 * of three rank icons in a repeating cycle, and the item's name and value fill the two text views.
 */
package com.example.other.author

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.HistoryRankItem
import com.example.other.R

class UserInfoAchievementAdapter(layoutResId: Int, data: MutableList<HistoryRankItem>?) :
    BaseQuickAdapter<HistoryRankItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: HistoryRankItem) {
        // The icon depends on the row position, not on the item. Positions 0, 3 and 6 get
        // icon_user_rank1, 1 and 4 get rank2, and 2 and 5 get rank3. A negative position gives a
        // negative remainder and falls to the empty else branch, leaving the icon unchanged.
        val mod = helper.layoutPosition % 3

        when (mod) {
            0 -> {
                helper.getView<ImageView>(R.id.achievement_iv)
                    .setImageResource(R.drawable.icon_user_rank1)
            }

            1 -> {
                helper.getView<ImageView>(R.id.achievement_iv)
                    .setImageResource(R.drawable.icon_user_rank2)
            }

            2 -> {
                helper.getView<ImageView>(R.id.achievement_iv)
                    .setImageResource(R.drawable.icon_user_rank3)
            }

            else -> {}
        }
        helper.getView<TextView>(R.id.achievement_name_tv).text = item.name
        // The value is shown after an "x " prefix, so a value of 5 shows as "x 5".
        helper.getView<TextView>(R.id.achievement_num_tv).text = "x ${item.value}"
    }
}
