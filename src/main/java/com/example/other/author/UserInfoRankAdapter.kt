/*
 * Binds plain string rows of a BaseQuickAdapter list and styles each row by its layout position in
 * a cycle of three. The position picks both the rank image and the background of the rank number
 * text, and the string itself is shown as that text.
 */
package com.example.other.author

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.other.R

class UserInfoRankAdapter(layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Position modulo 3 chooses the style. For example, position 4 gives mod 1, so that row
        // uses icon_user_rank2 and the user_corner_rank2 background.
        val mod = helper.layoutPosition % 3
        // Only branches 0 to 2 set the text. A negative position reaches the empty else branch, so
        // a recycled row keeps its old image, background and text.
        when (mod) {
            0 -> {
                helper.getView<ImageView>(R.id.rank_img)
                    .setImageResource(R.drawable.icon_user_rank1)
                val rankText = helper.getView<TextView>(R.id.rank_num)
                rankText.setBackgroundResource(R.drawable.user_corner_rank1)
                rankText.text = item
            }
            1 -> {
                helper.getView<ImageView>(R.id.rank_img)
                    .setImageResource(R.drawable.icon_user_rank2)
                val rankText = helper.getView<TextView>(R.id.rank_num)
                rankText.setBackgroundResource(R.drawable.user_corner_rank2)
                rankText.text = item
            }
            2 -> {
                helper.getView<ImageView>(R.id.rank_img)
                    .setImageResource(R.drawable.icon_user_rank3)
                val rankText = helper.getView<TextView>(R.id.rank_num)
                rankText.setBackgroundResource(R.drawable.user_corner_rank3)
                rankText.text = item
            }
            else -> {}
        }

    }
}
