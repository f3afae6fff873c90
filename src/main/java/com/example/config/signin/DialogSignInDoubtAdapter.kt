/*
 * Fills each row of a sign-in reward list. The day label is the localized day string followed by
 * the item's index, and the description comes from the reward. An if-else chain compares
 * rewardType against the RewardTypeValues getters to pick the icon. Only coupon rows show the
 * text_ll block, which holds the coupon limit, and only discount rows with a discount of 1 to 99
 * show the discount label. Every branch sets both visibilities explicitly, so recycled holders do
 * not carry them over.
 */
package com.example.config.signin

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.config.RewardTypeValues
import com.example.config.model.SignItem

class DialogSignInDoubtAdapter(layoutResId: Int, data: MutableList<SignItem>?) :
    BaseQuickAdapter<SignItem, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: SignItem) {
        // For index 3 the text is the day string with 3 appended directly, with no separator.
        holder.getView<TextView>(R.id.item_day).text = ActivityTracker.appContext.getString(R.string.day)+item.index
        holder.getView<TextView>(R.id.item_desc).text = item.reward.description
        // Types are checked in order and the first match wins; a type matching none leaves the
        // icon and visibilities as this holder last had them.
        if (item.reward.rewardType==RewardTypeValues.coinsType()){

            holder.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.signin_coins)
            holder.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
            holder.getView<TextView>(R.id.discount).visibility = View.GONE
        }else if (item.reward.rewardType==RewardTypeValues.vipType()){
            holder.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.signin_vip)
            holder.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
            holder.getView<TextView>(R.id.discount).visibility = View.GONE
        }else if (item.reward.rewardType==RewardTypeValues.couponType()){
            holder.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.signin_coupon)
            // The !! means this branch needs configDetail.limit to be non-null; text2 is filled
            // before text_ll is shown.
            holder.getView<TextView>(R.id.text2).text = item.reward.backpackCard.configDetail?.limit!!.toString()
            holder.getView<LinearLayout>(R.id.text_ll).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.discount).visibility = View.GONE
        }else if (item.reward.rewardType==RewardTypeValues.extraCoinsType()){
            holder.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.signin_extra_coins)
            holder.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
            holder.getView<TextView>(R.id.discount).visibility = View.GONE
        }else if (item.reward.rewardType==RewardTypeValues.extraVipType()){
            holder.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.signin_extravip)
            holder.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
            holder.getView<TextView>(R.id.discount).visibility = View.GONE
        }else if (item.reward.rewardType==RewardTypeValues.discountType()){
            holder.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.signin_discount)
            holder.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
            // The range is inclusive: 80 shows the label formatted from backpack_dialog_tv5 with
            // "80", while 0 or 100 hide it.
            if (item.reward.backpackCard.configDetail.discount in 1..99){
                holder.getView<TextView>(R.id.discount).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.discount).text = ActivityTracker.appContext.resources.getString(R.string.backpack_dialog_tv5,item.reward.backpackCard.configDetail.discount.toString())
            }else{
                holder.getView<TextView>(R.id.discount).visibility = View.GONE
            }
        }else if (item.reward.rewardType==RewardTypeValues.freeCallsType()){
            holder.getView<ImageView>(R.id.item_iv).setImageResource(R.drawable.signin_freecalls)
            holder.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
            holder.getView<TextView>(R.id.discount).visibility = View.GONE
        }
    }


}
