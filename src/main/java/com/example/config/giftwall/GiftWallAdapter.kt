/*
 * Binds each GiftWall record to a list row: the gift image and count, the send time, and the
 * avatar and nickname of the sender (boy_* views) and the receiver (girl_* views). Tapping either
 * avatar first sets that user's userType on the item itself, then hands the GiftWallUser to the
 * optional listener. The listener is a public var, so the host can replace it or clear it later.
 */
package com.example.config.giftwall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.setDebouncedClick
import com.example.config.model.GiftWall
import com.example.config.model.GiftWallUser
import com.example.config.view.RoundImageView

/**
礼物墙
 */
class GiftWallAdapter(layoutResId: Int, data: MutableList<GiftWall>?, var listener: OnGiftUserClickListener?) :
    BaseQuickAdapter<GiftWall, BaseViewHolder>(layoutResId, data) {

    /**
     * The gift image URL comes from a lookup by gift name, with an empty name used when giftInfo
     * or its name is null. If the load fails, the local drawable for the same name is shown.
     */
    override fun convert(holder: BaseViewHolder, item: GiftWall) {
        //礼物
        ImageLoader2.with(ActivityTracker.appContext).load(
            ImageUrlModel(
                GiftResources.findGiftByName(item.giftInfo?.name ?: "")?.imageUrl
            )
        ).error(GiftResources.getGiftDrawableRes(item.giftInfo?.name ?: "")).into(holder.getView(R.id.gift_iv))
        holder.setText(R.id.gift_count_tv, item.giftInfo?.num.toString())
        //时间
        holder.setText(R.id.time_tv, TimeFormatter.formatDateTimeNewline(item.createTime))
        //男头像
        ImageLoader2.with(ActivityTracker.appContext).load(
            ImageUrlModel(item.fromUser?.avatar)
        ).error(R.drawable.default_icon_round).into(holder.getView(R.id.boy_header))
        holder.setText(R.id.boy_name, item.fromUser?.nickname)
        //女头像
        ImageLoader2.with(ActivityTracker.appContext).load(
            ImageUrlModel(item.toUser?.avatar)
        ).error(R.drawable.default_icon_round).into(holder.getView(R.id.girl_header))
        holder.setText(R.id.girl_name, item.toUser?.nickname)

        val boyView:RoundImageView? = holder.getView<RoundImageView>(R.id.boy_header)
        boyView?.setDebouncedClick{
            // The sender is marked "real" before dispatch. The shared model object is mutated, so
            // the value stays on the item after the click.
            item.fromUser?.userType = "real"
            item.fromUser?.let { listener?.onUserClick(it) }
        }
        val girlView:RoundImageView? = holder.getView<RoundImageView>(R.id.girl_header)
        girlView?.setDebouncedClick{
            // The receiver's userType is set to an empty string instead, so the listener gets a
            // different marker for each side.
            item.toUser?.userType = ""
            item.toUser?.let { listener?.onUserClick(it) }
        }
    }

    /**
     * Implemented by the host to handle avatar taps. It receives the tapped user with userType
     * already set by the adapter.
     */
    interface OnGiftUserClickListener{
        fun onUserClick(giftWallUser: GiftWallUser)
    }
}
