/*
 * Lays out and fills each sign-in day card in a grid. Card sizes are computed once when the
 * adapter is built. Every bind then sets the card's size and margins, picks an icon from the
 * reward type and colours from the sign status, and writes the amount and day label. Holders are
 * recycled, so layout params are reassigned on every bind, not only for the wide last card.
 */
package com.example.config.signin

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.config.IEnum.RewardType
import com.example.config.config.IEnum.SignStatus
import com.example.config.model.SignItem
import me.jessyan.autosize.utils.AutoSizeUtils
import me.jessyan.autosize.utils.ScreenUtils

class DialogSignInAdapter(layoutResId: Int, data: MutableList<SignItem>?) :
    BaseQuickAdapter<SignItem, BaseViewHolder>(layoutResId, data) {
    // Four items per row inside a dialog that takes 88% of the screen width
    val width = ((ScreenUtils.getScreenSize(ActivityTracker.appContext)[0] * 0.88).toInt() - AutoSizeUtils.dp2px(ActivityTracker.appContext,50f))/4
    /**
     * Height keeps a 1.36 ratio to the width, plus 15dp. Take a 1080px-wide screen at density 3:
     * 1080 × 0.88 = 950.4, truncated to 950. Subtracting 150 (50dp) gives 800, and dividing by 4
     * gives a width of 200. The height is then 272 + 45 = 317.
     */
    val height = (width * 1.36).toInt() + AutoSizeUtils.dp2px(ActivityTracker.appContext,15f)
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SignItem) {
        val itemTitle = holder.getView<TextView>(R.id.tv_dialog_item_sign_in_title)
        val itemBg = holder.getView<View>(R.id.item_background)
        val itemTypeValue = holder.getView<TextView>(R.id.tv_dialog_sign_in_type_value)
        // The last item spans two columns
        if (holder.adapterPosition == data.size - 1){
            // The extra 10dp equals one cell's right margin plus the next cell's left margin, so
            // the wide card's edges line up with two ordinary cells. With width 200 at density 3,
            // it comes to 430px.
            val linearLayoutParams = ViewGroup.MarginLayoutParams(width * 2 + AutoSizeUtils.dp2px(ActivityTracker.appContext,10f), height)
            linearLayoutParams.setMargins(AutoSizeUtils.dp2px(ActivityTracker.appContext,5f),AutoSizeUtils.dp2px(ActivityTracker.appContext,10f),
                AutoSizeUtils.dp2px(ActivityTracker.appContext,5f),AutoSizeUtils.dp2px(ActivityTracker.appContext,10f))
            holder.itemView.layoutParams = linearLayoutParams
        }else{
            val linearLayoutParams = ViewGroup.MarginLayoutParams(width, height)
            linearLayoutParams.setMargins(AutoSizeUtils.dp2px(ActivityTracker.appContext,5f),AutoSizeUtils.dp2px(ActivityTracker.appContext,10f),
                AutoSizeUtils.dp2px(ActivityTracker.appContext,5f),AutoSizeUtils.dp2px(ActivityTracker.appContext,10f))
            holder.itemView.layoutParams = linearLayoutParams
        }
      
        // Reward may be null; a null or unlisted type matches no branch, so the icon is not set on
        // this bind.
        when (item.reward?.rewardType) {
            RewardType.COINS.type -> {
                holder.setImageResource(R.id.iv_dialog_sign_in_type, R.drawable.icon_dialog_sign_in_gold)
            }
            RewardType.VIP.type -> {
                holder.setImageResource(R.id.iv_dialog_sign_in_type, R.drawable.icon_dialog_sign_in_gift)
            }
            RewardType.COUPON.type -> {
                holder.setImageResource(R.id.iv_dialog_sign_in_type, R.drawable.icon_dialog_sign_in_coupon)
            }
        }

        // Styling covers only CHECKED, UNCHECKED and CHECKING; any other status leaves the
        // backgrounds and colour from the holder's previous bind.
        if (item.status == SignStatus.CHECKED.status) {
            itemTitle.setBackgroundResource(R.drawable.dialog_sign_in_item_title_bg)
            itemBg.setBackgroundResource(R.drawable.dialog_sign_in_item_bg)
            itemTypeValue.setTextColor(Color.WHITE)
        }else if (item.status == SignStatus.UNCHECKED.status || item.status == SignStatus.CHECKING.status){
            itemTitle.setBackgroundResource(R.drawable.dialog_not_sign_in_item_title_bg)
            itemBg.setBackgroundResource(R.drawable.dialog_not_sign_in_item_bg)
            itemTypeValue.setTextColor(Color.parseColor("#FB7676"))
        }
        itemTypeValue.text = "X${item.reward?.rewardCoins}"
        itemTitle.text = "${item.index}Day"
    }
}
