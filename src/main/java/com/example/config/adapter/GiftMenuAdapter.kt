/*
 * Binds each gift menu row: the item's serve text goes into a title marked as selected and, when
 * the item has a gift name, the matching gift is looked up in GiftResources for its image and coin
 * price. A missing serve text shows as an empty title.
 */
package com.example.config.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.model.gift.GiftMenuModel

class GiftMenuAdapter(layoutResId: Int, list: MutableList<GiftMenuModel>?)
    : BaseQuickAdapter<GiftMenuModel, BaseViewHolder>(layoutResId, list) {
    override fun convert(holder: BaseViewHolder, item: GiftMenuModel) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        tvTitle?.isSelected = true
        tvTitle?.text = item.serve?:""
        val ivGift = holder.getView<View>(R.id.iv_gift)
        val tvGiftPrice = holder.getView<View>(R.id.tv_gift_price)
        item.giftName?.let {
            // The lookup may return null, which makes the image URL null, so the error drawable
            // chosen from the gift name is what gets displayed.
            val gift = GiftResources.findGiftByName(it)
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(gift?.imageUrl))
                .error(GiftResources.getGiftDrawableRes(gift?.name))
                .into(ivGift as ImageView)
            tvGiftPrice?.let {
                (it as TextView).text = "${gift?.coins?:0} coins"
            }
        }
    }
}
